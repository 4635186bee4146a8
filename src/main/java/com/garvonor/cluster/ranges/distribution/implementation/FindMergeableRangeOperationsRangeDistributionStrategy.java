/*
 * Replaces the target definition's queued range operations with the result of merging them,
 * leaving ranges and owners as they are; the source arguments and the logger are not used.
 */
package com.garvonor.cluster.ranges.distribution.implementation;

import com.emc.centera.logging.Logger;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.cluster.ranges.distribution.framework.RangeDistributionStrategy;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperations;

/**
 * Try to combine equal or overlapping RangeOperations
 */

public class FindMergeableRangeOperationsRangeDistributionStrategy implements RangeDistributionStrategy {

	public FindMergeableRangeOperationsRangeDistributionStrategy(Logger logger) {
	}
	
    public void apply(Ranges sourceRanges, RangeDefinition sourceRangeDefinition, RangeDefinition targetRangeDefinition) {
    	RangeOperations targetRangeOperations = targetRangeDefinition.getRangeOperations();
        targetRangeDefinition.setRangeOperations(targetRangeOperations.merge());
    }
}
