/*
 * Declares a callback that takes the altered range definition, the local range owner, a range
 * operation and that operation's new status.
 */
package com.garvonor.cluster.ranges.distribution.framework;

import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwner;

/**
 * Takes actions on range status change.
 * 
 */
public interface RangeOperationStatusHandler {
	void onRangeOperationStatusChange(
		RangeDefinition alteredRange, 
		RangeOwner localRangeOwner, 
		RangeOperation rangeOperation, 
		RangeOperationStatus newRangeOperationStatus);
}
