package com.garvonor.remote.api.recovery;

/**
 * How a manageability client behaves when its connection is lost: how many times it tries to
 * reconnect, how long it waits between tries, and which host it tries next.
 */
public interface RecoveryStrategy
{
    /**
     * The number of reconnect attempts after a connection loss; 0 means the client disconnects.
     */
    int getMaximalRecoveryAttempts();

    /**
     * Implementations may ignore this. NoRecoveryStrategy keeps 0.
     */
    void setMaximalRecoveryAttempts(int pAttempts);

    /**
     * Seconds to wait before each reconnect attempt.
     */
    int getRecoverySleepPeriod();

    /**
     * The value is in seconds, as for getRecoverySleepPeriod. Implementations may ignore it.
     */
    void setRecoverySleepPeriod(int pSeconds);

    /**
     * The host to try on the given attempt (counted from 0), chosen from the client's host and
     * its alternate addresses.
     */
    String getHostForAttempt(int pAttempt);

    /**
     * The stream ID under which the stream of a registered handler is known to the server.
     */
    String getStreamIdAsString(int pIdentifier);
}
