package com.garvonor.cluster.ranges.distribution.implementation;

import com.emc.centera.logging.Logger;
import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.RangeOwnerStatus;
import com.garvonor.cluster.ranges.RangeOwners;
import com.garvonor.cluster.ranges.RangeStatus;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.cluster.ranges.distribution.framework.RangeDistributionStrategy;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperations;

import java.util.Iterator;

/**
 * Strategy to check if data has been recovered successfully
 * if so, then we can cleanup
 * because we are potentially destroying data we want to be very sure
 * about cleaning up eg: never assume, always check
 */
public class FindFreeNodesForCleanupRangeDistributionStrategy implements RangeDistributionStrategy {

	private Logger logger;
	
    public FindFreeNodesForCleanupRangeDistributionStrategy(Logger logger) {
		this.logger = logger;
	}

	/**
	 * An owner gets a database cleanup only when it is available and assigned, every range it
	 * holds is eligible for cleanup, none of them is COMPLETE or INCOMPLETE, and no copy or repair
	 * is queued for it. Each failed check skips the owner rather than aborting the loop.
	 */
	public void apply(Ranges sourceRanges, RangeDefinition sourceRangeDefinition, RangeDefinition targetRangeDefinition) {
		RangeOwners targetRangeOwners = targetRangeDefinition.getRangeOwners();
		Ranges targetRanges = targetRangeDefinition.getRanges();

		for (Iterator it = targetRangeOwners.iterator(); it.hasNext(); ) {
			RangeOwner targetRangeOwner = (RangeOwner) it.next();
			
			//don't remove anything from unavailable or unassigned owners
            if (targetRangeOwner.getRangeOwnerStatus().equals(RangeOwnerStatus.UNAVAILABLE) 
                || targetRangeOwner.getRangeOwnerStatus().equals(RangeOwnerStatus.UNASSIGNED))
                continue;
            
            Ranges targetRangesForRangeOwner = targetRanges.findWithRangeOwner(targetRangeOwner);
            //We do not delete if the range is not in a proper place
            boolean notEligibleForCleanup = false;
            // One range that is still needed blocks the whole owner; an owner with no ranges
            // passes this check.
            for (Iterator itt = targetRangesForRangeOwner.iterator(); itt.hasNext(); )
            {
                Range targetRangeForRangeOwner = (Range) itt.next();
                if(targetRangeForRangeOwner.isEligibleForCleanup() == false)
                {
                    notEligibleForCleanup = true;
                    break;
                }
            }
            if(notEligibleForCleanup)
                continue;
            // A COMPLETE or INCOMPLETE range means data is still held or still being built on this
            // owner, so nothing is removed.
            if(!targetRangesForRangeOwner.findWithStatus(RangeStatus.COMPLETE).isEmpty())
                continue;
            if(!targetRangesForRangeOwner.findWithStatus(RangeStatus.INCOMPLETE).isEmpty())
                continue;
            
            //Verify if we are eligible for removing the header database
            //We do NOT remove anything while copy or repair operations are queued for this owner
            RangeOperations rangeOperationsForRangeOwner = targetRangeDefinition.getRangeOperations().findWithRangeOwner(targetRangeOwner);
            RangeOperations copyRangeOperations = rangeOperationsForRangeOwner.findOfType(CopyRangeOperation.class);
            if(!copyRangeOperations.isEmpty())
            {
                //do nothing 
                continue;
            }
            RangeOperations repairRangeOperations = rangeOperationsForRangeOwner.findOfType(RepairRangeOperation.class);
            if(!repairRangeOperations.isEmpty())
            {
                //do nothing 
                continue;
            }
            
            // The database cleanup carries no range (null), only the owner and the definition's
            // timestamp.
            CleanupDatabaseRangeOperation databaseCleanupRangeOperation = new CleanupDatabaseRangeOperation(targetRangeOwner, null, targetRangeDefinition.getTimestamp());
            logger.Status("Adding database cleanup range operation: <" + databaseCleanupRangeOperation + "> for range owner: <" + targetRangeOwner + ">");
            RangeOperations targetRangeOperations = targetRangeDefinition.getRangeOperations();
            // Cleanup operations already queued for this owner are dropped so the database cleanup
            // is the only cleanup left for it.
            targetRangeOperations.removeAll(rangeOperationsForRangeOwner.findOfType(CleanupRangeOperation.class));
            targetRangeOperations.add(databaseCleanupRangeOperation);
		}
	}
}
