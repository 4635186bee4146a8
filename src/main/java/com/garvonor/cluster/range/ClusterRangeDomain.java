package com.garvonor.cluster.range;

/**
 * The key space of a service's ranges: keys are mapped onto the numbers that range bounds are
 * given in.
 */
public abstract class ClusterRangeDomain {

    /**
     * @return the number the key maps to
     */
    public abstract long getNormalizedKey(String key);

    /**
     * @return the lowest key of the domain
     */
    public abstract String getLowestKey();

    /**
     * @return the key just past the domain: its number is the upper bound of the last range
     */
    public abstract String getHighestKey();
}
