package com.garvonor.cluster.ranges.distribution.framework;

import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.Ranges;

import java.io.Serializable;

/**
 * Serializable unit of range work whose status and timestamp can carry over between definitions.
 */
public interface RangeOperation extends Serializable {

    public RangeOperation merge(RangeOperation comparison);
    
    public void setTimestamp(long pTimestamp);

    public long getTimestamp();

    public RangeOperationStatus getRangeOperationStatus();

    public void setRangeOperationStatus(RangeOperationStatus status);

    public boolean usesRangeOwner(RangeOwner rangeOwner);

    public Range getRange();

    public Ranges getRanges();

    /**
     * Checks if the range operation is finished,
     * i.e. that the RangeOperationStatus is set to FAILED or SUCCEEDED.
     * @return true if the range operation is finished.
     */
    public boolean isFinished();

    /**
     * Checks if the range operation is running,
     * i.e. that the RangeOperationStatus is set to RUNNING.
     * @return true if the range operation is running.
     */
    public boolean isRunning();

    
    /**
     * Returns the RangeOwner that is subject of the RangeOperation.
     * @return RangeOwner
     */
    public RangeOwner getRangeOwner();

    /**
     * Defines if the range operation should be automatically taken out of the range definition
     * when its target node is removed.
     */
    public boolean isAutoRemovable();

    /**
     * Defines the next status that range operation should get when the target node
     * is removed and isAutoRemovable returns false.
     * 
     * @return RangeOperationStatus
     */
    public RangeOperationStatus getStatusUponNodeRemoval();
}
