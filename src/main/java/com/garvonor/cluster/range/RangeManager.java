package com.garvonor.cluster.range;

import com.emc.centera.logging.Logger;
import com.garvonor.cluster.range.reliable.ReliableMessageQueue;
import com.garvonor.cluster.ranges.RangeDefinition;

import java.util.Collection;

/**
 * The cluster manager's module for ranges: it keeps this node's range definition and the range
 * nodes of the cluster, and creates the cluster range lists of the services.
 */
public interface RangeManager {

    public Logger getLogger();

    /**
     * When this is false, areRangesInitialized still returns true, so check this first before
     * relying on ranges.
     */
    public boolean isRangeEnabled();

    public RangeConfiguration getRangeConfiguration();

    public RangeDefinition getRangeDefinition();

    /**
     * Keeps the definition as this node's and stores it.
     */
    public void setRangeDefinition(RangeDefinition rangeDefinition);

    /**
     * @return the range node of this node
     */
    public RangeNode getLocalRangeNode();

    /**
     * @return the principal range node, null when it cannot be had
     */
    public PrincipalRangeNode getPrincipalRangeNode();

    /**
     * @return the range nodes of all cluster nodes
     */
    public Collection getRangeNodes();

    public ReliableMessageQueue getReliableMessageQueue();

    /**
     * Checks the range definition now: syncs it with the other nodes, analyses and distributes it.
     */
    public void checkRangeDefinition();

    /**
     * @return if there are range owners and ranges (always true with ranges disabled)
     */
    public boolean areRangesInitialized();
}
