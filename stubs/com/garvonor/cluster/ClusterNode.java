/*
 * Stand-in for the node server's view of a cluster node: its ID and address, status
 * ("online", "offline", "void" for a node never seen), when it went up or down (-1: not known),
 * its software version and its modes. Each node's cluster manager has its own ClusterNode
 * objects, so IsLocal is true only for its own node.
 */
package com.garvonor.cluster;

import com.garvonor.net.NetworkNode;

import java.util.HashMap;
import java.util.Map;

public class ClusterNode {

    private final String mSystemID;
    private final NetworkNode mNetworkNode;
    private final boolean mLocal;
    private volatile String mStatus = "void";
    private volatile long mUpTimestamp = -1;
    private volatile long mDownTimestamp = -1;
    private volatile String mSoftwareVersion = "";
    private final Map mModes = new HashMap();

    public ClusterNode(String pSystemID, NetworkNode pNetworkNode, boolean pLocal) {
        mSystemID = pSystemID;
        mNetworkNode = pNetworkNode;
        mLocal = pLocal;
    }

    public String getSystemID() {
        return mSystemID;
    }

    public NetworkNode getNetworkNode() {
        return mNetworkNode;
    }

    public boolean IsLocal() {
        return mLocal;
    }

    public String getStatus() {
        return mStatus;
    }

    public boolean IsOnline() {
        return "online".equals(mStatus);
    }

    public boolean IsOffline() {
        return !IsOnline();
    }

    public long getUpTimestamp() {
        return mUpTimestamp;
    }

    public long getDownTimestamp() {
        return mDownTimestamp;
    }

    public String getSoftwareVersion() {
        return mSoftwareVersion;
    }

    /**
     * @return the node's mode in the category, its default mode when none is set
     */
    public synchronized NodeMode getMode(NodeModeCategory pCategory) {
        NodeMode vMode = (NodeMode) mModes.get(pCategory.getName());
        return vMode != null ? vMode : pCategory.getDefaultMode();
    }

    synchronized void setMode(NodeMode pMode) {
        mModes.put(pMode.getCategory(), pMode);
    }

    void setSoftwareVersion(String pVersion) {
        mSoftwareVersion = pVersion;
    }

    /**
     * Sets the status; going online or offline records the time of the change.
     */
    synchronized void setStatus(String pStatus, long pNow) {
        if (pStatus.equals(mStatus)) {
            return;
        }
        if ("online".equals(pStatus)) {
            mUpTimestamp = pNow;
        }
        else if ("online".equals(mStatus)) {
            mDownTimestamp = pNow;
        }
        mStatus = pStatus;
    }

    public String toString() {
        return mSystemID;
    }
}
