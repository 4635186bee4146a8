package com.garvonor.cluster.range;

import java.util.ArrayList;
import java.util.List;

/**
 * A range of a service in the form the services use: its bounds as keys and as numbers, its
 * status (0 complete, 1 incomplete, -1 other) and the cluster nodes holding it. Two cluster
 * ranges are equal when service and bounds are.
 */
public class BasicClusterRange {

    private final String serviceID;

    private final int status;

    private final String lowerKey;

    private final String upperKey;

    private final long lower;

    private final long upper;

    private final List nodes = new ArrayList();

    public BasicClusterRange(String serviceID, int status, String lowerKey, String upperKey, long lower, long upper) {
        this.serviceID = serviceID;
        this.status = status;
        this.lowerKey = lowerKey;
        this.upperKey = upperKey;
        this.lower = lower;
        this.upper = upper;
    }

    /**
     * @return the cluster nodes holding the range; the list can be changed
     */
    public List getNodes() {
        // Returns the field itself, not a copy, so every holder of this range sees the same
        // changes.
        return nodes;
    }

    public int getStatus() {
        return status;
    }

    public long getLower() {
        return lower;
    }

    public long getUpper() {
        return upper;
    }

    public boolean equals(Object object) {
        if (!(object instanceof BasicClusterRange)) {
            return false;
        }
        BasicClusterRange other = (BasicClusterRange) object;
        // Status, keys and nodes are ignored, so a range whose status or nodes changed still
        // equals its earlier form.
        return lower == other.lower && upper == other.upper
                && (serviceID == null ? other.serviceID == null : serviceID.equals(other.serviceID));
    }

    public int hashCode() {
        // Shifting upper by 7 keeps swapped bounds from hashing alike; the cast keeps only the low
        // 32 bits.
        return (int) (lower ^ (upper << 7)) ^ (serviceID != null ? serviceID.hashCode() : 0);
    }

    public String toString() {
        return serviceID + ":" + lowerKey + "-" + upperKey + " status:" + status + " nodes:" + nodes;
    }
}
