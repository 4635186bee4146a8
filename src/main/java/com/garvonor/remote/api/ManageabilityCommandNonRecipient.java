package com.garvonor.remote.api;

/**
 * A system that a command was addressed to but that did not answer it: the server reported it
 * offline, unreachable or unknown for the target it was given.
 */
public class ManageabilityCommandNonRecipient
{
    /** reasons a system did not receive the command */
    public final static int REASON_OFFLINE = 1;
    public final static int REASON_UNREACHABLE = 2;
    public final static int REASON_UNKNOWN = 3;

    private String mTarget = null;

    private int mReason = REASON_UNKNOWN;

    /**
     * @param pTarget the target XML of the system that did not answer
     * @param pReason one of the REASON_ values
     */
    public ManageabilityCommandNonRecipient(String pTarget, int pReason)
    {
        mTarget = pTarget;
        // The reason is stored as given and not checked against the REASON_ values.
        mReason = pReason;
    }

    /**
     * Maps the code of a server packet (15 unreachable, 17 offline, 18 unknown) to a reason.
     */
    public static int ReasonFromCode(int pCode)
    {
        switch (pCode)
        {
            case 17: return REASON_OFFLINE;
            case 15: return REASON_UNREACHABLE;
            // Any other code, 18 included, maps to REASON_UNKNOWN.
            default: return REASON_UNKNOWN;
        }
    }

    public String getTarget()
    {
        return mTarget;
    }

    public int getReason()
    {
        return mReason;
    }

    public String toString()
    {
        return "reason " + mReason + " for " + mTarget;
    }
}
