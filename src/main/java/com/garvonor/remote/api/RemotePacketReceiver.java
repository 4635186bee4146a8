/*
 * Dispatches packets read from a remote manager's stream to handlers registered under integer
 * identifiers, and recovers the stream when the connection drops. RegisterHandler keys each
 * handler by its hashCode. run() loops on mStream.Read, and HandleRemotePacket maps each packet's
 * stream ID (the part before any '-') back to a handler; when the ID is empty, a code-21 packet
 * flags the client's keepalive sender. Request packets recorded with setHandlerRequestPacket are
 * kept per registration, so after a PacketException triggers Reconnect, run() can close the old
 * streams and send them again. mShutdown is the shared stop flag: it ends the read loop and
 * silences logging.
 */
package com.garvonor.remote.api;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.packet.PacketException;
import com.emc.centera.packet.SmartPacketStream;
import com.emc.centera.remote.RemoteConstants;
import com.emc.centera.remote.RemotePacket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * RemotePacketReceiver receives packets from a remote manager as a result of a
 * client request.
 * 
 */

public class RemotePacketReceiver implements Runnable, RemoteConstants {

    // Inner class for matching handler with an identifier
    protected class RemotePacketHandlerRegistration {
        // Variable(s) local to the registration
        private int mIdentifier;
        /**
         * The handler is kept as given. Lookups by handler compare it with equals, while lookups
         * by number compare against mIdentifier.
         */
        private RemotePacketHandler mHandler;
        // keep the request packets here.
        private ArrayList mRequestPackets;

        /**
         * The identifier is the handler's hashCode, fixed at registration. It is the number
         * RegisterHandler returns and the one FindHandler compares a stream ID prefix against. The
         * request list stays null until the first addRequestPacket creates it.
         */
        public RemotePacketHandlerRegistration(RemotePacketHandler pHandler) {
            mHandler = pHandler;
            mRequestPackets = null;
            mIdentifier = pHandler.hashCode();
        }

        public int getIdentifier() {
            return mIdentifier;
        }

        public RemotePacketHandler getHandler() {
            return mHandler;
        }

        /**
         * Returns null until a request packet has been added; run() checks for null before
         * resending.
         */
        private ArrayList getRequestPackets() {
            return mRequestPackets;
        }

        /**
         * Packets are appended in call order and kept for as long as the registration exists;
         * run() sends them again in that order after a reconnect.
         */
        protected void addRequestPacket(RemotePacket pPacket)
                throws PacketException {
            if (mRequestPackets == null)
                mRequestPackets = new ArrayList(1);
            mRequestPackets.add(pPacket);
            ReportLogStatus(
                    ManageabilityClientLogger.LEVEL_DEBUG,
                    "add request packet, size=" + mRequestPackets.size()
                            + " id=" + mIdentifier);

        }

        /**
         * Parses the string as a decimal int. Text that does not parse, such as "12-3" or "",
         * gives false instead of an exception.
         */
        public boolean Match(String pIdentifierString) {
            boolean vResult = false;
            try {
                if (Integer.parseInt(pIdentifierString) == mIdentifier)
                    vResult = true;
            } catch (NumberFormatException nfe) {
            }
            return vResult;
        }

        public boolean Match(int pIdentifier) {
            return pIdentifier == mIdentifier;
        }

        /**
         * Calls equals on pHandler, so pHandler must not be null; the callers in this class test
         * for null before calling.
         */
        public boolean Match(RemotePacketHandler pHandler) {
            return pHandler.equals(mHandler);
        }
    }

    // Member Variable(s)
    private ManageabilityClientLogger mLogger = null;

    /**
     * Holds RemotePacketHandlerRegistration entries in registration order; a deregistered entry is
     * removed together with its saved request packets.
     */
    private Vector mRegisteredHandlers = null;

    private SmartPacketStream mStream = null;

    /**
     * Stop flag for run(), also checked by ReportLogStatus. It is cleared by setStream and at the
     * start of run(), and set by Shutdown and at the normal end of run().
     */
    private boolean mShutdown = false;

    private BasicManageabilityClient mClient;

