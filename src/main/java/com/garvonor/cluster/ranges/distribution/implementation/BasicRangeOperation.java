package com.garvonor.cluster.ranges.distribution.implementation;

import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;

/**
 * Shared state for range operations: owner, range, status and creation timestamp. Status stays
 * null until first set, and the handlers treat null like IDLE.
 */
public abstract class BasicRangeOperation implements RangeOperation {

    /**
     * Serialized forms are tied to this fixed value.
     */
    public final static long serialVersionUID = -1;

    protected RangeOwner rangeOwner;
    protected Range range;
    protected RangeOperationStatus rangeOperationStatus;
    /**
     * Every constructor overwrites this initializer.
     */
    protected long timestamp = System.currentTimeMillis();
    protected Ranges ranges;
    
    /**
     * Creates a RangeOperation for a RangeOwner and Range, and Timestamp.
     *
     * @param rangeOwner RangeOwner to which the RangeOperation applies.
     * @param range Range that needs to be affected.
     * @param rangeOperationStatus Status of the operation.
     * @param timestamp Time at which the rangeOperation was instantiated.
     */
    public BasicRangeOperation(RangeOwner rangeOwner, Range range, RangeOperationStatus rangeOperationStatus, long timestamp) {
        this.rangeOwner = rangeOwner;
        this.range = range;
        this.rangeOperationStatus = rangeOperationStatus;
        this.timestamp = timestamp;
    }

    /**
     * Creates a RangeOperation for a rangeOwner and Range. Timestamp is set to system time.
     *
     * @param rangeOwner RangeOwner to which the RangeOperation applies.
     * @param range Range that needs to be affected.
     */
    public BasicRangeOperation(RangeOwner rangeOwner, Range range) {
        // A null status means the operation has not yet been started.
        this(rangeOwner, range, null, System.currentTimeMillis());
    }

    /**
     * Creates a RangeOperation for a RangeOwner and Range, and Timestamp.
     *
     * @param rangeOwner RangeOwner to which the RangeOperation applies.
     * @param range Range that needs to be affected.
     * @param timestamp Time at which the rangeOperation was instantiated.
     */
    public BasicRangeOperation(RangeOwner rangeOwner, Range range, long timestamp) {
        this(rangeOwner, range, null, timestamp);
    }

    /**
     * Returns the time in millis when the RangeOperation was created.
     * @return long time in millis.
     */
    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Sets the time in millis when the RangeOperation was created.
     * @param timestamp in millis.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Get the status of the RangeOperation.
     *
     * @return RangeOperationStatus
     */
    public RangeOperationStatus getRangeOperationStatus() {
        // May return null for an operation created without a status.
        return this.rangeOperationStatus;
    }

    /**
     * Set the status of the RangeOperation.
     *
     * @param rangeOperationStatus
     */
    public void setRangeOperationStatus(RangeOperationStatus rangeOperationStatus) {
        this.rangeOperationStatus = rangeOperationStatus;
    }

    /**
     * Returns true if the status is FAILED or SUCCEEDED.
     *
     * @return true if the status is FAILED or SUCCEEDED.
     */
    public boolean isFinished() {
        //
        return ((RangeOperationStatus.FAILED.equals(this.rangeOperationStatus)) ||
                (RangeOperationStatus.SUCCEEDED.equals(this.rangeOperationStatus)));
    }

    /**
     * Returns true if the status is RUNNING.
     *
     * @return true if the status is RUNNING
     */
    public boolean isRunning() {
        return (RangeOperationStatus.RUNNING.equals(this.rangeOperationStatus));
    }

    /**
     * Returns the range for which this RangeOperation applies.
     *
     * @return Range
     */
    public Range getRange() {
        return this.range;
    }

    /**
     * Returns the range of this RangeOperation as Ranges, created on first use.
     */
    public Ranges getRanges() {
        // The wrapper is built lazily from the range at first call, and later changes to range are
        // not reflected in it.
        if (this.ranges == null) {
            this.ranges = new Ranges();
            this.ranges.add(this.range);
        }    
        return this.ranges;
    }

    /**
     * Returns the rangeOwner for which the RangeOperation was created. 
     * 
     * @return RangeOwner for which this operation was created.
     */
    public RangeOwner getRangeOwner() {
        return rangeOwner;
    }

    /**
     * Returns whether this type of RangeOperation may be removed automatically
     * once it is finished.
     *
     * @return true
     */
    public boolean isAutoRemovable() {
        //
        return true;
    }
}
