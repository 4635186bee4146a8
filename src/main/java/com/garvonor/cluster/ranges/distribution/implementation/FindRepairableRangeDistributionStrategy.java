package com.garvonor.cluster.ranges.distribution.implementation;

import com.emc.centera.logging.Logger;
import com.garvonor.cluster.ClusterManager;
import com.garvonor.cluster.ClusterUtils;
import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.RangeStatus;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.cluster.ranges.distribution.framework.RangeDistributionStrategy;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperations;

import java.util.Iterator;

/**
 * Turns queued CopyRangeOperations into RepairRangeOperations when the source and
 * destination owners each only own the range involved and no other operations
 * (apart from Init and Keep operations) are queued for the owner.
 */

public class FindRepairableRangeDistributionStrategy implements RangeDistributionStrategy {

	private Logger logger;

    protected ClusterManager clusterManager;

    public FindRepairableRangeDistributionStrategy(Logger logger, ClusterManager clusterManager) {
		this.logger = logger;
		this.clusterManager = clusterManager;
	}

    public FindRepairableRangeDistributionStrategy(Logger logger) {
        this(logger, ClusterUtils.getManager());
    }

	/**
	 * For each rangeowner, check the queue for CopyOperations and modify them
	 * if the proper requirements are met.
	 */
	public void apply(Ranges sourceRanges, RangeDefinition sourceRangeDefinition, RangeDefinition targetRangeDefinition) {
		
	    // Repairs are only produced when the cluster reports compatibility with version 2.3.0;
	    // otherwise copies stay as they are.
	    if(!clusterManager.IsClusterVersionCompatible("2.3.0")) {
	        return;
	    }
	    
		for (Iterator i = targetRangeDefinition.getRangeOwners().iterator(); i.hasNext(); ) {
			RangeOwner rangeOwner = (RangeOwner) i.next();
			findRepairable(targetRangeDefinition, rangeOwner, sourceRanges, targetRangeDefinition.getRanges());
		}
	}
	
	/**
	 * find CopyOperations for the given RangeOwner that can be repaired
	 */
	protected void findRepairable(RangeDefinition targetRangeDefinition, RangeOwner rangeOwner, Ranges originRanges, Ranges destinationRanges) {		
		RangeOperations rangeOperations = targetRangeDefinition.getRangeOperations().findWithRangeOwner(rangeOwner);
		RangeOperations copyOperations = rangeOperations.findOfType(CopyRangeOperation.class);

		// Iterates a filtered list, so adding to or removing from the definition's operation list
		// inside the loop leaves this iteration intact.
		for (Iterator i = copyOperations.iterator(); i.hasNext(); ) {
			CopyRangeOperation copyRangeOperation = (CopyRangeOperation) i.next();
            Range originRange = copyRangeOperation.getSourceRange();
			Range destinationRange = copyRangeOperation.getDestinationRange();
			if(canBeRepaired(copyRangeOperation, rangeOperations, originRange, destinationRange, originRanges, destinationRanges)) {
			    logger.Status("Found repairable CopyRangeOperation:" + destinationRange);
			    // The repair replaces the copy: it is added first and the copy is removed after,
			    // so the definition keeps one operation for the range.
			    targetRangeDefinition.getRangeOperations().add(new RepairRangeOperation(originRange, destinationRange));
                targetRangeDefinition.getRangeOperations().remove(copyRangeOperation);
			}
		}
	}
	
	
	/*
	 * The source owner must only own the source range,
	 * no other operations may be queued for the owner,
	 * the destination owner must only own the destination range
	 * and, among the complete source ranges, own nothing or only the destination range.
	 */
	private boolean canBeRepaired(CopyRangeOperation rangeOperation, RangeOperations rangeOperations, Range sourceRange, Range destinationRange, Ranges sourceRanges, Ranges targetRanges) {
        boolean debug = logger.IsDebug();
    
		//make sure the source node contains only the source range prior to running a repair on it
		if(!onlyOwnsRange(sourceRange.getRangeOwner(), sourceRange, sourceRanges)) {
		    if(debug)
                logger.Debug("Unable to change CopyRangeOperation to RepairRangeOperation, because Source Owner has more than just the SourceRange:" + sourceRange);
			return false;
		}
		
		// Only the operations queued for the owner being processed are checked, although the
		// destination owner is passed.
		if(!isVacant(rangeOperations, destinationRange.getRangeOwner(), rangeOperation)) {
            //logged in isVacant
		    return false;
		}

        //there should only be one range on the new owner
		if(!onlyOwnsRange(destinationRange.getRangeOwner(), destinationRange, targetRanges)) {
            if(debug)
                logger.Debug("Unable to change CopyRangeOperation to RepairRangeOperation, because Destination Owner has more than just the DestinationRange:" + destinationRange);
		    return false;
		}
		
		//only repair if the node doesn't have all ranges it had before anymore
        if(!onlyOwnsRangeOrNoRanges(destinationRange.getRangeOwner(), destinationRange, sourceRanges)) {
            if(debug)
                logger.Debug("Unable to change CopyRangeOperation to RepairRangeOperation, because Destination Owner still has Source Ranges:" + destinationRange.getRangeOwner());
            return false;
        }
		
		return true;
	}
	
	private boolean onlyOwnsRange(RangeOwner rangeOwner, Range destinationRange, Ranges targetRanges) {
		// Ranges are merged before counting, so two adjacent pieces that join to exactly the given
		// range still count as owning only it.
		Ranges mergedTargetRanges = targetRanges.findWithRangeOwner(rangeOwner).merge();
		return mergedTargetRanges.size() == 1 && mergedTargetRanges.contains(destinationRange);
	}
	
	private boolean onlyOwnsRangeOrNoRanges(RangeOwner rangeOwner, Range destinationRange, Ranges targetRanges) {
		Ranges mergedTargetRanges = targetRanges.findWithStatus(RangeStatus.COMPLETE).findWithRangeOwner(rangeOwner).merge();
		// Owning no complete source range is allowed, as well as owning just the destination
		// range.
		if(mergedTargetRanges.size() == 0) {
		    return true;
		}
		return mergedTargetRanges.size() == 1 && mergedTargetRanges.contains(destinationRange);
	}

	protected boolean isVacant(RangeOperations rangeOperations, RangeOwner rangeOwner, RangeOperation rangeOperation) {
		//only Init and Keep operations may be queued besides the given operation
		for (Iterator i = rangeOperations.iterator(); i.hasNext(); ) {
		    RangeOperation operation = (RangeOperation) i.next();
		    // The copy being converted is skipped by equals, so it does not block itself.
		    if(!operation.equals(rangeOperation) )
		    {
			    if(!(operation instanceof InitRangeOperation) && !(operation instanceof KeepRangeOperation)) {
					logger.Status("Unable to change CopyRangeOperation to RepairRangeOperation, because of other RangeOperation:" + operation);
                    return false;
			    }
            }
		}
		return true;
	}
}