    // Constructors
    public RemotePacketReceiver(BasicManageabilityClient pClient,
            SmartPacketStream pStream, ManageabilityClientLogger pLogger) {

        // Client and stream are required. The logger may be null, in which case ReportLogStatus
        // writes nothing.
        if (pClient == null) {
            throw new IllegalArgumentException("Client cannot be null");
        }
        mClient = pClient;
        if (pStream == null) {
            throw new IllegalArgumentException("Stream cannot be null");
        }
        mStream = pStream;
        mLogger = pLogger;
        mRegisteredHandlers = new Vector();
        mShutdown = false;
    }

    /**
     * Clearing mShutdown lets a receiver stopped by Shutdown be run again on the new stream.
     */
    public void setStream(SmartPacketStream pStream) {
        mStream = pStream;
        mShutdown = false;
    }

    public SmartPacketStream getStream() {
        return mStream;
    }

    public synchronized boolean IsShutdown() {
        return mShutdown;
    }

    public BasicManageabilityClient getClient() {
        return this.mClient;
    }

    public void Shutdown() {
        // Shuts down all contained recipients and this receiver; the handlers are told on a copy
        // without holding this receiver, as one may be deregistering itself meanwhile.
        Iterator iterator = new ArrayList(mRegisteredHandlers).iterator();
        while (iterator.hasNext()) {
            RemotePacketHandlerRegistration registered = (RemotePacketHandlerRegistration) iterator
                    .next();
            registered.getHandler().onShutDown();
        }
        // This is logged before mShutdown is set, because ReportLogStatus drops every message once
        // the flag is true.
        ReportLogStatus(ManageabilityClientLogger.LEVEL_DEBUG,
                "Receiver has been shutdown");
        synchronized (this) {
            mShutdown = true;
        }
    }

    /**
     * Returns the handler's hashCode as its identifier. The -1 start value is never returned,
     * because a null handler, an already registered handler (by equals) and a rejected add all
     * throw ManageabilityClientException.
     */
    public synchronized int RegisterHandler(RemotePacketHandler pHandler)
            throws ManageabilityClientException {
        int vIdentifier = -1;
        if (pHandler != null) {
            for (int i = 0; i < mRegisteredHandlers.size(); i++) {
                RemotePacketHandlerRegistration vRegistration = (RemotePacketHandlerRegistration) mRegisteredHandlers
                        .elementAt(i);
                if (vRegistration.Match(pHandler)) {
                    throw new ManageabilityClientException(
                            "Attempt to registerRecipient and handler that is already registered");
                }
            }
            RemotePacketHandlerRegistration vRegistration = new RemotePacketHandlerRegistration(
                    pHandler);
            if (mRegisteredHandlers.add(vRegistration)) {
                vIdentifier = vRegistration.getIdentifier();

                ReportLogStatus(ManageabilityClientLogger.LEVEL_STATUS,
                        "Registered handler " + Integer.toString(vIdentifier)
                                + " (now have "
                                + Integer.toString(mRegisteredHandlers.size())
                                + " handlers)");
            } else {
                throw new ManageabilityClientException(
                        "Could not record the registration of the handler");
            }

        } else {
            throw new ManageabilityClientException(
                    "No handler provided for registration");
        }
        return vIdentifier;
    }

    /**
     * Removes the first registration whose handler equals pHandler, together with its saved
     * request packets. A null or unknown handler throws.
     */
    public synchronized void DeregisterHandler(RemotePacketHandler pHandler)
            throws ManageabilityClientException {

        if (pHandler != null) {
            boolean vFound = false;
            for (int i = 0; i < mRegisteredHandlers.size(); i++) {
                RemotePacketHandlerRegistration vRegistration = (RemotePacketHandlerRegistration) mRegisteredHandlers
                        .elementAt(i);
                if (vRegistration.Match(pHandler)) {
                    mRegisteredHandlers.removeElementAt(i);
                    ReportLogStatus(ManageabilityClientLogger.LEVEL_STATUS,
                            "Deregistered handler "
                                    + Integer.toString(vRegistration
                                            .getIdentifier())
                                    + " (now have "
                                    + Integer
                                            .toString(mRegisteredHandlers
                                                    .size()) + " handlers)");
                    vFound = true;
                    break;
                }
            }
            if (!vFound) {
                throw new ManageabilityClientException(
                        "The specified handler was not registered");
            }
        } else {
            throw new ManageabilityClientException(
                    "No handler provided for deregistration");
        }
    }

