/*
 * Builds the range analyzer. It is a fixed list of distribution strategies that all share one
 * logger, passed to BasicRangeAnalyzer together with a BasicRangeMapper and an
 * AdvancedRangeSplitter. The list is built in the order the strategies are added, and that is the
 * order BasicRangeAnalyzer receives.
 */
package com.garvonor.cluster.ranges.distribution.implementation;

import com.emc.centera.logging.Logger;
import com.garvonor.cluster.ranges.distribution.framework.BasicRangeAnalyzer;
import com.garvonor.cluster.ranges.distribution.framework.RangeAnalyzer;

import java.util.ArrayList;
import java.util.List;

public class RangeDistributorFactory
{
	public static RangeAnalyzer createRangeDistributor(Logger logger)
	{
		List strategies = new ArrayList();
		
		strategies.add(new FindMatchesRangeDistributionStrategy(logger));
		strategies.add(new FindCopiesAvoidDuplicatesRangeDistributionStrategy(logger));
		strategies.add(new FindCopiesRangeDistributionStrategy(logger));
		strategies.add(new FindMergeableRangeOperationsRangeDistributionStrategy(logger));
		strategies.add(new FindRepairableRangeDistributionStrategy(logger));
		strategies.add(new FindInitsRangeDistributionStrategy(logger));
		strategies.add(new FindCleanupRangeDistributionStrategy(logger));
		strategies.add(new FindFreeNodesForCleanupRangeDistributionStrategy(logger));
		// This strategy is given the KeepRangeOperation class, looked up by name on the first call
		// and stored in the static field. Later calls reuse the stored class instead of looking it
		// up again.
		strategies.add(
			new RemoveOfTypeRangeDistributionStrategy(
				logger,
				keepRangeOperationClass == null ?
					(keepRangeOperationClass = 
					 classForName(
					 	"com.garvonor.cluster.ranges.distribution.implementation.KeepRangeOperation")) :
					keepRangeOperationClass));
		strategies.add(new FindUnavailableRangeOwnerRangeDistributionStrategy(logger));
		strategies.add(new SetRangeOwnerStatusRangeDistributionStrategy(logger));
		strategies.add(new FindMergeableRangesRangeDistributionStrategy(logger));
		
		return new BasicRangeAnalyzer(
			new BasicRangeMapper(logger),
			new AdvancedRangeSplitter(),
			strategies,
			logger);
	}
	
	// Lazily resolved class of KeepRangeOperation
	static Class keepRangeOperationClass;
	/**
	 * A ClassNotFoundException is rethrown as an unchecked NoClassDefFoundError, with the original
	 * exception as its cause.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
		}
	}

}
