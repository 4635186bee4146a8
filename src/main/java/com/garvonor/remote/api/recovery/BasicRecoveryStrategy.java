package com.garvonor.remote.api.recovery;

import com.garvonor.remote.api.BasicManageabilityClient;

/**
 * Reconnects a given number of times, waiting a given number of seconds before each attempt.
 * Each host is tried a given number of times in a row before the next address is tried: the
 * client's host first, then its alternate addresses, round and round.
 */
public class BasicRecoveryStrategy implements RecoveryStrategy
{
    private BasicManageabilityClient mClient = null;

    private int mMaximalRecoveryAttempts = 0;

    private int mRecoverySleepPeriod = 0;

    private int mAttemptsPerHost = 1;

    /** the addresses to try; null means the client's own host and alternates */
    private String[] mHosts = null;

    /**
     * @param pClient the client to recover
     * @param pMaximalRecoveryAttempts the number of reconnect attempts
     * @param pRecoverySleepPeriod seconds to wait before each attempt
     * @param pAttemptsPerHost attempts on one address before the next one is tried
     * @param pHosts the addresses to try, or null for the client's host and its alternates
     */
    public BasicRecoveryStrategy(BasicManageabilityClient pClient, int pMaximalRecoveryAttempts,
            int pRecoverySleepPeriod, int pAttemptsPerHost, String[] pHosts)
    {
        mClient = pClient;
        mMaximalRecoveryAttempts = pMaximalRecoveryAttempts;
        mRecoverySleepPeriod = pRecoverySleepPeriod;
        // Values below 1 are raised to 1, so the division in getHostForAttempt never divides by
        // zero.
        mAttemptsPerHost = (pAttemptsPerHost < 1) ? 1 : pAttemptsPerHost;
        mHosts = pHosts;
    }

    public int getMaximalRecoveryAttempts()
    {
        return mMaximalRecoveryAttempts;
    }

    public void setMaximalRecoveryAttempts(int pAttempts)
    {
        mMaximalRecoveryAttempts = pAttempts;
    }

    public int getRecoverySleepPeriod()
    {
        return mRecoverySleepPeriod;
    }

    public void setRecoverySleepPeriod(int pSeconds)
    {
        mRecoverySleepPeriod = pSeconds;
    }

    /**
     * Example with 2 attempts per host and hosts {A, B}: attempts 0 to 5 go to A, A, B, B, A, A.
     * pAttempt must be 0 or more.
     */
    public String getHostForAttempt(int pAttempt)
    {
        String[] vHosts = mHosts;
        if (vHosts == null)
        {
            // The client's hosts are fetched on every call, not kept.
            vHosts = mClient.getAllHosts();
        }
        if (vHosts == null || vHosts.length == 0)
        {
            // With no list to choose from, every attempt goes to the client's host.
            return mClient.getHost();
        }
        return vHosts[(pAttempt / mAttemptsPerHost) % vHosts.length];
    }

    public String getStreamIdAsString(int pIdentifier)
    {
        return Integer.toString(pIdentifier);
    }
}
