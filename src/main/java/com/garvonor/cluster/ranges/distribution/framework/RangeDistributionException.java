/*
 * Checked exception with a message, declared by RangeAnalyzer.analyze and RangeMapper.map.
 */
package com.garvonor.cluster.ranges.distribution.framework;

public class RangeDistributionException extends Exception {

    public RangeDistributionException(String message) {
        super(message);
    }

}
