/*
 * A range operation that stands for a range being updated from another node. The operation owner
 * and the range come from the base class, and the source node is kept separately. It starts as
 * RUNNING with the current time as its start.
 */
package com.garvonor.analyzer.dev.ranges;

import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;
import com.garvonor.cluster.ranges.distribution.implementation.BasicRangeOperation;

public class UpdatingRangeOperation extends BasicRangeOperation
{
    /**
     * This is the node the update comes from, as passed to the constructor.
     */
    RangeOwner vSource;

    public UpdatingRangeOperation( RangeOwner pOwner, Range pRange, RangeOwner pSource )
    {
        super(pOwner,pRange,RangeOperationStatus.RUNNING,System.currentTimeMillis());
        vSource = pSource;
    }

    public RangeOwner getSourceOwner() { return vSource; }

    @Override
    public String toString()
    {
        // The text shows the owner of the range, not the source node.
        return "Update Range:"+this.range.getRangeOwner();
    }

    @Override
    public RangeOperation merge(RangeOperation toMerge)
    {
        // It never merges and returns null for any operation.
        return null;
    }

    @Override
    public boolean usesRangeOwner(RangeOwner rangeOwner)
    {
        // Only the range's owner and the operation's owner are checked; the source node does not
        // count.
        return range.getRangeOwner().equals(rangeOwner)
            || this.rangeOwner.equals(rangeOwner);
    }

    @Override
    public RangeOperationStatus getStatusUponNodeRemoval()
    {
        // No status is given for node removal.
        return null;
    }
}
