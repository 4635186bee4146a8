package com.garvonor.cluster.range;

/**
 * A cluster range list that passes its calls on to another one.
 */
public interface DelegatingClusterRangeList {

    /**
     * @return the list the calls are passed to
     */
    public ClusterRangeList getClusterRangeList();
}
