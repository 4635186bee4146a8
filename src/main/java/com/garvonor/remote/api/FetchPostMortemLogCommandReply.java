package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

/**
 * Class containing a post mortem log block.
 * 
 */
public class FetchPostMortemLogCommandReply
    extends ListManageabilityCommandReply
{
    /**
     * Constructor for the <code>FetchPostMortemLogCommandReply</code> object.
     * 
     * @param pSystemID
     *            The system ID of the system to which the command was sent.
     * @param pReply
     *            The response returned by the system.
     * @exception ManageabilityClientException
     *                Thrown when the contents of <code>pReply</code> is
     *                invalid.
     */
    public FetchPostMortemLogCommandReply(
        String pSystemID,
        String pReply
    )
        throws ManageabilityClientException
    {
        // The superclass collects the "block" tags that getParamList returns.
        super(pSystemID, pReply, "block");

        XmlTag[] vBlobTags = getParamList();

        // Only the first block is kept. With no blocks, mLogBlock stays null; a block without a
        // value gives "<no value>".
        if (vBlobTags.length > 0) {
            mLogBlock = vBlobTags[0].getString("value", "<no value>");
        }

    }


    /**
     * Constructor for the <code>FetchPostMortemLogCommandReply</code> object.
     * 
     * @param pReply
     *            The <code>ManageabilityCommandReply</code> object that
     *            should be converted to a
     *            <code>FetchPostMortemLogCommandReply</code> object.
     * @exception ManageabilityClientException
     *                Thrown in case of a faulty XML string.
     */
    public FetchPostMortemLogCommandReply(ManageabilityCommandReply pReply)
        throws ManageabilityClientException
    {
        this(pReply.getSystemID(), pReply.getXML());
    }


    /**
     * Get the log block with the latest results.
     * 
     * @return The log block.
     */
    public String getLogBlock()
    {
        return mLogBlock;
    }


    /** The log block with the results. */
    private String mLogBlock = null;

}
