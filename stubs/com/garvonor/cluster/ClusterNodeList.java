/*
 * Stand-in for the node server's node list: the nodes a cluster manager selected by a filter.
 */
package com.garvonor.cluster;

public interface ClusterNodeList {

    public ClusterNodeFilter getFilter();

    public void add(ClusterNode pNode);

    public int getSize();

    public ClusterNode getNode(int pIndex);
}
