/*
 * Contract for one step applied to the split source ranges, the previous definition and the target
 * definition.
 */
package com.garvonor.cluster.ranges.distribution.framework;

import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.Ranges;

public interface RangeDistributionStrategy{
    public void apply(Ranges rangeSplitDiff, RangeDefinition previousRangeDefinition, RangeDefinition targetRangeDefinition);
}
