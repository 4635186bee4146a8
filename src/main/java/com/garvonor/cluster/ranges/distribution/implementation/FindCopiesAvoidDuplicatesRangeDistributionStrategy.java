package com.garvonor.cluster.ranges.distribution.implementation;

import com.emc.centera.logging.Logger;
import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeStatus;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.cluster.ranges.distribution.framework.RangeDistributionStrategy;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperations;

import java.util.Iterator;

/**
 *
 * Looks for ranges which are not covered and not eligible for cleanup.
 * If a mirror of such a range is present on another range owner then a CopyRangeOperation is submitted,
 * and the idle InitRangeOperations of the source range are carried over to the target range.
 * Each source range is used for at most one copy.
 *
 */

public class FindCopiesAvoidDuplicatesRangeDistributionStrategy implements RangeDistributionStrategy {
		
	private Logger logger;
	
	public FindCopiesAvoidDuplicatesRangeDistributionStrategy(Logger logger) {
		this.logger = logger;
	}
	
	public void apply(
			Ranges ranges, 
			RangeDefinition copyRangeDefinition, 
			RangeDefinition latestGoodRangeDefinition) {
		
		// This is a working copy, so the removal below does not change the caller's ranges. Each
		// matched source is taken out so it cannot serve a second copy.
		Ranges d2Ranges = new Ranges(ranges);
		
		System.currentTimeMillis();
		Iterator iterator = latestGoodRangeDefinition.getRanges().iterator();
		while(iterator.hasNext()) {
			Range r1 = (Range)iterator.next();
			if(!r1.isCovered() && !r1.isEligibleForCleanup()) {
				Range r2 = d2Ranges.findMirrorMatch(r1);
				if(r2 != null) {
					logger.Status(
							"Range missing but found copy on other RangeOwner, submitting CopyRangeOperation from " +
							r2 + " to " + r1);
					latestGoodRangeDefinition.getRangeOperations().add(new CopyRangeOperation(r2, r1));
					d2Ranges.remove(r2);
					// Idle inits are looked up in copyRangeDefinition, not in the latest one. They
					// are re-created against the destination r1 with null status and their
					// original owner and timestamp.
					RangeOperations rangeOperations = 
						copyRangeDefinition.getRangeOperations().findOfType(InitRangeOperation.class).
							findWithStatus(RangeOperationStatus.IDLE).
							findWithRange(r2);
					Iterator operationIterator = rangeOperations.iterator();
					while(operationIterator.hasNext()) {
						InitRangeOperation initRangeOperation = (InitRangeOperation) operationIterator.next();
						latestGoodRangeDefinition.getRangeOperations().add(
							new InitRangeOperation(initRangeOperation.getRangeOwner(), r1, null, initRangeOperation.getTimestamp()));
					}
					// Once marked covered, r1 will not be matched again on a later pass. Its
					// status becomes INCOMPLETE until the copy finishes.
					r1.setCovered(true);
					r1.setRangeStatus(RangeStatus.INCOMPLETE);						
				}
			}
		}
	}
}
