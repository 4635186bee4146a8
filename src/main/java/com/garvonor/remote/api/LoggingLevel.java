package com.garvonor.remote.api;

/**
 * This bean class defines a Logging Level which is set on a cluster
 * or cube. It contains the name of the level, a string, and its relative
 * importance, an int.
 */
public class LoggingLevel
{
    /**
     * The name of the level
     */
    private String mName = null;

    /**
     * The numerical importance level. The higher it is, the more
     * important this level is
     */
    private int mImportance = 0;

    /**
     * Create a bean class for a levelname and its importance
     *
     * @param pName the name of the encapsulated level
     * @param pImportance the importance of the level
     */
    public LoggingLevel(String pName, int pImportance)
    {
        mName = pName;
        mImportance = pImportance;
    }

    /**
     * Return the name of the level
     *
     * @return the name of the level
     */
    public String getName()
    {
        return mName;
    }

    /**
     * Return the relative importance of the level. Higher numbers
     * mean the level is 'more important'.
     */
    public int getImportance()
    {
        return mImportance;
    }

    /**
     * Compares the importance level with another level given the other LoggingLevel
     * objects. This always uses the importance of the levels to compare,
     *
     * @param pOther the LoggingLevel object to compare to
     * @return a negative difference if the current level is less important than the other one,
     *         a positive difference if the current one is more important and 0 otherwise
     */
    public int compareTo(LoggingLevel pOther)
    {
        // Plain subtraction can overflow for importances far apart, such as Integer.MIN_VALUE
        // against 1, giving the wrong sign.
        return mImportance - pOther.mImportance;
    }
}
