package com.garvonor.remote.api;

import java.util.Vector;

/**
 * Base of the loggers a manageability client writes to. A message is logged under one of the
 * levels below; the logger keeps the level from which on messages are written.
 */
public abstract class ManageabilityClientLogger
{
    /** Everything, including each packet sent and received. */
    public final static LoggingLevel LEVEL_DEBUG = new LoggingLevel("debug", 0);

    /** Connection and registration changes. */
    public final static LoggingLevel LEVEL_STATUS = new LoggingLevel("status", 1);

    /** Only what a user should see. */
    public final static LoggingLevel LEVEL_NORMAL = new LoggingLevel("normal", 2);

    /** Nothing is logged at this level. */
    public final static LoggingLevel LEVEL_NONE = new LoggingLevel("none", 3);

    /**
     * Starts at NORMAL, so debug and status messages are not written until a lower level is set.
     */
    private LoggingLevel mLoggingLevel = LEVEL_NORMAL;

    public ManageabilityClientLogger()
    {
    }

    public LoggingLevel getLoggingLevel()
    {
        return mLoggingLevel;
    }

    public void setLoggingLevel(LoggingLevel pLoggingLevel)
    {
        // A null level is ignored and the current level is kept.
        if (pLoggingLevel != null)
        {
            mLoggingLevel = pLoggingLevel;
        }
    }

    /**
     * The levels a user can choose from, least important first.
     */
    public Vector getPossibleLoggingLevels()
    {
        // A new Vector on each call, so a caller that changes it affects no other caller.
        Vector vLevels = new Vector();
        vLevels.add(LEVEL_DEBUG);
        vLevels.add(LEVEL_STATUS);
        vLevels.add(LEVEL_NORMAL);
        vLevels.add(LEVEL_NONE);
        return vLevels;
    }

    /**
     * Log a message at the given level.
     *
     * @exception ManageabilityClientException if the message could not be written
     */
    public abstract void Log(LoggingLevel pLoggingLevel, String pMessage) throws ManageabilityClientException;
}
