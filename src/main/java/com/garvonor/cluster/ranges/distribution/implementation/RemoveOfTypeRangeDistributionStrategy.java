/*
 * Strategy that deletes from a range definition's operation list each operation whose runtime
 * class is exactly the configured type. It ignores the source ranges and the source definition.
 */
package com.garvonor.cluster.ranges.distribution.implementation;

import com.emc.centera.logging.Logger;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.cluster.ranges.distribution.framework.RangeDistributionStrategy;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;

import java.util.Iterator;

public class RemoveOfTypeRangeDistributionStrategy implements RangeDistributionStrategy
{
	private Class toRemoveType;
	
	public RemoveOfTypeRangeDistributionStrategy(Logger logger, Class toRemoveType)
	{
		this.toRemoveType = toRemoveType;
	}
	
	public void apply(Ranges sourceRanges, 
			RangeDefinition sourceRangeDefinition, RangeDefinition rangeDefinition)
	{
		// Deleting through the iterator lets the list shrink while it is being walked.
		for (Iterator iterator = rangeDefinition.getRangeOperations().iterator(); iterator.hasNext();)
		{
			RangeOperation rangeOperation = (RangeOperation)iterator.next();
			// Exact class equality, so instances of subclasses of the type are kept.
			if (rangeOperation.getClass().equals(toRemoveType))
				iterator.remove();
		}
	}	
}
