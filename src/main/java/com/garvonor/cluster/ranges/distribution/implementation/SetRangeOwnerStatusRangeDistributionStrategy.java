/*
 * Marks each owner in the range definition that holds at least one range as ASSIGNED, logging each
 * change. Owners already UNAVAILABLE keep that status. Owners holding no ranges are left as they
 * were, and the source ranges and source definition are never read.
 */
package com.garvonor.cluster.ranges.distribution.implementation;

import com.emc.centera.logging.Logger;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.RangeOwnerStatus;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.cluster.ranges.distribution.framework.RangeDistributionStrategy;

import java.util.Iterator;

public class SetRangeOwnerStatusRangeDistributionStrategy implements RangeDistributionStrategy
{
	private final Logger logger;
	
	public SetRangeOwnerStatusRangeDistributionStrategy(Logger logger)
	{
		this.logger = logger;
	}
	
	public void apply(Ranges sourceRanges, 
			RangeDefinition sourceRangeDefinition, 
			RangeDefinition rangeDefinition)
	{
		for (Iterator iterator = rangeDefinition.getRangeOwners().iterator();
			 iterator.hasNext();) 
		{
			RangeOwner rangeOwner = (RangeOwner)iterator.next();
			
			// Only owners that appear on at least one range in this definition are considered.
			if (rangeDefinition.getRanges().findWithRangeOwner(rangeOwner).size() > 0)
			{
				// UNAVAILABLE is never overwritten. Any other status, including ASSIGNED, gets set
				// again.
				if (!RangeOwnerStatus.UNAVAILABLE.equals(rangeOwner.getRangeOwnerStatus()))
				{
					// A log line is written even when the owner is already ASSIGNED.
					logger.Log(
						"Put status of RangeOwner " +
						rangeOwner +
						" to " +
						RangeOwnerStatus.ASSIGNED);					
					rangeOwner.setRangeOwnerStatus(RangeOwnerStatus.ASSIGNED);
				}
			}
		}
	}	
}
