/*
 * Contract for running one batch of range operations.
 */
package com.garvonor.cluster.ranges.distribution.framework;

public interface RangeOperationExecutor {
    public void execute(RangeOperations rangeOperations);
}