    /**
     * The identifier is turned into a string and matched with Match(String), which parses it back,
     * so this acts as an int compare. For example, 42 matches the registration whose handler
     * hashCode is 42. No match throws.
     */
    public synchronized void DeregisterHandler(int pIdentifier)
            throws ManageabilityClientException {
        boolean vFound = false;
        String pIdentifierString = Integer.toString(pIdentifier);
        for (int i = 0; i < mRegisteredHandlers.size(); i++) {
            RemotePacketHandlerRegistration vRegistration = (RemotePacketHandlerRegistration) mRegisteredHandlers
                    .elementAt(i);
            if (vRegistration.Match(pIdentifierString)) {
                mRegisteredHandlers.removeElementAt(i);
                ReportLogStatus(ManageabilityClientLogger.LEVEL_STATUS,
                        "Deregistered handler "
                                + Integer.toString(vRegistration
                                        .getIdentifier())
                                + " (now have "
                                + Integer.toString(mRegisteredHandlers.size())
                                + " handlers)");
                vFound = true;
                break;
            }
        }
        if (!vFound) {
            throw new ManageabilityClientException(
                    "The specified handler was not registered");
        }
    }

    /**
     * A null handler skips the search and falls through to the not-registered exception, so the 0
     * start value is never returned.
     */
    public synchronized int FindHandlerIdentifier(RemotePacketHandler pHandler)
            throws ManageabilityClientException {
        boolean vFound = false;
        int vResult = 0;
        if (pHandler != null) {

            for (int i = 0; i < mRegisteredHandlers.size(); i++) {
                RemotePacketHandlerRegistration vRegistration = (RemotePacketHandlerRegistration) mRegisteredHandlers
                        .elementAt(i);
                if (vRegistration.Match(pHandler)) {
                    vFound = true;
                    vResult = vRegistration.getIdentifier();
                    break;
                }
            }
        }
        if (!vFound) {
            throw new ManageabilityClientException(
                    "The specified handler was not registered");
        }
        return vResult;
    }

    /**
     * Returns null rather than throwing when nothing matches; callers test for null.
     */
    protected synchronized RemotePacketHandlerRegistration FindRegistration(
            int pIdentifier) throws ManageabilityClientException {
        RemotePacketHandlerRegistration vRegistration;
        for (int i = 0; i < mRegisteredHandlers.size(); i++) {
            vRegistration = (RemotePacketHandlerRegistration) mRegisteredHandlers
                    .elementAt(i);
            if (vRegistration.Match(pIdentifier)) {
                return vRegistration;
            }
        }
        return null;
    }

    protected synchronized RemotePacketHandler FindHandler(
            String pIdentifierString) throws ManageabilityClientException {

        // check for a "-", indicating a child stream id, and remove all chars
        // following the "-"
        int vIndex = pIdentifierString.indexOf('-');
        // A child suffix after '-' is cut off, so "42-3" becomes "42" and selects the handler
        // registered as 42. A '-' at index 0 is kept, so "-42" parses as the negative identifier
        // -42.
        if (vIndex > 0)
            pIdentifierString = pIdentifierString.substring(0, vIndex);

        // Text that is not a number makes Integer.parseInt throw NumberFormatException, which is
        // unchecked and passes out of this method.
        int vIdentifier = Integer.parseInt(pIdentifierString);
        RemotePacketHandlerRegistration vRegistration;
        vRegistration = FindRegistration(vIdentifier);
        if (vRegistration != null)
            return vRegistration.getHandler();
        return null;
    }

    /**
     * Saves the packet on the registration whose identifier equals pStreamID, so run() can send it
     * again after a reconnect. An unknown stream ID is ignored without error, and any failure
     * while adding is wrapped in ManageabilityClientException.
     */
    public synchronized void setHandlerRequestPacket(int pStreamID,
            RemotePacket pPacket) throws ManageabilityClientException {
        RemotePacketHandlerRegistration vRegistration = FindRegistration(pStreamID);
        if (vRegistration != null) {
            try {
                vRegistration.addRequestPacket(pPacket);
            } catch (Exception e) {
                throw new ManageabilityClientException(e,
                        "Error in add request packet");
            }
        }
    }

