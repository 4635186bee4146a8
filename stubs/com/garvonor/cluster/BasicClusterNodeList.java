/*
 * Stand-in for the node server's node list kept in memory.
 */
package com.garvonor.cluster;

import java.util.ArrayList;
import java.util.List;

public class BasicClusterNodeList implements ClusterNodeList {

    private final ClusterNodeFilter mFilter;
    private final List mNodes = new ArrayList();

    public BasicClusterNodeList(ClusterNodeFilter pFilter) {
        mFilter = pFilter;
    }

    public ClusterNodeFilter getFilter() {
        return mFilter;
    }

    public synchronized void add(ClusterNode pNode) {
        mNodes.add(pNode);
    }

    public synchronized int getSize() {
        return mNodes.size();
    }

    public synchronized ClusterNode getNode(int pIndex) {
        return (ClusterNode) mNodes.get(pIndex);
    }
}
