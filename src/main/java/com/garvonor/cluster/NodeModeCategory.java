package com.garvonor.cluster;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A category of node modes; a node is in exactly one mode of each category, the first one
 * unless set otherwise.
 */
public class NodeModeCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private final List modes = new ArrayList();

    /**
     * @param modeNames the names of the modes, the first being the default
     */
    public NodeModeCategory(String name, String[] modeNames) {
        this.name = name;
        for (int i = 0; i < modeNames.length; i++) {
            // Each mode takes the category's name, so it equals only modes of a category with the
            // same name.
            modes.add(new NodeMode(name, modeNames[i]));
        }
    }

    public String getName() {
        return name;
    }

    /**
     * @return the mode of the name, null when the category has none
     */
    public NodeMode getMode(String modeName) {
        Iterator it = modes.iterator();
        while (it.hasNext()) {
            NodeMode mode = (NodeMode) it.next();
            // The first match wins; with duplicate names, later modes are never returned.
            if (mode.getName().equals(modeName)) {
                return mode;
            }
        }
        return null;
    }

    public NodeMode getDefaultMode() {
        // Throws IndexOutOfBoundsException when the category was built with no mode names.
        return (NodeMode) modes.get(0);
    }

    public String toString() {
        // For example "state[state:on, state:off]", through the list's own toString.
        return name + modes;
    }
}
