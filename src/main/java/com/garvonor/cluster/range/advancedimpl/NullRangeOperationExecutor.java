/*
 * Ignores the RangeOperations it is given, so a caller configured with this executor runs no range
 * operations.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.garvonor.cluster.ranges.distribution.framework.RangeOperationExecutor;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperations;

/**
 * A RangeOperationExecutor that does nothing.
 *
 */
public class NullRangeOperationExecutor implements RangeOperationExecutor {

	public void execute(RangeOperations rangeOperations) {
	}

}
