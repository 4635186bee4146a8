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
 * This distribution strategy replaces the ranges of RangeOwners that are in state unavailable with matching source ranges
 */

public class FindUnavailableRangeOwnerRangeDistributionStrategy implements RangeDistributionStrategy {
		    
    public FindUnavailableRangeOwnerRangeDistributionStrategy(Logger logger) {
	}

    public void apply(Ranges sourceRanges, RangeDefinition sourceRangeDefinition, RangeDefinition rangeDefinition) {
        for (Iterator i = rangeDefinition.getRangeOwners().iterator(); i.hasNext(); )
        {
            RangeOwner rangeOwner = (RangeOwner)i.next();
            //check for unavailable owners which we'll need to replace
            if(RangeOwnerStatus.UNAVAILABLE.equals(rangeOwner.getRangeOwnerStatus()))
            {
                Ranges ranges = rangeDefinition.getRanges();
                //remove these to replace them
                Ranges rangesToRemove = ranges.findWithRangeOwner(rangeOwner);
                // The old ranges are removed before the replacements are added; rangesToRemove
                // still holds them, so each can still be matched below.
                ranges.removeAll(rangesToRemove);
                
                for (Iterator ii = rangesToRemove.iterator(); ii.hasNext(); )
                {
                    //range removed from the unavailable owner
                    Range rangeToRemove = (Range) ii.next();
                    
                    //find new Matches
                    Ranges rangesToAdd = sourceRanges.findAllMatches(rangeToRemove);
                    //drop empty matches
                    rangesToAdd.removeAll(rangesToAdd.findWithStatus(RangeStatus.EMPTY));
                    ranges.addAll(rangesToAdd);
                }
            }
        }
    }
}
