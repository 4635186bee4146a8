package com.garvonor.remote.api;

import com.emc.centera.packet.SmartPacketStream;
import com.emc.centera.remote.RemoteConstants;
import com.emc.centera.remote.RemotePacket;

/**
 * A keepalive sender object sends keepalive messages to the server
 * at specific intervals. It will also check whether the element has
 * received the keepalive message reply and execute the recovery
 * behaviour if it does not do so within a timeframe.
 * This class is intended for internal use only in the package.
 */
public class KeepAliveSender implements Runnable, RemoteConstants
{
    /**
     * One minute. Interval for the keepalive signal
     */
    public final static long KEEPALIVE_ONE_MINUTE = 60000L;

    /**
     * The manageability client we send this for
     */
    protected BasicManageabilityClient mClient = null;

    /**
     * The actual keepalive packet which is to be sent
     */
    protected RemotePacket mKeep = null;

    /**
     * The stream on which we try to send the keepalive packets
     */
    protected SmartPacketStream mOut = null;

    /**
     * The time between any two keepalive heartbeats
     */
    protected long mTimeout = KEEPALIVE_ONE_MINUTE;

    /**
     * The message in case of a connection being lost
     */
    protected String mConnectionLostMsg = "The connection has been lost !";

    /**
     * Did we receive the last keepalive message ?
     */
    protected boolean mReceived = true;

    /**
     * When was this object created ?
     */
    protected long mCreationTime = System.currentTimeMillis();

    /**
     * Synchronization lock
     */
    private Object mLock = null;

    /**
     * The thread we are using for running this object
     */
    private Thread mThread = null;

    /**
     * Builds a keepalive sender using a certain stream to transmit
     * keepalive packets
     *
     * @param pClient the client which will be notified in case we are unable to obtain a keepalive reply
     * @param pOut the stream on which to send keepalive packets
     * @param pTimeout the time between two keepalives
     * @param pLock a synchronization lock
     */
    public KeepAliveSender(BasicManageabilityClient pClient,
                           SmartPacketStream pOut,
                           long pTimeout,
                           Object pLock) throws Exception
    {
        // Built once and resent on every heartbeat.
        mKeep = new RemotePacket();
        // keepalive packet code
        mKeep.putCode(21);
        mClient = pClient;
        mOut = pOut;
        mLock = pLock;
        // send keepalives at half the given timeout, but at most once a minute
        mTimeout = pTimeout / 2;
        if(mTimeout < KEEPALIVE_ONE_MINUTE)
        {
            mTimeout = KEEPALIVE_ONE_MINUTE;
        }
        // Only run() sets this, so IsActive() is false until the thread has started.
        mThread = null;
    }

    /**
     * The time between two keepalives
     *
     * @return the keepalive time between two keepalives
     */
    public long getTimeout()
    {
        return mTimeout;
    }

    /**
     * Update the message which is shown in case a client
     * cannot reestablish a connection
     *
     * @param pMessage the new message
     */
    public void setConnectionLostMsg(String pMessage)
    {
        // The lock is shared with the client, so every state change here waits for the client's
        // holder of the same lock.
        synchronized(mLock)
        {
            mConnectionLostMsg = pMessage;
        }
    }

    /**
     * Indicates whether the keepalive signal has been received
     *
     * @return true if the keepalive signal has been received, false otherwise
     */
    public boolean isReceived()
    {
        synchronized(mLock)
        {
            return mReceived;
        }
    }

    /**
     * Set the state of this signal we keep track of
     *
     * @param pReceived true if the keepalive reply signal should
     *                  be flagged as having been received
     */
    public void setReceived(boolean pReceived)
    {
        synchronized(mLock)
        {
            mReceived = pReceived;
        }
    }

    /**
     * Is there currently a thread running for this ?
     *
     * @return true if there is a thread running this KeepAliveSender object
     */
    public boolean IsActive()
    {
        boolean vResult = false;
        // Read without the lock, so the answer may already be stale when returned.
        if(mThread != null)
        {
            vResult = true;
        }
        return vResult;
    }

    /**
     * Kill the keepalive sender if its thread is still running and the
     * stream has not become null
     */
    public void Shutdown()
    {
        synchronized(mLock)
        {
            // Clearing the stream is what ends the run loop; the interrupt only cuts the current
            // sleep short.
            mOut = null;
            if(mThread != null)
            {
                mThread.interrupt();
            }
        }
    }