    /**
     * run() reuses a single vReply object for every Read. The handler is given vRPacket, the fresh
     * RemotePacket filled by CopyTo, so the next Read does not change the object the handler
     * received.
     */
    private void HandleRemotePacket(RemotePacket pReply)
            throws PacketException, GeneralException {

        RemotePacket vRPacket = new RemotePacket();
        RemotePacketHandler vRecipient;
        pReply.CopyTo(vRPacket);
        String vStreamID = vRPacket.getStreamID();

        ReportLogStatus(ManageabilityClientLogger.LEVEL_DEBUG,
                "RemotePacketReceiver HandleRemotePacket() [" + vStreamID + "]");

        // A non-empty stream ID is routed to a handler, and a packet whose ID has no registration
        // is dropped after a status log. A null or empty ID is either a keepalive or only logged.
        if (vStreamID != null && vStreamID.length() > 0) {
            vRecipient = FindHandler(vStreamID);
            if (vRecipient != null) {
                ReportLogStatus(
                        ManageabilityClientLogger.LEVEL_DEBUG,
                        "RemotePacketReceiver HandleRemotePacket() Directing packet to handler "
                                + vStreamID);
                vRecipient.HandlePacket(vRPacket);
            } else {
                ReportLogStatus(
                        ManageabilityClientLogger.LEVEL_STATUS,
                        "RemotePacketReceiver HandleRemotePacket() No handler was registered for stream "
                                + vStreamID);
            }
        } else {
            // code 21: keepalive packet
            if (pReply.getCode() == 21) {
                ReportLogStatus(
                        ManageabilityClientLogger.LEVEL_DEBUG,
                        "RemotePacketReceiver HandleRemotePacket() Received keepalive packet");
                // Sets the received flag on the client's keepalive sender.
                mClient.getKeepAliveSender().setReceived(true);
            } else {
                ReportLogStatus(
                        ManageabilityClientLogger.LEVEL_STATUS,
                        "RemotePacketReceiver HandleRemotePacket() No stream ID for packet with code "
                                + Integer.toString(pReply.getCode()));
            }
        }

    }

    /**
     * Messages are dropped once the receiver is shut down or when no logger was given. A failing
     * logger is ignored, so logging never interrupts packet handling.
     */
    public void ReportLogStatus(LoggingLevel pLevel, String pMessage) {
        if (!IsShutdown() && mLogger != null) {
            try {
                mLogger.Log(pLevel, pMessage);
            } catch (ManageabilityClientException mce) {
            }
        }
    }

    /**
     * Builds one string per registration, in registration order, by having the client's recovery
     * strategy format each identifier. run() uses this list to close the old streams after
     * reconnecting to the same host.
     */
    public synchronized String[] getRegisteredStreams() {
        String[] returnHandlers = new String[mRegisteredHandlers.size()];
        for (int i = 0; i < mRegisteredHandlers.size(); i++) {
            RemotePacketHandlerRegistration vRegistration = (RemotePacketHandlerRegistration) mRegisteredHandlers
                    .elementAt(i);
            returnHandlers[i] = mClient.getRecoveryStrategy().getStreamIdAsString(
                    vRegistration.getIdentifier());
        }
        return returnHandlers;
    }

