/*
 * Represents keeping a range where it already lives, on the owner recorded in that range. Equality
 * and hashing look only at the range, not at timestamp or status. Two keep operations merge into
 * one over the merged range whenever Range.merge gives a non-null result. A keep operation is
 * reported as succeeded when a node is removed.
 */
package com.garvonor.cluster.ranges.distribution.implementation;

import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;

public class KeepRangeOperation extends BasicRangeOperation
{
	public static final long serialVersionUID = -1L;

	public KeepRangeOperation(
		RangeOwner rangeOwner, 
		Range range,
		RangeOperationStatus rangeOperationStatus,
		long timestamp)
	{
		super(rangeOwner, range, rangeOperationStatus, timestamp);
	}
	
	public KeepRangeOperation(Range keepRange)
	{
		// The operation's owner is read from the range itself, so the two cannot disagree.
		super(keepRange.getRangeOwner(), keepRange);
	}
	
	public RangeOperation merge(RangeOperation toMerge)
	{
		RangeOperation result = null;
		
		// Any other operation type, or ranges that Range.merge cannot join, leaves the result
		// null, meaning no merge.
		if (toMerge instanceof KeepRangeOperation)
		{
			KeepRangeOperation toMergeKeep = (KeepRangeOperation)toMerge;
			Range mergedRange = range.merge(toMergeKeep.range);
			if (mergedRange != null)
				result = new KeepRangeOperation(mergedRange);
		}
		
		return result;
	}

	public int hashCode()
	{
		return range.hashCode();
	}

	public boolean equals(Object object)
	{
		if (object instanceof KeepRangeOperation)
		{
			KeepRangeOperation keepRangeOperation = (KeepRangeOperation)object;
			return range.equals(keepRangeOperation.range);
		}

		return false;
	}

	public String toString()
	{
		return 
			"Keep [" + 
			range.getLowerAsString() + 
			"-" + 
			range.getUpperAsString() + 
			"[ on: " + 
			range.getRangeOwner() + 
			" timestamp: " + 
			timestamp + 
			" status: " + 
			rangeOperationStatus;
	}
	
	public boolean usesRangeOwner(RangeOwner pRangeOwner)
	{

		return
			range.getRangeOwner().equals(pRangeOwner);
	}	
	
	/**
	 * Returned no matter which node is removed.
	 */
	public RangeOperationStatus getStatusUponNodeRemoval()
	{
		return RangeOperationStatus.SUCCEEDED;
	}	
}
