package com.garvonor.cluster.ranges.distribution.framework;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Specifies a status for a range operation. 
 *
 */

public class RangeOperationStatus implements Serializable {

	/**
	 * Version id for detecting changes to compatibility 
	 */
	private static final long serialVersionUID = -7445745398003428971L;

	/**
	 * Static storage of range operation status objects in array 
	 */
	private static final RangeOperationStatus[] RANGE_OPERATION_STATUS_ARRAY = 
		new RangeOperationStatus[4];

	/**
	 * Static storage of string ids and range operation 
	 * status objects in map 
	 */
    private static transient Map statuses = new HashMap();
    
    /**
     * Predefined Range Operation stati
     */
	public static final RangeOperationStatus IDLE =
		new RangeOperationStatus(0, "Idle");
	
	/**
	 * Each constant's id doubles as its index in the array, so ids must stay within 0..3 and be
	 * unique.
	 */
	public static final RangeOperationStatus RUNNING =
		new RangeOperationStatus(1, "Running");
	
	public static final RangeOperationStatus SUCCEEDED =
		new RangeOperationStatus(2, "Succeeded");

	public static final RangeOperationStatus FAILED =
		new RangeOperationStatus(3, "Failed");		
	
	/**
	 * Instance id
	 */
	private final int id;
    
	/**
	 * Instance description
	 */
    private transient String description;

    /**
     * Initializes a range operation status at creation time
     * and stores the initialized status in an array
     * and map.
     * 
     * @param id
     * @param description
     */
    private RangeOperationStatus(int id, String description) {
		// The array and map are declared above the constants, so they exist by the time these
		// constructors run; moving them below would make the constructor throw
		// NullPointerException.
		this.id = id;
		this.description = description;
		
		// A second status with an id already in use would silently replace the earlier one here
		// and in readResolve.
		RANGE_OPERATION_STATUS_ARRAY[id] = this;
		statuses.put(description, this);
	}
    
	/**
	 * @return Returns the id.
	 */
	public int getId() {
		return this.id;
	}
	
	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return this.description;
	}
	
	/**
	 * @return a string representation of a range operation status
	 */
	public String toString() {
		return new StringBuffer()
			.append("RangeOperationStatus.")
			.append(this.description).toString();
	}
	
	/**
	 * Overridden hash code.
	 * @return this object's id.
	 */
    public int hashCode() {
        // Hash code is the id, but equals is not overridden, so equality stays identity; this
        // holds only because readResolve keeps a single instance per id.
        return this.id;
    }

    /**
     * Keeps the predefined instances unique on deserialization.
     */
    private Object readResolve() {
    	// The description is transient and would be null after deserialization; resolving by id
    	// restores the canonical instance with its description.
    	return RANGE_OPERATION_STATUS_ARRAY[this.id];
    }

    /**
     * Finds a range operation status in the map by description
     * 
     * @param description
     * @return a range operation status
     */
	public static RangeOperationStatus getRangeOperationStatus(
		String description) {
		
		// Lookup is by exact description, for example "Running"; an unknown or differently cased
		// string returns null.
		return (RangeOperationStatus) statuses.get(description);
	}

	/**
	 * Finds a range operation status in the array by id
	 * 
	 * @param id
	 * @return
	 */
	public static RangeOperationStatus getRangeOperationStatus(int id) {
		// An id outside 0..3 throws ArrayIndexOutOfBoundsException rather than returning null.
		return RANGE_OPERATION_STATUS_ARRAY[id];
	}
}
