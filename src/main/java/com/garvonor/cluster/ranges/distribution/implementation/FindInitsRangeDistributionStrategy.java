package com.garvonor.cluster.ranges.distribution.implementation;

import com.emc.centera.logging.Logger;
import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.RangeStatus;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.cluster.ranges.distribution.framework.RangeDistributionStrategy;

import java.util.Iterator;

/**
 * Creates InitRangeOperations for the RangeDefinition's ranges.
 * Every range that is neither covered nor eligible for cleanup gets one
 * InitRangeOperation per range owner and is then marked covered and incomplete.
 */

public class FindInitsRangeDistributionStrategy implements RangeDistributionStrategy {

	private Logger logger;
       
    public FindInitsRangeDistributionStrategy(Logger logger) {
		this.logger = logger;
	}

	/**
	 * Depends on earlier strategies having set the covered and eligible-for-cleanup flags on the
	 * target ranges.
	 */
	public void apply(Ranges sourceRanges, RangeDefinition sourceRangeDefinition, RangeDefinition targetRangeDefinition) {
		for (Iterator it = targetRangeDefinition.getRanges().iterator(); it.hasNext(); ) {
			Range targetRange = (Range)it.next();
			
			//Don't init ranges already covered
			if(targetRange.isCovered())
				continue;

			//Don't init what is not going to be kept
			if(targetRange.isEligibleForCleanup())
				continue;

			
			//If the range is not covered yet then 
			//create and schedule one InitRangeOperation per range owner
			logger.Status("Range doesn't exist, submitting InitRangeOperations:" + targetRange);
				
			// Every owner gets an init, whatever its status, so three owners give three
			// InitRangeOperations for one range.
			for( Iterator j = targetRangeDefinition.getRangeOwners().iterator(); j.hasNext(); ) {
				RangeOwner rangeOwner = (RangeOwner)j.next();
				targetRangeDefinition.getRangeOperations().add(new InitRangeOperation(rangeOwner, targetRange, targetRangeDefinition.getTimestamp()));
			}
			// Marking the range covered and INCOMPLETE keeps a later run from scheduling the same
			// inits again.
			targetRange.setCovered(true);
			targetRange.setRangeStatus(RangeStatus.INCOMPLETE);
		}
	}
}
