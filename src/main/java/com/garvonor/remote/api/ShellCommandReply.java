package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.Vector;

/**
 * Class representing the information returned from a shell Command.
 */

public class ShellCommandReply extends ListManageabilityCommandReply
{
    // Defining a vector for the storage of the shell command's results
    private Vector mResultVector = null;

    /**
     * Constructor that takes an XML reply from the server as a parameter and then sets its instance
     * variables to the the appropriate values.
     * @param pSystemID
     *            The system ID.
     * @param pXML
     *            The XML Text.
     * @throws ManageabilityClientException
     *             When XmlException is detected and passed on.
     */
    public ShellCommandReply(String pSystemID, String pXML) throws ManageabilityClientException
    {
        // The base class collects the result tags, which getParamList returns below.
        super(pSystemID, pXML, "result");

        XmlTag[] vResultTags = getParamList();
        // Sized to the number of result tags, one ShellCommandResult per tag in reply order.
        mResultVector = new Vector(vResultTags.length);
        for (int i = 0; i < vResultTags.length; ++i)
        {
            // Every result carries the system name of this reply so callers can tell replies from
            // several systems apart.
            ShellCommandResult vShellCommandResult = new ShellCommandResult(getSystemName(), vResultTags[i]);
            mResultVector.add(vShellCommandResult);
        }
    }

    /**
     * Copy Constructor.
     *
     * @param pReply
     *            Already created ShellCommandReply.
     *
     * @throws ManageabilityClientException Thrown by the two parameter constructor.
     *
     */
    public ShellCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException
    {
        // Rebuilds from the system ID and raw XML, so the XML is parsed again rather than shared.
        this(pReply.getSystemID(), pReply.getXML());
    }

    /**
     * Returns the number of shell command results.
     *
     * @return Number of shell command replies.
     */
    public int getNumberOfResults()
    {
        return mResultVector.size();
    }

    /**
     * Returns a shell command result.
     *
     * @param index
     *            Index of the shell command result.
     * @return Shell command reply.
     * @throws ArrayIndexOutOfBoundsException
     *             when index is negative or greater than number of shell command results.
     */
    public ShellCommandResult getResult(int index) throws ArrayIndexOutOfBoundsException
    {
        // Vector.get throws ArrayIndexOutOfBoundsException for an index below 0 or not less than
        // the number of results.
        return (ShellCommandResult) mResultVector.get(index);
    }
}
