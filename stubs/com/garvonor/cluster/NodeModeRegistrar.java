/*
 * Stand-in for the node server's registry of node mode categories.
 */
package com.garvonor.cluster;

import java.util.HashMap;
import java.util.Map;

public class NodeModeRegistrar {

    private final Map mCategories = new HashMap();

    public synchronized void register(NodeModeCategory pCategory) {
        mCategories.put(pCategory.getName(), pCategory);
    }

    /**
     * @return the category of the name, null when none is registered
     */
    public synchronized NodeModeCategory getCategory(String pName) {
        return (NodeModeCategory) mCategories.get(pName);
    }
}
