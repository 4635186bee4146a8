/*
 * Queues the initialisation of a range on a range owner, and combines with another init for the
 * same owner when their ranges can be merged. Equality and hashing use only range and owner, so
 * two inits that differ only in timestamp or status count as the same operation. It involves both
 * the owner it runs on and the range's own owner, is never auto-removed, and counts as succeeded
 * when its node is removed.
 */
package com.garvonor.cluster.ranges.distribution.implementation;

import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;

/**
 * Range operation that initialises a range on a range owner.
 */
public class InitRangeOperation extends BasicRangeOperation {
	public static final long serialVersionUID = -1L;

	public InitRangeOperation(RangeOwner rangeOwner, Range range, RangeOperationStatus rangeOperationStatus, long timestamp) {
		super(rangeOwner, range, rangeOperationStatus, timestamp);
	}

	public InitRangeOperation(RangeOwner rangeOwner, Range initRange) {
		super(rangeOwner, initRange);		
	}

	public InitRangeOperation(RangeOwner rangeOwner, Range initRange, long timestamp) {
		super(rangeOwner, initRange, timestamp);		
	}

	/**
	 * Returns null unless toMerge is an init on an equal owner and Range.merge gives a non-null
	 * range. The merged operation is built with the two-argument constructor, so it does not carry
	 * over this operation's timestamp or status.
	 */
	public RangeOperation merge(RangeOperation toMerge) {
		RangeOperation result = null;
		if(toMerge instanceof InitRangeOperation)
		{
			InitRangeOperation toMergeInit = (InitRangeOperation)toMerge;
			if(rangeOwner.equals(toMergeInit.rangeOwner))
			{
				Range mergedRange = range.merge(toMergeInit.range);
				if(mergedRange != null)
				{
					result = new InitRangeOperation(rangeOwner, mergedRange);
				}
			}
		}
		return result;
	}
	
	public int hashCode() {
		return range.hashCode() + rangeOwner.hashCode();
	}
	
	public boolean equals(Object object) {
		if(object instanceof InitRangeOperation){
			InitRangeOperation initRangeOperation = (InitRangeOperation)object;
			return range.equals(initRangeOperation.range) && rangeOwner.equals(initRangeOperation.rangeOwner);
		}			
		return false;
	}

	public String toString() {
		return ("Init [" + range.getLowerAsString() + "-" + range.getUpperAsString() + "[ running on: "
				+ getRangeOwner() + " aimingat: "
				+ range.getRangeOwner() 
				+ " timestamp: " + timestamp
				+ " status: "
				+ rangeOperationStatus);
	}
	
	public boolean usesRangeOwner(RangeOwner pRangeOwner) {
		return (range.getRangeOwner().equals(pRangeOwner) || rangeOwner.equals(pRangeOwner));
	}

	public boolean isAutoRemovable() {
		return false;
	}

	public RangeOperationStatus getStatusUponNodeRemoval() {
		return RangeOperationStatus.SUCCEEDED;
	}
}
