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
 *
 */

public class FindCopiesRangeDistributionStrategy implements RangeDistributionStrategy {
		
	private Logger logger;
	
	public FindCopiesRangeDistributionStrategy(Logger logger) {
		this.logger = logger;
	}
	
	public void apply(
			Ranges ranges, 
			RangeDefinition copyRangeDefinition, 
			RangeDefinition latestGoodRangeDefinition) {

		Iterator iterator = latestGoodRangeDefinition.getRanges().iterator();
		while(iterator.hasNext()) {
			Range r1 = (Range)iterator.next();
			if(!r1.isCovered() && !r1.isEligibleForCleanup()) {
				// This searches the caller's ranges, which are never reduced. The same source can
				// therefore feed copies to several uncovered ranges.
				Range r2 = ranges.findMirrorMatch(r1);
				if(r2 != null) {
					logger.Status(
							"Range missing but found copy on other RangeOwner, submitting CopyRangeOperation from" +
							r2 + " to " + r1);
					latestGoodRangeDefinition.getRangeOperations().add(new CopyRangeOperation(r2, r1));
					// Idle inits are read from copyRangeDefinition and carried over to r1 with
					// null status, keeping each owner and timestamp.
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
					// Marked covered, so later passes skip r1. It stays INCOMPLETE while the copy
					// runs.
					r1.setCovered(true);
					r1.setRangeStatus(RangeStatus.INCOMPLETE);						
				}
			}
		}
	}
}
