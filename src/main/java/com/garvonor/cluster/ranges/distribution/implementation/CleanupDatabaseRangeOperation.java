/*
 * Describes a cleanup of database records tied to one range owner rather than to a range. The
 * operation carries an owner but a null range, so its identity, owner check and description all
 * work from that owner alone.
 */
package com.garvonor.cluster.ranges.distribution.implementation;

import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;

/**
 *
 * This RangeOperation contains the information needed to cleanup database records of a range owner.
 *
 */

public class CleanupDatabaseRangeOperation extends BasicRangeOperation {

	public static final long serialVersionUID = -1;

	
	/**
	 * Both constructors pass a null range to the base class; this form also sets the status and
	 * timestamp.
	 */
	public CleanupDatabaseRangeOperation(RangeOwner owner, RangeOperationStatus status, long timestamp) {
		super(owner, null, status, timestamp);
	}

	public CleanupDatabaseRangeOperation(RangeOwner owner) {
		super(owner, null);
	}

	/**
	 * Hash and equality use only the owner, so two operations for the same owner with different
	 * status or timestamp are equal.
	 */
	public int hashCode() {
		return rangeOwner.hashCode();
	}

	public boolean equals(Object object) {
		if(object instanceof CleanupDatabaseRangeOperation) {
			CleanupDatabaseRangeOperation cleanupRangeOperation = (CleanupDatabaseRangeOperation)object;
			return rangeOwner.equals(cleanupRangeOperation.rangeOwner);
		} else {
			return false;
		}
	}
	
	public String toString() {
		return new StringBuffer()
			.append("CleanupDatabase")
			.append(" on: ").append(rangeOwner)
			.append(" timestamp: ").append(timestamp)
			.append(" status: ").append(rangeOperationStatus)
			.toString();
	}
	
	/**
	 * Returns null for any argument, which is the result CleanupRangeOperation.merge gives when
	 * two operations can't be combined.
	 */
	public RangeOperation merge(RangeOperation rangeOperation) {
		return null;
	}

	/**
	 * Compares against the owner field, since there is no range to take an owner from.
	 */
	public boolean usesRangeOwner(RangeOwner pRangeOwner) {
		return rangeOwner.equals(pRangeOwner);
	}

	/**
	 * Reports SUCCEEDED when a node is removed, where a copy reports FAILED.
	 */
	public RangeOperationStatus getStatusUponNodeRemoval() {
		return RangeOperationStatus.SUCCEEDED;
	}
}
