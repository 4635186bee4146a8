package com.garvonor.cluster.range;

import java.io.Serializable;

/**
 * What a node tells the cluster about its ranges service: if it can serve ranges and the
 * timestamp of the range definition it holds.
 */
public class RangesServiceObject implements Serializable {

    /**
     * Fixes the serialized form; the fields and this ID have to change together.
     */
    private static final long serialVersionUID = 1L;

    private final boolean canServeRanges;

    private final long rangeDefinitionTimestamp;

    public RangesServiceObject(boolean canServeRanges, long rangeDefinitionTimestamp) {
        this.canServeRanges = canServeRanges;
        // The timestamp of the held definition; an empty definition from RangeUtils.convert has 0.
        this.rangeDefinitionTimestamp = rangeDefinitionTimestamp;
    }

    public boolean canServeRanges() {
        return canServeRanges;
    }

    public long getRangeDefinitionTimestamp() {
        return rangeDefinitionTimestamp;
    }

    public String toString() {
        return "canServeRanges:" + canServeRanges + " timestamp:" + rangeDefinitionTimestamp;
    }
}
