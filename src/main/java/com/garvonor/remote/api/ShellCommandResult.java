package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

/**
 * Class representing the results of a Shell command.
 */

public class ShellCommandResult
{
    private String mResult = null;
    private String mSystemName = null;

    /**
     * Constructor that takes a system name and an XmlTag as parameters and sets its instance variables to
     * the the appropriate values.
     * <P>
     * This constructor does not throw; it checks for null XmlTags and keeps the default values when
     * there is no result tag.
     *
     * @param pSystemName
     *            System name such as &lt;hostname or IP address&gt;:&lt;port&gt;.
     * @param pXmlTag
     *            XmlTag that contains server's reply.
     */
    public ShellCommandResult(String pSystemName, XmlTag pXmlTag)
    {
        // set defaults
        mResult = "<no result>";
        // The system name is stored as given, even when it is null.
        mSystemName = pSystemName;

        if (pXmlTag != null)
        {
            String vTagName = pXmlTag.getName();
            // A tag other than result leaves the placeholder <no result> in place instead of
            // throwing.
            if (vTagName.equalsIgnoreCase("result"))
            {
                mResult = pXmlTag.getString("value", "<no result>");
            }
        }
    }

    /**
     * Returns the result of a Shell Command.
     *
     * @return Result of a Shell Command.
     */
    public String getResult()
    {
        return mResult;
    }

    /**
     * Returns the system name.
     *
     * @return System name such as &lt;hostname or IP address&gt;:&lt;port&gt;.
     */
    public String getSystemName()
    {
        return mSystemName;
    }
}
