package com.garvonor.cluster.ranges;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RangeStatus implements Serializable {
    /**
     * Indexed by id, so ids must stay within 0..4; a sixth constant would need a larger array.
     */
    private static final RangeStatus[] RANGE_STATUS_ARRAY = new RangeStatus[5];

    /**
     * Filled by the constructor, so it must be initialised before the constants below are created.
     */
    private static transient Map statuses = new HashMap();
    public static final RangeStatus EMPTY = new RangeStatus(0, "Empty");
    public static final RangeStatus COMPLETE = new RangeStatus(1, "Complete");
    public static final RangeStatus INCOMPLETE = new RangeStatus(2, "Incomplete");
    public static final RangeStatus ERROR = new RangeStatus(3, "Error");
    public static final RangeStatus UNKNOWN = new RangeStatus(4, "Unknown");
    private final int id;
    // transient - no need to serialize -> save lots of bytes
    private final transient String description;
    public static final long serialVersionUID = -1L;

    private RangeStatus(int id, String description) {
        this.id = id;
        this.description = description;

        // Registers each constant by id so readResolve and getRangeStatus(int) can return the
        // shared instance.
        RANGE_STATUS_ARRAY[this.id] = this;
        statuses.put(description, this);
    }

    public String toString() {
        return new StringBuffer().append("RangeStatus.").append(description).toString();
    }

    public int hashCode() {
        return id;
    }

    // Automatically called when object is deserialized. By expliciting defining a
    // readResolve() method with this signature we "override" the default behavior and
    // the returned object is used instead of the one "newly" deserialized.
    private Object readResolve() {
        // Swaps the deserialized copy for the shared constant, so == comparisons keep working and
        // the transient description is restored.
        return RANGE_STATUS_ARRAY[id];
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for an unknown description; the lookup is case-sensitive.
     */
    public static RangeStatus getRangeStatus(String description) {
        return (RangeStatus) statuses.get(description);
    }

    /**
     * An id outside 0..4 throws ArrayIndexOutOfBoundsException.
     */
    public static RangeStatus getRangeStatus(int id) {
        return RANGE_STATUS_ARRAY[id];
    }

}
