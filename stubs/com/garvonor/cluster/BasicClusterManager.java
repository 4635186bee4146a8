/*
 * Stand-in for the node server's cluster manager. Each node knows the addresses of the others;
 * every heartbeat it asks each of them for its status (message 90 on loopback): a node that
 * answers is online, one that does not is offline. The answer carries the node's software
 * version, maintenance mode and the service objects it publishes (those of a node gone offline
 * stay as last known). The principal is the online
 * node with the lowest ID. Changes fire events (after the principal is worked out): 106 principal changed, 107 node online,
 * 113 node offline.
 */
package com.garvonor.cluster;

import com.emc.centera.event.EventNotifier;
import com.emc.centera.event.SimpleEvent;
import com.emc.centera.event.SimpleEventNotifier;
import com.emc.centera.exception.GeneralException;
import com.emc.centera.logging.Logger;
import com.emc.centera.net.NetworkPacket;
import com.emc.centera.packet.PacketException;
import com.emc.centera.packet.SmartPacket;
import com.garvonor.cluster.range.ClusterRangeList;
import com.garvonor.cluster.range.RangeManager;
import com.garvonor.cluster.range.RangeTimeoutConfiguration;
import com.garvonor.cluster.range.RangesServiceObject;
import com.garvonor.config.Context;
import com.garvonor.net.NetworkException;
import com.garvonor.net.NetworkHandler;
import com.garvonor.net.NetworkManager;
import com.garvonor.net.NetworkNode;
import com.garvonor.observer.BasicEventManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BasicClusterManager implements ClusterManager {

    public static final int STATUS_MESSAGE = 90;

    public static final int EVENT_PRINCIPAL_CHANGED = 106;
    public static final int EVENT_NODE_ONLINE = 107;
    public static final int EVENT_NODE_OFFLINE = 113;

    private static final int F_SECRET = 201;
    private static final int F_VERSION = 202;
    private static final int F_MAINTENANCE = 203;
    private static final int F_SERVICES = 204;

    private final String mSecret;
    private final Context mContext;
    private final Logger mLogger;
    private final NetworkManager mNetworkManager;
    private final BasicEventManager mEventManager;
    private final NodeManager mNodeManager = new NodeManager();
    private final ServiceManager mServiceManager;
    private final NodeModeRegistrar mNodeModeRegistrar = new NodeModeRegistrar();
    private final RangeTimeoutConfiguration mRangeTimeoutConfiguration = new RangeTimeoutConfiguration();
    private final ClusterNode mLocalNode;
    private final NodeModeCategory mMaintenance = new NodeModeCategory("maintenance", new String[] { "normal", "maintenance" });
    private final SimpleEventNotifier mEventNotifier;
    private RangeManager mRangeManager;
    private volatile String mPrincipalID;
    private volatile boolean mStarted = false;
    private Timer mTimer;

    public BasicClusterManager(String pSystemID, String pSoftwareVersion, String pSecret, NetworkManager pNetworkManager,
            BasicEventManager pEventManager, Context pContext, Logger pLogger) {
        mSecret = pSecret;
        mContext = pContext;
        mLogger = pLogger;
        mNetworkManager = pNetworkManager;
        mEventManager = pEventManager;
        mServiceManager = new ServiceManager(pSystemID);
        mLocalNode = new ClusterNode(pSystemID, pNetworkManager.getNetworkNode(), true);
        mLocalNode.setSoftwareVersion(pSoftwareVersion);
        mNodeManager.add(mLocalNode);
        mNodeModeRegistrar.register(mMaintenance);
        mEventNotifier = new SimpleEventNotifier(this);
    }

    /**
     * Adds another node of the cluster.
     */
    public void addNode(String pSystemID, NetworkNode pNetworkNode) {
        mNodeManager.add(new ClusterNode(pSystemID, pNetworkNode, false));
    }

    public void setRangeManager(RangeManager pRangeManager) {
        mRangeManager = pRangeManager;
    }

    /**
     * Answers status requests and checks the other nodes every interval.
     */
    public synchronized void start(long pHeartbeatInterval) {
        mNetworkManager.getRegistrationManager().registerHandler(STATUS_MESSAGE, new NetworkHandler() {
            public void HandlePacket(NetworkPacket pPacket) throws GeneralException {
                if (mSecret.equals(pPacket.getStringValue(F_SECRET, null))) {
                    mNetworkManager.SendReply(0, pPacket, createStatus(), false);
                }
            }
        }, null);
        mLocalNode.setStatus("online", System.currentTimeMillis());
        final long vInterval = pHeartbeatInterval;
        mTimer = new Timer("ClusterManager:" + mLocalNode, true);
        mTimer.schedule(new TimerTask() {
            public void run() {
                heartbeat(vInterval);
            }
        }, 0, pHeartbeatInterval);
    }

    private NetworkPacket createStatus() throws PacketException {
        NetworkPacket vPacket = new NetworkPacket(STATUS_MESSAGE);
        vPacket.putStringValue(F_SECRET, mSecret);
        vPacket.putStringValue(F_VERSION, mLocalNode.getSoftwareVersion());
        vPacket.putStringValue(F_MAINTENANCE, mLocalNode.getMode(mMaintenance).getName());
        vPacket.putByteArray(F_SERVICES, toBytes(mServiceManager.getLocalServiceObjects()));
        return vPacket;
    }

    private static byte[] toBytes(Map pObjects) {
        try {
            ByteArrayOutputStream vBytes = new ByteArrayOutputStream();
            ObjectOutputStream vOut = new ObjectOutputStream(vBytes);
            vOut.writeObject(new HashMap(pObjects));
            vOut.close();
            return vBytes.toByteArray();
        }
        catch (IOException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    private static Map fromBytes(byte[] pBytes) throws IOException, ClassNotFoundException {
        ObjectInputStream vIn = new ObjectInputStream(new ByteArrayInputStream(pBytes));
        try {
            return (Map) vIn.readObject();
        }
        finally {
            vIn.close();
        }
    }

    /**
     * One round: publishes the local ranges service object, asks every other node for its
     * status, then works out the principal.
     */
    void heartbeat(long pTimeout) {
        if (mRangeManager != null && mRangeManager.getRangeDefinition() != null) {
            mServiceManager.setLocalServiceObject("RangesClusterService",
                    new RangesServiceObject(mRangeManager.isRangeEnabled(), mRangeManager.getRangeDefinition().getTimestamp()));
        }
        long vNow = System.currentTimeMillis();
        List vEvents = new ArrayList();
        for (Iterator it = mNodeManager.getNodes().iterator(); it.hasNext();) {
            ClusterNode vNode = (ClusterNode) it.next();
            if (vNode.IsLocal()) {
                continue;
            }
            boolean vWasOnline = vNode.IsOnline();
            SmartPacket vReply = null;
            try {
                NetworkPacket vRequest = new NetworkPacket(STATUS_MESSAGE);
                vRequest.putStringValue(F_SECRET, mSecret);
                vReply = mNetworkManager.Query(vNode.getNetworkNode(), vRequest, pTimeout, 1, false);
                if (vReply != null) {
                    vNode.setSoftwareVersion(vReply.getStringValue(F_VERSION, ""));
                    vNode.setMode(mMaintenance.getMode(vReply.getStringValue(F_MAINTENANCE, "normal")));
                    mServiceManager.setServiceObjects(vNode.getSystemID(), fromBytes(vReply.getByteArray(F_SERVICES)));
                }
            }
            catch (NetworkException e) {
                vReply = null;
            }
            catch (PacketException e) {
                vReply = null;
            }
            catch (IOException e) {
                vReply = null;
            }
            catch (ClassNotFoundException e) {
                vReply = null;
            }
            if (vReply != null) {
                vNode.setStatus("online", vNow);
                if (!vWasOnline) {
                    mLogger.Status("Node online: <" + vNode + ">");
                    vEvents.add(new Integer(EVENT_NODE_ONLINE));
                }
            }
            else {
                if (!"void".equals(vNode.getStatus())) {
                    vNode.setStatus("offline", vNow);
                }
                if (vWasOnline) {
                    mLogger.Status("Node offline: <" + vNode + ">");
                    vEvents.add(new Integer(EVENT_NODE_OFFLINE));
                }
            }
        }
        String vPrincipal = null;
        for (Iterator it = mNodeManager.getOnlineNodes().iterator(); it.hasNext();) {
            String vID = ((ClusterNode) it.next()).getSystemID();
            if (vPrincipal == null || vID.compareTo(vPrincipal) < 0) {
                vPrincipal = vID;
            }
        }
        mStarted = true;
        if (vPrincipal != null && !vPrincipal.equals(mPrincipalID)) {
            mPrincipalID = vPrincipal;
            mLogger.Status("Principal node: <" + vPrincipal + ">");
            fire(EVENT_PRINCIPAL_CHANGED);
        }
        for (Iterator it = vEvents.iterator(); it.hasNext();) {
            fire(((Integer) it.next()).intValue());
        }
    }

    private void fire(int pCode) {
        if (mEventManager != null) {
            mEventManager.fire(new SimpleEvent(this, pCode));
        }
    }

    public Logger getLogger() {
        return mLogger;
    }

    public Context getContext() {
        return mContext;
    }

    public String getClusterSecret() {
        return mSecret;
    }

    public boolean IsClusterStarted() {
        return mStarted;
    }

    public boolean IsAttached() {
        return mStarted;
    }

    public boolean IsPrincipal() {
        return mLocalNode.getSystemID().equals(mPrincipalID);
    }

    /**
     * Compares the versions as text, as the node server does.
     */
    public boolean IsClusterVersionCompatible(String pVersion) {
        for (Iterator it = mNodeManager.getOnlineNodes().iterator(); it.hasNext();) {
            if (((ClusterNode) it.next()).getSoftwareVersion().compareTo(pVersion) < 0) {
                return false;
            }
        }
        return true;
    }

    public ClusterNode getLocalNode() {
        return mLocalNode;
    }

    public ClusterNode getPrincipalNode() throws ClusterException {
        String vID = mPrincipalID;
        if (vID == null) {
            throw new ClusterException("No principal node elected yet");
        }
        return mNodeManager.getNode(vID);
    }

    /**
     * @return the node if it is online, else null
     */
    public ClusterNode getOnlineNode(String pSystemID) {
        ClusterNode vNode = mNodeManager.getNode(pSystemID);
        return vNode != null && vNode.IsOnline() ? vNode : null;
    }

    public NodeManager getNodeManager() {
        return mNodeManager;
    }

    public ServiceManager getServiceManager() {
        return mServiceManager;
    }

    public NodeModeRegistrar getNodeModeRegistrar() {
        return mNodeModeRegistrar;
    }

    public void SelectOnlineNodes(ClusterNodeList pList) {
        List vOnline = mNodeManager.getOnlineNodes();
        for (Iterator it = vOnline.iterator(); it.hasNext();) {
            ClusterNode vNode = (ClusterNode) it.next();
            if (pList.getFilter() == null || pList.getFilter().accept(vNode, mServiceManager)) {
                pList.add(vNode);
            }
        }
    }

    public RangeManager getRangeManager() {
        return mRangeManager;
    }

    public RangeTimeoutConfiguration getRangeTimeoutConfiguration() {
        return mRangeTimeoutConfiguration;
    }

    public ClusterRangeList getClusterRangeList(String pServiceID) throws ClusterException {
        ServiceInfo vInfo = mServiceManager.getServiceInfo(pServiceID);
        if (vInfo == null || vInfo.getRangeList() == null) {
            throw new ClusterException("No cluster range list for service: <" + pServiceID + ">");
        }
        return vInfo.getRangeList();
    }

    public String getName() {
        return "ClusterManager";
    }

    public EventNotifier getEventNotifier() {
        return mEventNotifier;
    }

    public String toString() {
        return "ClusterManager:" + mLocalNode;
    }
}
