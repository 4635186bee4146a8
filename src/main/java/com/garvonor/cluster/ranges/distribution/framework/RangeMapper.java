/*
 * Contract for mapping a source range definition onto target ranges; it may throw
 * RangeDistributionException.
 */
package com.garvonor.cluster.ranges.distribution.framework;

import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.Ranges;

public interface RangeMapper {
	public void map(RangeDefinition sourceRangeDefintion, Ranges targetRanges) throws RangeDistributionException;
}
