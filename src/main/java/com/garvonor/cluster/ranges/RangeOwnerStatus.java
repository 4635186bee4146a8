/*
 * Defines four fixed status constants, each registered by number in an array and by description in
 * a map so either can be used for lookup. Deserialized values are swapped for the registered
 * constant, so the inherited identity-based equals still holds across serialization.
 */
package com.garvonor.cluster.ranges;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Defines status of RangeOwners.
 */
public class RangeOwnerStatus implements Serializable {
    public static final long serialVersionUID = -1L;

    /**
     * Must stay above the constants: static fields initialize in textual order, and the
     * constructor writes into this array and the statuses map. Its size must match the number of
     * constants.
     */
    private static final RangeOwnerStatus[] RANGE_OWNER_STATUS_ARRAY = new RangeOwnerStatus[4];

    private static transient Map statuses = new HashMap();

    public final static RangeOwnerStatus ASSIGNED = new RangeOwnerStatus(0, "assigned");
    public final static RangeOwnerStatus UNAVAILABLE = new RangeOwnerStatus(1, "unavailable");
    public final static RangeOwnerStatus NEW = new RangeOwnerStatus(2, "new");
    public final static RangeOwnerStatus UNASSIGNED = new RangeOwnerStatus(3, "unassigned");

    private final int id;
    /**
     * A deserialized copy has no description until readResolve replaces it with the constant.
     */
    private transient String description;

    private RangeOwnerStatus(int id, String description) {
        this.id = id;
        this.description = description;
        RANGE_OWNER_STATUS_ARRAY[id] = this;
        statuses.put(description, this);
    }

    public int getId() {
        return this.id;
    }

    public String getDescription() {
        return this.description;
    }

    public String toString() {
        return this.description;
    }

    public int hashCode() {
        return this.id;
    }

    // keeps deserialized instances canonical
    private Object readResolve() {
        return RANGE_OWNER_STATUS_ARRAY[this.id];
    }

    public static RangeOwnerStatus getRangeOwnerStatus(String description) {
        return (RangeOwnerStatus) statuses.get(description);
    }

    public static RangeOwnerStatus getRangeOwnerStatus(int id) {
        // An id outside 0 to 3 throws ArrayIndexOutOfBoundsException, whereas an unknown
        // description in the other lookup returns null.
        return RANGE_OWNER_STATUS_ARRAY[id];
    }

}
