package com.garvonor.cluster.range;

import com.garvonor.cluster.ClusterException;
import com.garvonor.cluster.ClusterNode;
import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperations;

/**
 * The node that keeps the master copy of the range definition: it is told about changes of the
 * ranges, owners and operations, analyses the definition and distributes it to all nodes.
 * Either the principal node itself or a proxy to it on another node.
 */
public interface PrincipalRangeNode {

    /**
     * True when this is the principal node itself, false when it is a proxy to it on another node.
     */
    public boolean isLocal();

    public ClusterNode getClusterNode();

    public RangeDefinition getRangeDefinition();

    /**
     * Replaces the master copy held here; invalidateRangeDefinition drops it instead, so the next
     * use fetches it again.
     */
    public void setRangeDefinition(RangeDefinition rangeDefinition);

    /**
     * Drops the cached definition, so the next use fetches it again.
     */
    public void invalidateRangeDefinition();

    public void onRangeStatusChange(Range range);

    public void onRangeOwnerStatusChange(RangeOwner rangeOwner);

    /**
     * Reports one operation on one range; the plural form below reports a whole set of operations
     * without a range.
     */
    public void onRangeOperationStatusChange(RangeOwner rangeOwner, RangeOperation rangeOperation, RangeOperationStatus rangeOperationStatus, Range range) throws ClusterException;

    public void onRangeOperationsStatusChange(RangeOwner rangeOwner, RangeOperations rangeOperations, RangeOperationStatus rangeOperationStatus) throws ClusterException;

    /**
     * Tells that a range owner lost its ranges.
     * @return the timestamp of the range definition after the change
     */
    public long onRangesLost(RangeOwner rangeOwner, long timestamp) throws ClusterException;

    /**
     * Checks the definition against the owners and plans the range operations needed.
     */
    public void analyzeRangeDefinition();

    /**
     * Sends the definition to the nodes that don't have it yet.
     */
    public void distributeRangeDefinition();

    public void initRanges();

    public void cleanupRanges();

    public void zapRanges();

    public void cleanupOperations();
}
