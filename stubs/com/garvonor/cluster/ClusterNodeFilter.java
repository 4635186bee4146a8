/*
 * Stand-in for the node server's node filter: selects cluster nodes.
 */
package com.garvonor.cluster;

public interface ClusterNodeFilter {

    public boolean accept(ClusterNode pNode, ServiceManager pServiceManager);
}
