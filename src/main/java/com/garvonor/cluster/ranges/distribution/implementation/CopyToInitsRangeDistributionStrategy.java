/*
 * Replaces each CopyRangeOperation in the latest good definition with InitRangeOperations for that
 * copy's range, one for each range owner of that definition. All of them carry the definition's
 * timestamp. For example, two copies and three owners leave six new init operations and no copies.
 * The copies are first gathered with findOfType, and each copy is removed only after its inits
 * have been added.
 */
package com.garvonor.cluster.ranges.distribution.implementation;

import com.emc.centera.logging.Logger;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.cluster.ranges.distribution.framework.RangeDistributionStrategy;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperations;

import java.util.Iterator;

/**
 *
 * Converts each CopyRangeOperation into InitRangeOperations for all RangeOwners of the RangeDefinition
 * and removes the CopyRangeOperation afterwards.
 *
 */

public class CopyToInitsRangeDistributionStrategy implements RangeDistributionStrategy {
		
	private Logger logger;
	
	public CopyToInitsRangeDistributionStrategy(Logger logger) {
		this.logger = logger;
	}
	
	public void apply(
			Ranges ranges, 
			RangeDefinition copyRangeDefinition, 
			RangeDefinition latestGoodRangeDefinition) {

		RangeOperations rangeOperations = latestGoodRangeDefinition.getRangeOperations().findOfType(CopyRangeOperation.class); 
		Iterator rangeOperationIterator = rangeOperations.iterator();
		while(rangeOperationIterator.hasNext()) {
			RangeOperation rangeOperation = (RangeOperation)rangeOperationIterator.next();
			logger.Status("Converting Copy to InitRangeOperation for:" + rangeOperation.getRange());
			Iterator ownerIterator = latestGoodRangeDefinition.getRangeOwners().iterator();
			while(ownerIterator.hasNext()) {
				// Every owner gets its own init for the same range, including the owners on either
				// side of the copy.
				RangeOwner owner = (RangeOwner) ownerIterator.next();
				InitRangeOperation initRangeOperation = 
					// owner, range, time
					new InitRangeOperation(owner, rangeOperation.getRange(), latestGoodRangeDefinition.getTimestamp());
					latestGoodRangeDefinition.getRangeOperations().add(initRangeOperation);
			}
			// remove the copy that has been replaced
			latestGoodRangeDefinition.getRangeOperations().remove(rangeOperation);
		}
	}
}
