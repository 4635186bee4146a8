package com.garvonor.cluster.range;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.packet.SmartPacket;
import com.garvonor.cluster.ClusterNode;
import com.garvonor.cluster.ServiceInfo;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwner;

import java.util.List;

/**
 * A node of the cluster as seen by the ranges: it serves queries, updates and prunes of the keys
 * of its ranges, and holds a range definition. Either the local node or a remote one.
 */
public interface RangeNode {

    /**
     * Queries one key of a service on this node; the answer is copied into reply.
     * @return the result code
     */
    public int onQuery(ServiceInfo serviceInfo, String key, SmartPacket request, SmartPacket reply) throws GeneralException;

    /**
     * Prunes one key of a service on this node.
     * @return the result code
     */
    public int onPrune(ServiceInfo serviceInfo, String key, SmartPacket request) throws GeneralException;

    /**
     * Updates one key of a service on this node.
     * @return the result code
     */
    public int onUpdate(ServiceInfo serviceInfo, String key, SmartPacket request) throws GeneralException;

    /**
     * Batched query: a list of requests in, a list of replies out, in the same order.
     */
    public List onQuery(ServiceInfo serviceInfo, List batch) throws GeneralException;

    /**
     * Batched prune: a list of requests in, a list of replies out, in the same order.
     */
    public List onPrune(ServiceInfo serviceInfo, List batch) throws GeneralException;

    /**
     * Batched update: a list of requests in, a list of replies out, in the same order.
     */
    public List onUpdate(ServiceInfo serviceInfo, List batch) throws GeneralException;

    /**
     * Hands a new range definition to this node.
     */
    public void onRangeDefinition(RangeDefinition rangeDefinition);

    /**
     * @return the range definition this node holds, null when it cannot be had
     */
    public RangeDefinition getRangeDefinition();

    /**
     * @return the ID of this node, the system ID of its cluster node
     */
    public String getId();

    /**
     * True for the local node, false for a remote one.
     */
    public boolean isLocal();

    /**
     * The range owner this node stands for; in definitions made by RangeUtils.convert it is keyed
     * by the system ID of the cluster node, as getId is.
     */
    public RangeOwner getRangeOwner();

    /**
     * The cluster node behind this range node; getId gives its system ID.
     */
    public ClusterNode getClusterNode();
}
