/*
 * A range operation that stands for a range shift in the range table. It always starts as RUNNING
 * with the current time as its start.
 */
package com.garvonor.analyzer.dev.ranges;

import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;
import com.garvonor.cluster.ranges.distribution.implementation.BasicRangeOperation;

public class ShiftRangeOperation extends BasicRangeOperation
{
    public ShiftRangeOperation( RangeOwner pOwner, Range pRange, long pStart, long pEnd )
    {
        super(pOwner,pRange,RangeOperationStatus.RUNNING,System.currentTimeMillis());
    }

    @Override
    public String toString()
    {
        // The text shows the owner of the range, not the operation's own owner.
        return "Shift Range:"+this.range.getRangeOwner();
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
        // True when the node owns either the range or the operation.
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
