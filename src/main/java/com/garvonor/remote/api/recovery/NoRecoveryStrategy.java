package com.garvonor.remote.api.recovery;

import com.garvonor.remote.api.BasicManageabilityClient;

/**
 * No recovery: a lost connection stays lost and the client disconnects.
 */
public class NoRecoveryStrategy implements RecoveryStrategy
{
    private BasicManageabilityClient mClient = null;

    public NoRecoveryStrategy(BasicManageabilityClient pClient)
    {
        mClient = pClient;
    }

    /**
     * Always 0, so after a connection loss the client disconnects instead of reconnecting.
     */
    public int getMaximalRecoveryAttempts()
    {
        return 0;
    }

    /**
     * The number of attempts of this strategy is always 0.
     */
    public void setMaximalRecoveryAttempts(int pAttempts)
    {
    }

    public int getRecoverySleepPeriod()
    {
        return 0;
    }

    /**
     * Ignored: the sleep period stays 0.
     */
    public void setRecoverySleepPeriod(int pSeconds)
    {
    }

    /**
     * Always the client's own host, whatever the attempt.
     */
    public String getHostForAttempt(int pAttempt)
    {
        return mClient.getHost();
    }

    public String getStreamIdAsString(int pIdentifier)
    {
        return Integer.toString(pIdentifier);
    }
}
