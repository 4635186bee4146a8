/*
 * Contract for computing ranges from a set of owners, given the previous node count.
 */
package com.garvonor.cluster.ranges.distribution.framework;

import com.garvonor.cluster.ranges.RangeOwners;
import com.garvonor.cluster.ranges.Ranges;

public interface RangeCalculator {
	public Ranges calculate(RangeOwners rangeOwners);
    public void setPreviousNumNodes(int previousNumNodes);
}
