/*
 * Stand-in for the node server's node manager: the nodes of the cluster, in ID order.
 */
package com.garvonor.cluster;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NodeManager {

    private final List mNodes = new ArrayList();

    synchronized void add(ClusterNode pNode) {
        mNodes.add(pNode);
    }

    public synchronized List getNodes() {
        return new ArrayList(mNodes);
    }

    public synchronized List getOnlineNodes() {
        List vOnline = new ArrayList();
        for (Iterator it = mNodes.iterator(); it.hasNext();) {
            ClusterNode vNode = (ClusterNode) it.next();
            if (vNode.IsOnline()) {
                vOnline.add(vNode);
            }
        }
        return vOnline;
    }

    /**
     * @return the node with the ID, null when the cluster has none
     */
    public synchronized ClusterNode getNode(String pSystemID) {
        for (Iterator it = mNodes.iterator(); it.hasNext();) {
            ClusterNode vNode = (ClusterNode) it.next();
            if (vNode.getSystemID().equals(pSystemID)) {
                return vNode;
            }
        }
        return null;
    }

    /**
     * @return if the node was never seen online
     */
    public boolean isVoidNode(ClusterNode pNode) {
        return "void".equals(pNode.getStatus());
    }
}
