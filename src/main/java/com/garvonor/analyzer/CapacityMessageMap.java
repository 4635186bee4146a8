/*
 * Supplies one shared table of capacity message keys and display labels to the BasicMessageMap
 * base class; the single instance is created when the class loads.
 */
package com.garvonor.analyzer;

import com.emc.centera.logging.BasicMessageMap;

/**
 * a helper class for constructing all capacity messages
 */
public class CapacityMessageMap extends BasicMessageMap
{
    private static CapacityMessageMap instance = new CapacityMessageMap();

    private CapacityMessageMap()
    {
    }

    public static CapacityMessageMap getInstance()
    {
        return instance;
    }

    public String[][] getMessages()
    {
        // Each row pairs a key with its label, and the key Long.toString(-1) maps the value -1 to
        // N/A. A new array is built on every call, so a caller changing it affects no other
        // caller.
        String[][] Messages =
                {
                    { "free_capacity", "Free Capacity" },
                    { "safe_free_capacity", "Safe Free Capacity" },
                    { "audit_and_meta_data", "Audit & Metadata" },
                    { Long.toString(-1), "N/A" },
                    { "offline_capacity", "Offline Capacity" },
                    { "protected_user_data", "Protected User Data" },
                    { "spare_capacity", "Spare Capacity" },
                    { "system_resources", "System Resources" },
                    { "total_capacity", "Total Raw Capacity" },
                    { "used_capacity", "Used Capacity" },
                    { "used_object_count", "Used Object Count" }
        };

        return Messages;
    }
}
