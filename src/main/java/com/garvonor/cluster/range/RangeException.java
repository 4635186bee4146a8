package com.garvonor.cluster.range;

import com.garvonor.cluster.ClusterException;

/**
 * A failure of the range module; a cluster exception.
 */
public class RangeException extends ClusterException {

    public RangeException(String message) {
        super(message);
    }

    /**
     * The cause comes first here, as in the ClusterException constructor it passes to.
     */
    public RangeException(Throwable cause, String message) {
        super(cause, message);
    }
}
