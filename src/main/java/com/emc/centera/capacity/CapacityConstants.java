/*
 * Key strings and display labels for capacity figures, plus a sentinel for values that cannot be
 * reported. Each key constant has a label constant, except LARGEST_DISK_SIZE; the safe-free label
 * is spelled SAFE_FREE_CAPACITY_DISPLAY.
 */
package com.emc.centera.capacity;

/** 
 * Constants associated with the Capacity interface
 */
public final class CapacityConstants 
{
	/**
	 * Numeric sentinel for a figure that has no value; its label is NOT_AVAILABLE_DISPLAY.
	 */
	public static final long NOT_AVAILABLE = -1;
	
	public static final String PROTECTED_USER_CAPACITY = "protected_user_data";
	public static final String META_CAPACITY = "audit_and_meta_data";
	public static final String USED_CAPACITY = "used_capacity";
	public static final String FREE_CAPACITY = "free_capacity";
	public static final String SAFEFREE_CAPACITY = "safe_free_capacity";
	/**
	 * This is an alias, not a separate key: AVAILABLE_CAPACITY and SAFEFREE_CAPACITY are the same
	 * string, so a map keyed by these strings holds one entry for both, though their labels
	 * differ.
	 */
	public static final String AVAILABLE_CAPACITY = SAFEFREE_CAPACITY;
	public static final String OFFLINE_CAPACITY = "offline_capacity";
	public static final String SPARE_CAPACITY = "spare_capacity";
	public static final String SYSTEM_RESOURCES = "system_resources";
	public static final String TOTAL_CAPACITY = "total_capacity";
	public static final String USED_OBJECT_COUNT = "used_object_count";
	public static final String TOTAL_OBJECT_COUNT = "total_object_count";
	/**
	 * The key string does not follow the constant's name, so search for the string itself when
	 * tracing where this figure is read or written.
	 */
	public static final String REGENERATION_BUFFER_SIZE = "chwm_limit";
	public static final String LARGEST_DISK_SIZE = "largest_disk_size";
	
	public static final String NOT_AVAILABLE_DISPLAY = "N/A";
	public static final String PROTECTED_USER_CAPACITY_DISPLAY = 
							"Protected User Data";
	public static final String META_CAPACITY_DISPLAY = 
							"Audit & Metadata";
	public static final String USED_CAPACITY_DISPLAY = 
							"Used Capacity";
	public static final String FREE_CAPACITY_DISPLAY = 
							"Free Capacity";
	public static final String SAFE_FREE_CAPACITY_DISPLAY = 
							"Safe Free Capacity";
	public static final String AVAILABLE_CAPACITY_DISPLAY = 
							"Available Capacity";
	public static final String OFFLINE_CAPACITY_DISPLAY = 
							"Offline Capacity";
	public static final String SPARE_CAPACITY_DISPLAY =
							"Spare Capacity";
	public static final String SYSTEM_RESOURCES_DISPLAY =
							"System Resources";
	public static final String TOTAL_CAPACITY_DISPLAY =
							"Total Raw Capacity";
	public static final String USED_OBJECT_COUNT_DISPLAY =
							"Used Object Count";
	public static final String TOTAL_OBJECT_COUNT_DISPLAY =
							"Total Object Count";
	public static final String REGENERATION_BUFFER_SIZE_DISPLAY=
							"Regeneration Buffer";
}
