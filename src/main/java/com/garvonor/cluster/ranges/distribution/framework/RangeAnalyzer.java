/*
 * Contract for deriving a new range definition from the current definition and a set of target
 * ranges.
 */
package com.garvonor.cluster.ranges.distribution.framework;

import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.Ranges;

public interface RangeAnalyzer {

    public RangeDefinition analyze(RangeDefinition sourceRangeDefinition, Ranges targetRanges) throws RangeDistributionException;
}
