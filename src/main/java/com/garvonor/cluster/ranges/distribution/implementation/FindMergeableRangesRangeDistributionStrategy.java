package com.garvonor.cluster.ranges.distribution.implementation;

import com.emc.centera.logging.Logger;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.RangeStatus;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.cluster.ranges.distribution.framework.RangeDistributionStrategy;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperations;

import java.util.Iterator;

/**
 * This strategy finds mergable ranges for a range definition.
 * It looks for a RangeOwner with all status complete and merges the ranges together.
 */

public class FindMergeableRangesRangeDistributionStrategy implements RangeDistributionStrategy {

	private Logger logger;
	
	public FindMergeableRangesRangeDistributionStrategy(Logger logger) {
		this.logger = logger;
    }
	/**
	 * Merge ranges on a range definition on a RangeOwner basis.
	 */

	public void apply(Ranges sourceRanges, RangeDefinition sourceRangeDefinition, RangeDefinition rangeDefinition) {
		//check if ranges can be merged on a node by node basis
		for (Iterator i = rangeDefinition.getRangeOwners().iterator(); i.hasNext(); ) {
			RangeOwner rangeOwner = (RangeOwner) i.next();
			// Ranges are merged per owner, so ranges of different owners are never joined.
			if(canBeMerged(rangeDefinition, rangeOwner)) {
				logger.Status("Merging ranges for owner: <" + rangeOwner + ">");

				Ranges ranges = rangeDefinition.getRanges().findWithRangeOwner(rangeOwner);
				Ranges mergedRanges = ranges.merge();
				// The unmerged ranges are removed before the merged ones are added, so the same
				// span is never present twice.
				rangeDefinition.getRanges().removeAll(ranges);
				rangeDefinition.getRanges().addAll(mergedRanges);
			}
		}
	}
	
	/**
	 * Find out if ranges for a node can be merged.
	 * First verify that all ranges are complete.
	 * Next, check that no range operations are present for that owner.
	 */
	private boolean canBeMerged(RangeDefinition rangeDefinition, RangeOwner rangeOwner) {
		boolean debug = logger.IsDebug();

		//get ranges for this rangeowner
		Ranges ranges = rangeDefinition.getRanges().findWithRangeOwner(rangeOwner);

		//can only merge if all ranges are complete
		if(ranges.countWithStatus(RangeStatus.COMPLETE) != ranges.size()){
			if(debug)
				logger.Debug("Not merging while not all ranges are complete for: <" + rangeOwner + ">");
			return false;
		}
		
		//any range operation for the owner blocks merging
		RangeOperations runningRangeOperations = rangeDefinition.getRangeOperations().findWithRangeOwner(rangeOwner);
		// Any queued operation for the owner, of any type, blocks the merge.
		if(runningRangeOperations.size() > 0){
			if(debug)
				logger.Debug("Not merging while still range operations running for: <" + rangeOwner + ">");
			return false;
		}
		return true;
	}
}