    /**
     * As the Runnable body, reads and dispatches packets until IsShutdown() is true, a recovery
     * completes, or the connection is given up.
     */
    public void run() {
        synchronized (this) {
            mShutdown = false;
        }

        ReportLogStatus(ManageabilityClientLogger.LEVEL_STATUS,
                "RemotePacketReceiver run() [" + mClient.mSystemID
                        + "] Now accepting incoming packets from RemoteManager");

        try {
            RemotePacket vReply = new RemotePacket();

            // When Read returns false, the lost connection is only logged; the outer loop then
            // starts reading again unless the receiver is shut down.
            while (!IsShutdown()) {
                // Reset on every pass of the outer loop and after each message, so a lost
                // connection is recovered whenever the strategy allows at least one attempt.
                int connectRetry = 0;
                try {
                    while (mStream.Read(vReply)) {
                        HandleRemotePacket(vReply);
                        connectRetry = 0;// reset after each successful message
                    }
                    ReportLogStatus(ManageabilityClientLogger.LEVEL_DEBUG,
                            "RemotePacketReceiver run() [" + mClient.mSystemID
                                    + "] Lost connection to RemoteManager");

                } catch (PacketException pe) {
                    ReportLogStatus(ManageabilityClientLogger.LEVEL_DEBUG,
                            "RemotePacketReceiver run() [" + mClient.mSystemID
                                    + "] Connection lost...");
                    // Recovery runs only while the receiver is not shut down, the client is not
                    // marked disconnected, and connectRetry is below the strategy's limit. With a
                    // limit of 0 the test fails, and the exception goes on to
                    // handleConnectionLost.
                    if (!mShutdown
                            && mClient.getConnectStatus() != BasicManageabilityClient.STATUS_DISCONNECTED
                            && connectRetry < mClient.getRecoveryStrategy().getMaximalRecoveryAttempts()) {

                        // The stream list and the host are captured before Reconnect, so the
                        // streams of the old connection are still known afterwards.
                        String[] currentRegisteredStreams = getRegisteredStreams();

                        String currentHost = mClient.getHost();
                        mClient.Reconnect();

                        // reconnected to the same host: close the old
                        // streams before resending the requests
                        if (mClient.getHost().equalsIgnoreCase(currentHost)) {
                            ReportLogStatus(ManageabilityClientLogger.LEVEL_DEBUG,
                                    "close the streams ("
                                            + currentRegisteredStreams.length
                                            + ")");
                            // Each close failure is ignored, so one failed close does not stop the
                            // other streams from closing or the requests from being sent again.
                            for (int i = 0; i < currentRegisteredStreams.length; i++) {
                                try {
                                    mClient.CloseStream(
                                            currentRegisteredStreams[i], null);
                                } catch (Exception ignore) {

                                }
                            }
                        }

                        // resend the request packets which are registered
                        ReportLogStatus(ManageabilityClientLogger.LEVEL_DEBUG,
                                "resend registrated info (" + mRegisteredHandlers.size() + ")");
                        // Each registration's saved request packets go through hackStreamID and
                        // are sent again in the order they were added. A packet that fails is
                        // skipped and the next one is tried.
                        for (int i = 0; i < mRegisteredHandlers.size(); i++) {
                            RemotePacketHandlerRegistration vRegistration = (RemotePacketHandlerRegistration) mRegisteredHandlers
                                    .elementAt(i);
                            ArrayList vRequestPackets = vRegistration
                                    .getRequestPackets();
                            if (vRegistration.getRequestPackets() != null) {
                                for (int j = 0; j < vRequestPackets.size(); j++) {
                                    try {// update the packet's stream id before resending
                                        mClient.hackStreamID((RemotePacket) vRequestPackets
                                                .get(j));
                                         mClient
                                                .SendPacket((RemotePacket) vRequestPackets
                                                        .get(j));

                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }
                        // After resending, run() returns without going back to the read loop,
                        // without setting mShutdown and without logging the end of receiving.
                        return;
                    }
                    // When recovery is not allowed, the exception leaves the outer loop and
                    // reaches the PacketException catch below.
                    throw pe;// re-throw
                }
            }// while

        } catch (PacketException pe) {
            // Either kind of failure ends run() through handleConnectionLost and leaves mShutdown
            // unchanged.
            handleConnectionLost(pe);
            return;
        } catch (GeneralException ge) {
            handleConnectionLost(ge);
            return;
        }

        // Reached only when the read loop ends because IsShutdown() became true.
        synchronized (this) {
            mShutdown = true;
        }
        ReportLogStatus(ManageabilityClientLogger.LEVEL_DEBUG,
                "RemotePacketReceiver run() [" + mClient.mSystemID
                        + "] No longer receiving incoming packets from RemoteManager");
    }

    /**
     * Calls Disconnect only if the client is neither marked disconnected nor shut down. A
     * ManageabilityClientException from Disconnect is ignored.
     */
    private void handleConnectionLost(GeneralException pException) {

        ReportLogStatus(ManageabilityClientLogger.LEVEL_DEBUG,
                "RemotePacketReceiver handleConnectionLost() ["
                        + this.mClient.mSystemID + "] connection lost: "
                        + pException.getMessage());
        try {
            if ((mClient.getConnectStatus() != BasicManageabilityClient.STATUS_DISCONNECTED)
                    && !mClient.isShutdown()) {
                mClient.Disconnect();
            }
        } catch (ManageabilityClientException e) {
        }
    }
}
