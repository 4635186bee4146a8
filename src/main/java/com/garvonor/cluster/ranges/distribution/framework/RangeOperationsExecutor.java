package com.garvonor.cluster.ranges.distribution.framework;

/**
 * Executes a list of range operations.
 * 
 */
public interface RangeOperationsExecutor {
	/**
	 * Obtained through RangeDistributionConfigurator and invoked by RangeOperations.execute with
	 * the whole container.
	 */
	void execute(RangeOperations rangeOperations);	
}