    /**
     * Executes the recovery behaviour as defined in the client object
     */
    protected void recoveryBehaviour()
    {
        mClient.log(ManageabilityClientLogger.LEVEL_DEBUG,
                    "KeepAliveSender run() [" + mClient.mSystemID +
                    "] recoveryBehaviour()");

        // A null stream means shutdown already happened, so recovery runs at most once per sender.
        if(mOut != null)
        {
            // try to reconnect (if recovery strategy permits it) and then exit
            // the current thread (not the entire application)!
            Shutdown();
            // With no recovery attempts allowed the client is disconnected instead of reconnected.
            if(mClient.getRecoveryStrategy().getMaximalRecoveryAttempts() == 0)
            {
                try
                {
                    mClient.log(ManageabilityClientLogger.LEVEL_DEBUG,
                                "KeepAliveSender run() [" + mClient.mSystemID +
                                "] recoveryBehaviour() disconnect");
                    mClient.Disconnect();
                }
                catch(ManageabilityClientException vMexp)
                {
                    // nothing we can do about this, quietly exit
                }
            }
            else
            {
                int vStatus = mClient.getConnectStatus();
                // Status values 2 and 0 skip the reconnect; this sender is already shut down
                // either way.
                if(vStatus == 2 || vStatus == 0)
                {
                    return;
                }
                try
                {
                    mClient.Reconnect();
                }
                catch(ManageabilityClientException vMexp)
                {
                    // Unable to reconnect, there's nothing we can do about it
                    // here.
                }
            }
        }
    }

    /**
     * The keepalive packets sending thread which continuously checks whether we can send a
     * keepalive packet and do so in the defined interval time between two keepalive packets.
     * It also monitors for receipt of keepalive reply packets and notifies the client
     * in case a keepalive packet has not been received in the specified time
     */
    public void run()
    {
        boolean vCanRun = true;
        synchronized(mLock)
        {
            // A second thread is refused, but it still overwrites mThread, so the first thread's
            // record is lost.
            if(mThread != null)
            {
                System.err
                .println("Tried to run a single KeepAliveSender in more than one thread");
                vCanRun = false;
            }
            mThread = Thread.currentThread();
        }
        if(vCanRun)
        {
            // run this thread until we ask it to stop by null-ifying the stream
            while(mOut != null)
            {
                // will send one keepalive message every keepalive
                // interval and check whether we have received a reply to the
                // last keepalive message !
                try
                {
                    // The sleep comes before the first check, so the first keepalive goes out one
                    // interval after start; mReceived starts true so that check passes.
                    Thread.sleep(mTimeout);
                }
                catch(Exception vGexp1)
                {
                    // something interrupted us, lets see what condition this was
                    // and whether we should really quit the thread
                }
                // we were interrupted for whatever reason or the timeout has
                // been reached, investigate a bit deeper
                if(!isReceived())
                {
                    // did not receive the reply to the last keepalive even though
                    // the keepalive interval was reached, really close the connection
                    // since we don't have any hope it will ever come back. This
                    // will end the loop of the current thread. User must
                    // reconnect later or recovery must be executed again.
                    recoveryBehaviour();
                }
                else
                {
                    // we received the last reply, so send out another keepalive
                    // message and set the state back to not received, so we can
                    // notice if the reply did not come within time
                    try
                    {
                        synchronized(mLock)
                        {
                            if(mOut != null)
                            {
                                mClient.log(ManageabilityClientLogger.LEVEL_DEBUG,
                                            "KeepAliveSender run() [" +
                                            mClient.mSystemID +
                                            "] Sending keepalive");
                                mOut.Write(mKeep);
                            }
                            // assume succesful send for now since we don't
                            // have a way to check for it either
                            setReceived(false);
                        }
                    }
                    catch(Exception vGexp2)
                    {
                        // the stream became null or closed on us or we could not send the packet
                        // tell the client that the connection is now obviously lost/broken !
                        recoveryBehaviour();
                    }
                }
            }

            synchronized(mLock)
            {
                // Cleared so IsActive() reports false once the loop has ended.
                mThread = null;
            }
        }
    }
}
