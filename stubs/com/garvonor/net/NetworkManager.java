/*
 * Stand-in for the node server's network manager: a TCP server on 127.0.0.1 for one node.
 * A query opens a connection, sends one packet and waits for the reply; the packet goes to the
 * handler registered for its message ID, which answers with SendReply. A connection opened with
 * Connect goes to the server registered for its message ID. Every packet sent is stamped with
 * the sender's system ID. Wire format: kind (1 query, 2 connection), sender ID, message ID,
 * then frames of length and packet bytes.
 */
package com.garvonor.net;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.library.transaction.TransactionType;
import com.emc.centera.net.NetworkPacket;
import com.emc.centera.packet.PacketException;
import com.emc.centera.packet.SmartPacket;
import com.garvonor.agent.Agent;
import com.garvonor.worker.Worker;
import com.garvonor.worker.WorkerClass;
import com.garvonor.worker.WorkerException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class NetworkManager {

    static final int KIND_QUERY = 1;
    static final int KIND_CONNECTION = 2;

    private static final TransactionType TXN_TYPE_NET = new TransactionType(null, "net");

    private final String mSystemID;
    private final ServerSocket mServerSocket;
    private final Agent mAgent = Agent.current();
    private final RegistrationManager mRegistrationManager = new RegistrationManager();
    /** request packet to the socket its reply goes to */
    private final Map mReplySockets = new IdentityHashMap();
    private volatile boolean mRunning = true;

    /**
     * Listens on 127.0.0.1 at the port (0: any free port).
     */
    public NetworkManager(String pSystemID, int pPort) throws IOException {
        mSystemID = pSystemID;
        mServerSocket = new ServerSocket();
        mServerSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), pPort));
        Thread vThread = new Thread(new Runnable() {
            public void run() {
                accept();
            }
        }, "NetworkManager:" + pSystemID);
        vThread.setDaemon(true);
        vThread.start();
    }

    public int getPort() {
        return mServerSocket.getLocalPort();
    }

    public NetworkNode getNetworkNode() {
        return new NetworkNode(mSystemID, "127.0.0.1", getPort());
    }

    public RegistrationManager getRegistrationManager() {
        return mRegistrationManager;
    }

    private void accept() {
        if (mAgent != null) {
            mAgent.enter();
        }
        while (mRunning) {
            final Socket vSocket;
            try {
                vSocket = mServerSocket.accept();
            }
            catch (IOException e) {
                return;
            }
            Thread vThread = new Thread(new Runnable() {
                public void run() {
                    serve(vSocket);
                }
            }, "NetworkManager:" + mSystemID + ":in");
            vThread.setDaemon(true);
            vThread.start();
        }
    }

    private void serve(final Socket pSocket) {
        boolean vKeepOpen = false;
        try {
            DataInputStream vIn = new DataInputStream(pSocket.getInputStream());
            int vKind = vIn.readInt();
            String vSender = vIn.readUTF();
            int vMessageID = vIn.readInt();
            if (vKind == KIND_QUERY) {
                byte[] vBytes = NetworkConnection.readFrame(vIn);
                if (vBytes == null) {
                    return;
                }
                final NetworkPacket vPacket = mRegistrationManager.newPacket(vMessageID);
                vPacket.FromBytes(vBytes, vBytes.length);
                final NetworkHandler vHandler = mRegistrationManager.getHandler(vMessageID);
                if (vHandler == null) {
                    System.err.println(mSystemID + ": no handler for message: " + vMessageID);
                    return;
                }
                synchronized (mReplySockets) {
                    mReplySockets.put(vPacket, pSocket);
                }
                vKeepOpen = true;
                run(mRegistrationManager.getHandlerWorkers(vMessageID), "HandlePacket:" + vMessageID, new Runnable() {
                    public void run() {
                        try {
                            vHandler.HandlePacket(vPacket);
                        }
                        catch (GeneralException e) {
                            System.err.println(mSystemID + ": handling packet failed: " + e.getDescription());
                        }
                        finally {
                            closeReply(vPacket);
                        }
                    }
                });
            }
            else if (vKind == KIND_CONNECTION) {
                final NetworkServer vServer = mRegistrationManager.getServer(vMessageID);
                if (vServer == null) {
                    System.err.println(mSystemID + ": no server for message: " + vMessageID);
                    return;
                }
                final NetworkConnection vConnection = new NetworkConnection(pSocket, vSender);
                vKeepOpen = true;
                run(mRegistrationManager.getServerWorkers(vMessageID), "HandleConnection:" + vMessageID, new Runnable() {
                    public void run() {
                        try {
                            vServer.HandleConnection(vConnection);
                        }
                        catch (GeneralException e) {
                            System.err.println(mSystemID + ": handling connection failed: " + e.getDescription());
                        }
                        finally {
                            vConnection.Close();
                        }
                    }
                });
            }
        }
        catch (IOException e) {
            // the peer went away
        }
        catch (PacketException e) {
            System.err.println(mSystemID + ": bad packet: " + e);
        }
        finally {
            if (!vKeepOpen) {
                try {
                    pSocket.close();
                }
                catch (IOException e) {
                    // closed anyway
                }
            }
        }
    }

    /**
     * Runs the work on a worker of the class, or in this thread when there is none.
     */
    private void run(WorkerClass pWorkers, String pName, final Runnable pWork) {
        if (pWorkers != null) {
            try {
                pWorkers.EnqueueWorkerWithWait(new Worker(pName, TXN_TYPE_NET) {
                    public void Work() {
                        pWork.run();
                    }
                }, 0);
                return;
            }
            catch (WorkerException e) {
                // stopped worker class: run here
            }
        }
        pWork.run();
    }

    private void closeReply(NetworkPacket pRequest) {
        Socket vSocket;
        synchronized (mReplySockets) {
            vSocket = (Socket) mReplySockets.remove(pRequest);
        }
        if (vSocket != null) {
            try {
                vSocket.close();
            }
            catch (IOException e) {
                // closed anyway
            }
        }
    }

    private Socket open(String pAddress, int pPort, long pTimeout, int pKind, int pMessageID) throws IOException {
        Socket vSocket = new Socket();
        vSocket.connect(new InetSocketAddress(pAddress, pPort), (int) pTimeout);
        DataOutputStream vOut = new DataOutputStream(vSocket.getOutputStream());
        vOut.writeInt(pKind);
        vOut.writeUTF(mSystemID);
        vOut.writeInt(pMessageID);
        vOut.flush();
        return vSocket;
    }

    private void stamp(SmartPacket pPacket) throws PacketException {
        if (pPacket instanceof NetworkPacket) {
            ((NetworkPacket) pPacket).putSystemID(mSystemID);
        }
    }

    /**
     * Sends the packet to the node and waits at most pTimeout milliseconds for the reply, trying
     * pTries times.
     * @return the reply, null when none came
     */
    public SmartPacket Query(NetworkNode pNode, SmartPacket pPacket, long pTimeout, int pTries, boolean pReliable) throws NetworkException {
        int vMessageID;
        byte[] vBytes;
        try {
            stamp(pPacket);
            vMessageID = pPacket instanceof NetworkPacket ? ((NetworkPacket) pPacket).getMessageID() : 0;
            vBytes = pPacket.AsBytes();
        }
        catch (PacketException e) {
            throw new NetworkException(e, "Could not send packet: " + e.getMessage());
        }
        for (int vTry = 0; vTry < Math.max(1, pTries); vTry++) {
            Socket vSocket = null;
            try {
                vSocket = open(pNode.getAddress(), pNode.getPort(), pTimeout, KIND_QUERY, vMessageID);
                vSocket.setSoTimeout((int) pTimeout);
                DataOutputStream vOut = new DataOutputStream(vSocket.getOutputStream());
                vOut.writeInt(vBytes.length);
                vOut.write(vBytes);
                vOut.flush();
                byte[] vReply = NetworkConnection.readFrame(new DataInputStream(vSocket.getInputStream()));
                if (vReply != null) {
                    NetworkPacket vPacket = new NetworkPacket();
                    vPacket.FromBytes(vReply, vReply.length);
                    return vPacket;
                }
            }
            catch (IOException e) {
                // no reply: try again
            }
            catch (PacketException e) {
                throw new NetworkException(e, "Bad reply from: " + pNode);
            }
            finally {
                if (vSocket != null) {
                    try {
                        vSocket.close();
                    }
                    catch (IOException e) {
                        // closed anyway
                    }
                }
            }
        }
        return null;
    }

    /**
     * Answers a packet received by a query.
     */
    public void SendReply(int pFlags, NetworkPacket pRequest, SmartPacket pReply, boolean pReliable) throws NetworkException {
        Socket vSocket;
        synchronized (mReplySockets) {
            vSocket = (Socket) mReplySockets.remove(pRequest);
        }
        if (vSocket == null) {
            throw new NetworkException("No open query for packet: " + pRequest);
        }
        try {
            stamp(pReply);
            NetworkConnection.writeFrame(new DataOutputStream(vSocket.getOutputStream()), pReply);
        }
        catch (IOException e) {
            throw new NetworkException(e, "Could not send reply: " + e.getMessage());
        }
        catch (PacketException e) {
            throw new NetworkException(e, "Could not send reply: " + e.getMessage());
        }
        finally {
            try {
                vSocket.close();
            }
            catch (IOException e) {
                // closed anyway
            }
        }
    }

    /**
     * Opens a connection to the server registered for the message at the address.
     */
    public NetworkConnection Connect(int pMediaType, int pMessageID, String pAddress, int pPort, long pTimeout) throws NetworkException {
        try {
            Socket vSocket = open(pAddress, pPort, pTimeout, KIND_CONNECTION, pMessageID);
            return new NetworkConnection(vSocket, pAddress + ":" + pPort) {
                public synchronized boolean Write(SmartPacket pPacket) {
                    try {
                        stamp(pPacket);
                    }
                    catch (PacketException e) {
                        return false;
                    }
                    return super.Write(pPacket);
                }
            };
        }
        catch (IOException e) {
            throw new NetworkException(e, "Could not connect to: " + pAddress + ":" + pPort + ": " + e.getMessage());
        }
    }

    public String toString() {
        return "NetworkManager:" + mSystemID + "@" + getPort();
    }

    /**
     * The messages, handlers and servers of a network manager, by message ID.
     */
    public class RegistrationManager {

        private final Map mMessages = new HashMap();
        private final Map mHandlers = new HashMap();
        private final Map mHandlerWorkers = new HashMap();
        private final Map mServers = new HashMap();
        private final Map mServerWorkers = new HashMap();

        public synchronized void registerMessage(int pMessageID, String pName, Class pPacketClass) {
            mMessages.put(new Integer(pMessageID), pPacketClass);
        }

        public synchronized void registerHandler(int pMessageID, NetworkHandler pHandler, WorkerClass pWorkers) {
            mHandlers.put(new Integer(pMessageID), pHandler);
            mHandlerWorkers.put(new Integer(pMessageID), pWorkers);
        }

        public synchronized void unregisterHandler(int pMessageID, NetworkHandler pHandler) {
            if (mHandlers.get(new Integer(pMessageID)) == pHandler) {
                mHandlers.remove(new Integer(pMessageID));
                mHandlerWorkers.remove(new Integer(pMessageID));
            }
        }

        public synchronized void registerServer(int pMessageID, String pName, NetworkServer pServer) {
            mServers.put(new Integer(pMessageID), pServer);
        }

        public synchronized void registerServer(int pMessageID, NetworkServer pServer, WorkerClass pWorkers) {
            mServers.put(new Integer(pMessageID), pServer);
            mServerWorkers.put(new Integer(pMessageID), pWorkers);
        }

        synchronized NetworkHandler getHandler(int pMessageID) {
            return (NetworkHandler) mHandlers.get(new Integer(pMessageID));
        }

        synchronized WorkerClass getHandlerWorkers(int pMessageID) {
            return (WorkerClass) mHandlerWorkers.get(new Integer(pMessageID));
        }

        synchronized NetworkServer getServer(int pMessageID) {
            return (NetworkServer) mServers.get(new Integer(pMessageID));
        }

        synchronized WorkerClass getServerWorkers(int pMessageID) {
            return (WorkerClass) mServerWorkers.get(new Integer(pMessageID));
        }

        /**
         * @return a packet of the class registered for the message, a plain network packet when
         *         none is
         */
        synchronized NetworkPacket newPacket(int pMessageID) {
            Class vClass = (Class) mMessages.get(new Integer(pMessageID));
            if (vClass != null && NetworkPacket.class.isAssignableFrom(vClass)) {
                try {
                    return (NetworkPacket) vClass.newInstance();
                }
                catch (Exception e) {
                    // fall back to a plain packet
                }
            }
            return new NetworkPacket();
        }
    }
}
