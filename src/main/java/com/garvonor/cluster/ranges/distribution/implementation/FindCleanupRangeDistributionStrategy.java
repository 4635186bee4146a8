package com.garvonor.cluster.ranges.distribution.implementation;

import com.emc.centera.logging.Logger;
import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeStatus;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.cluster.ranges.distribution.framework.RangeDistributionStrategy;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperations;

import java.util.Iterator;

/**
 *
 * Strategy which looks for ranges on a RangeOwner which can be cleaned up. This is done by submitting a
 * CleanupRangeOperation and marking the range as EMPTY.
 *
 */

public class FindCleanupRangeDistributionStrategy implements RangeDistributionStrategy {
		
	private Logger logger;
	
	public FindCleanupRangeDistributionStrategy(Logger logger) {
		this.logger = logger;
	}
	
	public void apply(
			Ranges ranges, 
			RangeDefinition copyRangeDefinition, 
			RangeDefinition latestGoodRangeDefinition) {

		Ranges workRanges = latestGoodRangeDefinition.getRanges();
		Iterator rangeIterator = workRanges.iterator();
		while(rangeIterator.hasNext()) {
			Range range = (Range)rangeIterator.next();
			// A range must both be eligible and have its owner free of copy and repair operations.
			// When both hold, a cleanup is queued and the range is marked EMPTY in place.
			if(range.isEligibleForCleanup() && canBeCleanedUp(latestGoodRangeDefinition, range)) {
				logger.Status("Range no longer needed, submitting cleanup: " + range);
				latestGoodRangeDefinition.getRangeOperations().add(new CleanupRangeOperation(range));
				range.setRangeStatus(RangeStatus.EMPTY);
			}
		}
	}

	/**
	 * Only copy or repair operations on the owner block cleanup. Every other case returns true;
	 * the EMPTY branch only adds a log line.
	 */
	private boolean canBeCleanedUp(RangeDefinition rangeDefinition, Range range) {
		RangeOperations rangeOperations = rangeDefinition.getRangeOperations().findWithRangeOwner(range.getRangeOwner());
		// if the owner is involved in a copy then it can't be cleaned up
		if(rangeOperations.findOfType(CopyRangeOperation.class).size() > 0) {
			logger.Status("Range cannot be cleaned up, owner still needed as source for a RangeOperation:" + range);
			return false;
		}
		// if the owner is involved in a repair then it can't be cleaned up
		if(rangeOperations.findOfType(RepairRangeOperation.class).size() > 0) {
			logger.Status("Range cannot be cleaned up, owner still needed as source for a RangeOperation:" + range);
			return false;
		} else {
			if(RangeStatus.EMPTY.equals(range.getRangeStatus())) {
				logger.Status("Range marked as EMPTY, can be cleaned up" + range);
				return true;
			} else {
				return true;
			}
		}
	}
}
