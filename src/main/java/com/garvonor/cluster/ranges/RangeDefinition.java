/*
 * Bundles the cluster-wide set of range owners, ranges and range operations with a timestamp.
 * Constructors without a timestamp stamp the definition with the current time. clone builds a copy
 * by serializing the whole object graph and reading it back. print logs each part in turn under a
 * header that carries the timestamp.
 */
package com.garvonor.cluster.ranges;

import com.emc.centera.logging.Logger;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperations;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.apache.commons.lang.exception.NestableRuntimeException;

/**
 * Represents a range definition for the entire cluster.
 */
public class RangeDefinition implements Serializable, Cloneable {

    public static final long serialVersionUID = -1L;

    private RangeOwners rangeOwners;
    /**
     * Set here so constructors that take no operations start with an empty one; the four-argument
     * constructor replaces it with whatever is passed.
     */
    private RangeOperations rangeOperations = new RangeOperations();
    private Ranges ranges;
    /**
     * Milliseconds since the epoch when taken from System.currentTimeMillis; toString prints only
     * this value.
     */
    private long timestamp = 0L;

    public RangeDefinition() {
        this(new RangeOwners(), new Ranges());
    }

    public RangeDefinition(long timestamp) {
        this(new RangeOwners(), new Ranges(), timestamp);
    }

    public RangeDefinition(RangeOwners rangeOwners, Ranges ranges, long timestamp) {
        this.rangeOwners = rangeOwners;
        this.ranges = ranges;
        this.timestamp = timestamp;
    }

    public RangeDefinition(RangeOperations rangeOperations, Ranges ranges, RangeOwners rangeOwners, long timestamp) {
        this.rangeOperations = rangeOperations;
        this.ranges = ranges;
        this.timestamp = timestamp;
        this.rangeOwners = rangeOwners;
    }

    /**
     * Also reached from the no-argument constructor, so a fresh definition is stamped at creation
     * time.
     */
    public RangeDefinition(RangeOwners rangeOwners, Ranges ranges) {
        this(rangeOwners, ranges, System.currentTimeMillis());
    }

    public RangeOwners getRangeOwners() {
        return rangeOwners;
    }

    public RangeOperations getRangeOperations() {
        return rangeOperations;
    }

    public Ranges getRanges() {
        return ranges;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setRangeOperations(RangeOperations rangeOperations) {
        this.rangeOperations = rangeOperations;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRanges(Ranges ranges) {
        this.ranges = ranges;
    }

    /**
     * Textual representation of a range definition.
     *
     * @return the timestamp of this range definition
     */
    public String toString() {
        return String.valueOf(timestamp);
    }

    public void print(Logger logger) {
        logger.Log(new StringBuffer().append("===RangeDefinition (").append(timestamp).append(")===").toString());
        logger.Log("RangeOwners:");
        rangeOwners.print(logger);
        logger.Log("Ranges:");
        ranges.print(logger);
        logger.Log("RangeOperations:");
        rangeOperations.print(logger);
        logger.Log("======");
    }

    /**
     * Deep copy through serialization.
     */
    public Object clone() {

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // Every object reachable from this definition must be Serializable, or writeObject
            // fails with an IOException.
            oos.writeObject(this);
            oos.close();

            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bais);
            // RangeOwnerStatus values inside the copy resolve back to the shared constants through
            // their readResolve.
            Object o = ois.readObject();
            ois.close();
            return o;
        } catch (IOException e) {
            // Checked failures are wrapped in an unchecked exception so callers of clone need not
            // handle them.
            throw new NestableRuntimeException(e);
        } catch (ClassNotFoundException e) {
            throw new NestableRuntimeException(e);
        }
    }

}
