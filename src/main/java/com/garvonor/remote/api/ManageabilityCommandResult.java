package com.garvonor.remote.api;

import java.util.List;
import java.util.Vector;

/**
 * The outcome of one manageability command: the reply of each system that answered, in the
 * order they arrived, and the systems that were addressed but did not answer.
 */
public class ManageabilityCommandResult
{
    /**
     * Both lists are touched only inside methods synchronized on this result, so replies may be
     * added from several threads.
     */
    private Vector mReplies = new Vector();

    private Vector mNonRecipients = new Vector();

    /** when the result was created, in milliseconds */
    private long mTimeStamp = System.currentTimeMillis();

    public ManageabilityCommandResult()
    {
    }

    public synchronized void AddReply(ManageabilityCommandReply pReply)
    {
        mReplies.add(pReply);
    }

    public synchronized void addNonRecipient(ManageabilityCommandNonRecipient pNonRecipient)
    {
        mNonRecipients.add(pNonRecipient);
    }

    public synchronized int getNumberOfReplies()
    {
        return mReplies.size();
    }

    public synchronized ManageabilityCommandReply getReply(int pIndex) throws ArrayIndexOutOfBoundsException
    {
        return (ManageabilityCommandReply) mReplies.elementAt(pIndex);
    }

    /**
     * Drops a reply that has been handled; its slot stays, so the other replies keep their
     * indexes, and reads null from now on.
     */
    public synchronized void ClearReply(int pIndex)
    {
        // The count of replies is unchanged. getReply returns null for this index, and
        // getErrorResult skips it.
        mReplies.setElementAt(null, pIndex);
    }

    /**
     * The replies in arrival order.
     */
    public synchronized List getReplies()
    {
        // Returns a copy, so callers can iterate without holding the lock. Cleared slots appear as
        // null.
        return new Vector(mReplies);
    }

    public synchronized int getNumberOfNonRecipients()
    {
        return mNonRecipients.size();
    }

    public synchronized ManageabilityCommandNonRecipient getNonRecipient(int pIndex) throws ArrayIndexOutOfBoundsException
    {
        return (ManageabilityCommandNonRecipient) mNonRecipients.elementAt(pIndex);
    }

    /**
     * The status of the first reply whose command did not succeed (its error message), or null
     * when every command succeeded.
     */
    public synchronized String getErrorResult()
    {
        // Replies are checked in arrival order, so the first failing reply decides the result.
        for (int i = 0; i < mReplies.size(); i++)
        {
            ManageabilityCommandReply vReply = (ManageabilityCommandReply) mReplies.elementAt(i);
            if (vReply != null && !vReply.isCommandStatusOK())
            {
                return vReply.getCommandStatus();
            }
        }
        return null;
    }

    public synchronized long getTimeStamp()
    {
        return mTimeStamp;
    }

    public synchronized void setTimeStamp(long pTimeStamp)
    {
        mTimeStamp = pTimeStamp;
    }
}
