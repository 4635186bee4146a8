/*
 * Writes RemotePackets to the remote manager's stream, holding a lock object shared with the
 * caller during each write. When a write fails and recovery is on, it calls the client's Reconnect
 * and retries, up to the limit set by the recovery strategy. Once that limit is used up, or at the
 * first failure when recovery is off, it throws ManageabilityClientException; with recovery on it
 * also calls BasicDisconnect before throwing.
 */
package com.garvonor.remote.api;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.packet.PacketException;
import com.emc.centera.packet.SmartPacketStream;
import com.emc.centera.remote.RemotePacket;

/**
 * RemotePacketSender sends packets to a remote manager.
 */
public class RemotePacketSender {
    // Member Variable(s)
    private ManageabilityClientLogger mLogger = null;

    private SmartPacketStream mStream = null;

    /**
     * Every Write happens inside synchronized on this object, so senders given the same lock never
     * interleave packets on the stream.
     */
    private Object mWriteLock = null;

    private BasicManageabilityClient mManageabilityClient = null;
    
    /**
     * Named values for the pRecover argument of SendRemotePacket.
     */
    public final static boolean DONT_SURVIVE_CONNECTION_LOSS = false;
    public final static boolean SURVIVE_CONNECTION_LOSS = true;

    // Constructors
    public RemotePacketSender(BasicManageabilityClient pClient,
            SmartPacketStream pStream, ManageabilityClientLogger pLogger,
            Object pWriteLock) {

        if (pClient == null) {
            throw new IllegalArgumentException("Client cannot be null");
        }
        mManageabilityClient = pClient;
        mStream = pStream;
        mLogger = pLogger;
        mWriteLock = pWriteLock;
    }

    public void setStream(SmartPacketStream pStream) {
        mStream = pStream;
    }

    public SmartPacketStream getStream() {
        return mStream;
    }

    /**
     * Recovery is on by default.
     */
    public void SendRemotePacket(RemotePacket pRemotePacket)
            throws ManageabilityClientException {
        SendRemotePacket(pRemotePacket, true);
    }
    
    /**
     * Send a RemotePacket over the manageability client.
     * 
     * @param pRemotePacket
     *            the packet to send.
     * @param pRecover
     *            if true, a configurable number of reconnect attempts are
     *            made and the packet is (re)sent. If false, the packet is
     *            not resent.
     * @throws ManageabilityClientException
     *            if the packet could not be sent
     */
    public void SendRemotePacket(RemotePacket pRemotePacket, boolean pRecover)
            throws ManageabilityClientException {
        try {
            int recoveryAttempts = 0;

            // Example: with a limit of 2, a stream that keeps failing is written 3 times, with 2
            // reconnects in between, before the exception is thrown.
            while (true) {
                try {
                    // A logging failure is ignored, so it never stops the send.
                    if (mLogger != null) {
                        try {
                            mLogger.Log(ManageabilityClientLogger.LEVEL_DEBUG,
                                    "RemotePacketSender: SendRemotePacket() ["
                                            + pRemotePacket.getStreamID() + "]");
                        } catch (GeneralException e) {
                        }
                    }
                    synchronized (mWriteLock) {
                        mStream.Write(pRemotePacket);
                        // sent successfully so we are done.
                        break;
                    }
                } catch (PacketException pe) {
                    if (pRecover &&  recoveryAttempts < mManageabilityClient.getRecoveryStrategy().getMaximalRecoveryAttempts()) {
                        mManageabilityClient.Reconnect();
                        recoveryAttempts++;
                        continue;
                    }
                    throw new ManageabilityClientException(
                            "Could not send remote event to RemoteManager");
                }
            }// end while
        } catch (ManageabilityClientException e) {
            if (pRecover) {
                mManageabilityClient
                        .log(
                                ManageabilityClientLogger.LEVEL_DEBUG,
                                "RemotePacketSender SendRemotePacket() disconnecting for recovery");
                mManageabilityClient.BasicDisconnect();
            }
            throw e;
        }
    }

}
