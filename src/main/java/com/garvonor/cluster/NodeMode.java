package com.garvonor.cluster;

import java.io.Serializable;

/**
 * A mode a node can be put in, within a category of modes (e.g. "maintenance" in the category
 * "maintenance"). Modes are equal when category and name are.
 */
public class NodeMode implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String category;

    private final String name;

    public NodeMode(String category, String name) {
        this.category = category;
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    /**
     * Category and name must be non-null, since equals and hashCode call methods on both.
     */
    public boolean equals(Object object) {
        if (!(object instanceof NodeMode)) {
            return false;
        }
        NodeMode other = (NodeMode) object;
        return category.equals(other.category) && name.equals(other.name);
    }

    public int hashCode() {
        // Uses the same two fields as equals, so equal modes hash alike.
        return category.hashCode() * 31 + name.hashCode();
    }

    public String toString() {
        // For example "maintenance:maintenance".
        return category + ":" + name;
    }
}
