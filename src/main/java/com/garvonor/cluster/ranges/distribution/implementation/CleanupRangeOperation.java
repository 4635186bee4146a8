/*
 * Describes the cleanup of one range on its owner, with the range serving as the operation's
 * identity. Two cleanups can be combined into one when Range.merge can join their ranges.
 */
package com.garvonor.cluster.ranges.distribution.implementation;

import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;

/**
 *
 * This RangeOperation contains the information needed to cleanup a range.
 *
 */

public class CleanupRangeOperation extends BasicRangeOperation {

	public static final long serialVersionUID = -1;
		
	/**
	 * Takes the owner from the range itself, while the four-argument form lets owner, status and
	 * timestamp be set separately.
	 */
	public CleanupRangeOperation(Range range) {
		super(range.getRangeOwner(), range);
	}

	public CleanupRangeOperation(RangeOwner owner, Range range, RangeOperationStatus status, long timestamp) {
		super(owner, range, status, timestamp);
	}

	/**
	 * Hash and equality use only the range, so owner, status and timestamp don't affect identity.
	 */
	public int hashCode() {
		return range.hashCode();
	}

	public boolean equals(Object object) {
		if(object instanceof CleanupRangeOperation) {
			CleanupRangeOperation cleanupRangeOperation = (CleanupRangeOperation)object;
			return range.equals(cleanupRangeOperation.range);
		} else {
			return false;
		}
	}
	
	public String toString() {
		return new StringBuffer()
			.append("Cleanup")
			.append(" [").append(range.getLowerAsString())
			.append("-").append(range.getUpperAsString())
			.append("[ on: ").append(rangeOwner)
			.append(" timestamp: ").append(timestamp)
			.append(" status: ").append(rangeOperationStatus)
			.toString();
	}
	
	/**
	 * Only another CleanupRangeOperation is considered. If Range.merge yields null the result is
	 * null; otherwise a fresh operation is built with the one-argument constructor, so its status
	 * and timestamp don't come from either input.
	 */
	public RangeOperation merge(RangeOperation rangeOperation) {
		RangeOperation toReturn = null;
		if(rangeOperation instanceof CleanupRangeOperation) {
			CleanupRangeOperation cleanupRangeOperation = (CleanupRangeOperation)rangeOperation;
			Range range = this.range.merge(cleanupRangeOperation.range);
			if(range != null) {
				toReturn = new CleanupRangeOperation(range);
			}
		}
		return toReturn;
	}
	
	/**
	 * Checks the range's own owner, not the inherited rangeOwner field, which the four-argument
	 * constructor may set differently.
	 */
	public boolean usesRangeOwner(RangeOwner pRangeOwner) {
		return range.getRangeOwner().equals(pRangeOwner);
	}
	
	public RangeOperationStatus getStatusUponNodeRemoval() {
		return RangeOperationStatus.SUCCEEDED;
	}
}
