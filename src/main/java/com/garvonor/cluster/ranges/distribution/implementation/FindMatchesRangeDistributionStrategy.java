package com.garvonor.cluster.ranges.distribution.implementation;

import com.emc.centera.logging.Logger;
import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.RangeOwnerStatus;
import com.garvonor.cluster.ranges.RangeStatus;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.cluster.ranges.distribution.framework.RangeDistributionStrategy;

import java.util.Iterator;

/**
 * For source ranges without a match in the target RangeDefinition a copy of the source range
 * is made and added to the target RangeDefinition if its owner is assigned.
 * Currently we only change the owner so the cloned range is put in instead
 *
 */

public class FindMatchesRangeDistributionStrategy implements RangeDistributionStrategy {

    Logger logger;
    
	public FindMatchesRangeDistributionStrategy(Logger logger) {
		this.logger = logger;
	}

	/**
	 * Resets every target range to not eligible for cleanup, then sets the flag again only for
	 * ranges proved disposable. This reset must come first, or flags from an earlier pass would
	 * survive.
	 */
	public void apply(Ranges sourceRanges, RangeDefinition sourceRangeDefinition, RangeDefinition rangeDefinition) {
        //We are going to treat new or unknown ranges as not for cleanup
        for (Iterator it = rangeDefinition.getRanges().iterator(); it.hasNext(); ) {
            Range range = (Range)it.next();
            range.setEligibleForCleanup(false);
        }
        
        
		// 1. find matches between sourceRanges and destinationRanges
		// if there's a match then the RangeOwner is the same and we can check the RangeStatus
		// if there's no match, then the RangeOwner left and won't be around to clean up data
		// so we can clean up everything using this range

		for (Iterator it = sourceRanges.iterator(); it.hasNext(); ) {
			Range sourceRange = (Range)it.next();
			Range targetRange = rangeDefinition.getRanges().find(sourceRange);
			if(targetRange == null)
			{
				//We have NO equal ranges
				//check if we can still find new destination for owner 
				RangeOwner rangeOwner = rangeDefinition.getRangeOwners().find(sourceRange.getRangeOwner());
				// A source range whose owner is not in the new definition is dropped and never
				// marked covered.
				if(rangeOwner == null)
				{
					logger.Log("Range owner: <" + sourceRange.getRangeOwner() + "> no longer found in new range definition");
					continue;
				}

				//get a cloned/new range with the new owner
				//so we can compare the lower & upper
				targetRange = (Range)sourceRange.clone();
				targetRange.setRangeOwner(rangeOwner);
	            //the original node is gone so we schedule everything to be merged
                targetRange.setEligibleForCleanup(true);
				
                // The clone is added only for an ASSIGNED owner; otherwise it stays out of the
                // target ranges, though the covered check below still runs on it.
                if(RangeOwnerStatus.ASSIGNED.equals(targetRange.getRangeOwner().getRangeOwnerStatus()) ) 
                {
                    rangeDefinition.getRanges().add(targetRange);	 
                    logger.Log("Adding range: <" + targetRange + "> to targetRanges");
                }
			} 
			else
			{
                //an empty source range needs no data kept
                if(RangeStatus.EMPTY.equals(sourceRange.getRangeStatus()))
                {
                    // An existing target range becomes disposable only when its source range is
                    // EMPTY.
                    targetRange.setEligibleForCleanup(true);
                }
			}			 
			
            //in both cases a complete range is covered
			if(RangeStatus.COMPLETE.equals(targetRange.getRangeStatus()))
			{
				logger.Log("Marking range: <" + targetRange + "> as covered");
				targetRange.setCovered(true);
			}			
		}
	}
}
