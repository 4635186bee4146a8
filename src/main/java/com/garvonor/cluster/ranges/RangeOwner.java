/*
 * Identifies a range owner by a string id and carries a mutable status that starts as ASSIGNED.
 * Equality and hash code use only the id, so an owner whose status changes can still be found in
 * hash-based collections such as RangeOwners.
 */
package com.garvonor.cluster.ranges;

import java.io.Serializable;

/**
 * Class with help of which a range in a collection can be assigned to
 * a certain owner, which is referenced by an id.
 * <br/>
 * A RangeOwner has a status.
 */
public class RangeOwner implements Serializable {

    public static final long serialVersionUID = -1L;

    private String id;    // owner identifier
    private RangeOwnerStatus rangeOwnerStatus = RangeOwnerStatus.ASSIGNED;    // owner status

    public RangeOwner(int id) {
        // The int becomes its decimal text, so new RangeOwner(7) equals new RangeOwner("7").
        this.id = new Integer(id).toString();
    }

    public RangeOwner(String id, RangeOwnerStatus rangeOwnerStatus) {
        // equals and hashCode dereference id, so a null id is rejected up front.
        if (id == null) {
            throw new IllegalArgumentException("RangeOwner id can not be null.");
        }
        this.id = id;
        this.rangeOwnerStatus = rangeOwnerStatus;
    }

    public RangeOwner(String id) {
        if (id == null) {
            throw new IllegalArgumentException("RangeOwner id can not be null.");
        }
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String toString() {
        return new StringBuffer().append("RangeOwner(").append(id).append(" ").append(rangeOwnerStatus).append(")").toString();
    }

    public int hashCode() {
        return id.hashCode();
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else {
            if (object instanceof RangeOwner) {
                RangeOwner rangeOwner = (RangeOwner) object;
                return rangeOwner.id.equals(id);
            } else {
                return false;
            }
        }
    }

    public RangeOwnerStatus getRangeOwnerStatus() {
        return rangeOwnerStatus;
    }

    public void setRangeOwnerStatus(RangeOwnerStatus rangeOwnerStatus) {
        this.rangeOwnerStatus = rangeOwnerStatus;
    }

    /**
     * Only the owner object is new; the copy refers to the same id string and status constant.
     */
    public Object clone() {
        return new RangeOwner(getId(), getRangeOwnerStatus());
    }


}
