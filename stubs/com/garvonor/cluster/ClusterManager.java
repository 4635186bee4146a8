/*
 * Stand-in for the node server's cluster manager: membership, principal node, services and the
 * range module of a node.
 */
package com.garvonor.cluster;

import com.emc.centera.event.EventNotifierOwner;
import com.emc.centera.logging.Logger;
import com.garvonor.cluster.range.ClusterRangeList;
import com.garvonor.cluster.range.RangeManager;
import com.garvonor.cluster.range.RangeTimeoutConfiguration;
import com.garvonor.config.Context;

public interface ClusterManager extends EventNotifierOwner {

    public Logger getLogger();

    public Context getContext();

    public String getClusterSecret();

    public boolean IsClusterStarted();

    public boolean IsAttached();

    public boolean IsPrincipal();

    /**
     * @return if all nodes run at least the version
     */
    public boolean IsClusterVersionCompatible(String pVersion);

    public ClusterNode getLocalNode();

    /**
     * @return the principal node; throws while no node is
     */
    public ClusterNode getPrincipalNode() throws ClusterException;

    public NodeManager getNodeManager();

    public ServiceManager getServiceManager();

    public NodeModeRegistrar getNodeModeRegistrar();

    /**
     * Adds the online nodes passing the list's filter to the list.
     */
    public void SelectOnlineNodes(ClusterNodeList pList);

    public RangeManager getRangeManager();

    public RangeTimeoutConfiguration getRangeTimeoutConfiguration();

    /**
     * @return the cluster range list of the local service
     */
    public ClusterRangeList getClusterRangeList(String pServiceID) throws ClusterException;
}
