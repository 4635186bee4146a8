/*
 * Declares a split of an owner's range delta against the incoming owner's ranges, which may throw
 * RangeDistributionException.
 */
package com.garvonor.cluster.ranges.distribution.framework;

import com.garvonor.cluster.ranges.Ranges;

/**
 * Performs a split of ranges.
 * 
 */
public interface RangeSplitter {
	Ranges split(
		Ranges rangeOwnerRangesDelta,
		Ranges incomingRangeOwnerRanges)
		throws RangeDistributionException;
}
