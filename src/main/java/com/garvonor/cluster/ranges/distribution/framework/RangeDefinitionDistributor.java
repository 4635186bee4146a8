/*
 * Single-method contract that takes a range definition and distributes it.
 */
package com.garvonor.cluster.ranges.distribution.framework;

import com.garvonor.cluster.ranges.RangeDefinition;

public interface RangeDefinitionDistributor {
    public void distribute(RangeDefinition rangeDefinition);
}
