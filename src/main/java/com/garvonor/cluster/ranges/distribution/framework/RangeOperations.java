package com.garvonor.cluster.ranges.distribution.framework;

import com.emc.centera.logging.Logger;
import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.Ranges;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Container of range operations.
 */
public class RangeOperations implements Serializable, Collection {
 
	/**
	 * Version id for detecting changes to compatibility
	 */
	public static final long serialVersionUID = -1L;
	
    /**
     * Internal storage of range operations in a map
     */
    private Map map = new HashMap();

    /**
     * Lazily loaded InitRangeOperation class
     */
    static Class initRangeOperationClass;

    /**
     * Default ctor
     */
    public RangeOperations() {
    	
    }
    /**
     * @param rangeOperations
     */
    public RangeOperations(RangeOperations rangeOperations) {
    	// Entries are shared, not copied, so status changes on one container's operations show in
    	// the other.
    	addAll(rangeOperations);
    }

    /**
     * Adds a member to the map if it is not already present.
     * If present, its value is replaced.
     * @param rangeOperation
     */
    public void add(RangeOperation rangeOperation) {
		// Operations are both key and value, so membership follows RangeOperation equals/hashCode;
		// an equal operation replaces the stored one.
		this.map.put(rangeOperation, rangeOperation);
    }

    /**
     * Merges range operations that can be combined.
     * 
     * @return RangeOperations that have been merged
     */
    public RangeOperations merge() {
        
		// Merging works on a copy; this container is left unchanged.
		RangeOperations result = new RangeOperations(this);
		// Iterates over a snapshot because result is modified inside the loop.
		Iterator i = new ArrayList(result.asList()).iterator();
		
        while (i.hasNext()) {
        	RangeOperation rangeOperation1 = (RangeOperation) i.next();
        	// Skips an operation already merged away earlier in this loop.
        	if (!result.contains(rangeOperation1)) {
        		continue;
        	}
			// Fresh snapshot per outer element so operations already merged away are not retried,
			// though the snapshot can still include the current merged result itself.
			Iterator j = new ArrayList(result.asList()).iterator();
            
            RangeOperation mergedRangeOperation = rangeOperation1;
            
            while (j.hasNext()) {
                RangeOperation rangeOperation2 = (RangeOperation) j.next();                
                
                // A null result means the two cannot be combined; otherwise the merged operation
                // becomes the base for the remaining candidates.
                RangeOperation mergeAttempt = 
                	mergedRangeOperation.merge(rangeOperation2);

                if (mergeAttempt != null) {
            		// Both inputs are removed before the merged operation is added back below, so
            		// neither survives separately.
            		result.remove(mergedRangeOperation);
                    result.remove(rangeOperation2);
                    mergedRangeOperation = mergeAttempt;
                }
            }
            
            // Re-adds an operation that nothing merged with, or the final merge result, only when
            // absent.
            if (!result.contains(mergedRangeOperation)) {
        		result.add(mergedRangeOperation);
            }
        }
		
		return result;
    }
    
    /**
     * Removes from the container the range operation equal to the given one.
     * 
     * @param rangeOperation
     * @return true if the key is removed, i.e. if it is found in the map
     */
    public boolean remove(RangeOperation rangeOperation) {
    	return this.map.remove(rangeOperation) != null;
    }	
    
    /**
     * Tests to see if container contains this range operation.
     * 
     * @param rangeOperation
     * @return boolean indicating success/failure
     */
    public boolean contains(RangeOperation rangeOperation) {
    	// Uses get rather than containsKey, which gives the same answer because stored values are
    	// never null.
    	return this.map.get(rangeOperation) != null;
    }
    
    /**
     * @return an iterator over the values stored in the map
     */
    public Iterator iterator() {
		return this.map.values().iterator();
    }

	/**
	 * Exact match
	 * 
	 * @param rangeOperation
	 * @return
	 */
	public RangeOperation find(RangeOperation rangeOperation) {
		return (RangeOperation) this.map.get(rangeOperation);
	}

	/**
	 * Exact match
	 * 
	 * @param clazz
	 * @return
	 */
	public RangeOperations findOfType(Class clazz) {
		RangeOperations result = new RangeOperations();
		Iterator i = iterator();
		
		while (i.hasNext()) {
			RangeOperation rangeOperation = (RangeOperation) i.next();
			
			if (rangeOperation.getClass().equals(clazz)) {
				result.add(rangeOperation);
			}		
		}
		
		return result;
	}


	/**
	 * @param index
	 * @return the range operation at given index
	 */
	public RangeOperation getRangeOperation(int index) {
		// Index order follows HashMap iteration and can change whenever the map changes; every
		// call builds a new array.
		return (RangeOperation) this.map.values().toArray()[index];
	}

	public void execute() {
		RangeOperationsExecutor executor = 
			RangeDistributionConfigurator.getInstance().getRangeOperationsExecutor();
		
		executor.execute(this);
	}

	/**
	 * Sets the range operation status for the whole list.
	 * 
	 * @param rangeOperationStatus
	 */
	public void setRangeOperationStatus(
		RangeOperationStatus rangeOperationStatus) {
		
		Iterator i = iterator();
		
		while (i.hasNext()) {
			RangeOperation rangeOperation = (RangeOperation) i.next();
			rangeOperation.setRangeOperationStatus(rangeOperationStatus);
		}
	}
	
	/**
	 * Count the number of range operations with a given range
	 * 
	 * @param range
	 * @return
	 */
	public int countWithRange(Range range) {
		int count = 0;
		Iterator i = iterator();
		
		while (i.hasNext()) {
			RangeOperation rangeOperation = (RangeOperation) i.next();
	
			if (rangeOperation.getRanges().contains(range)) {
				count++;
			}
		}

		return count;
	}	

	/**
	 * Finds range operations with an equal range only
	 * 
	 * @param range
	 * @return
	 */
	public RangeOperations findWithRange(Range range) {
		RangeOperations result = new RangeOperations();
		Iterator i = iterator();
		
		while (i.hasNext()) {
			RangeOperation rangeOperation = (RangeOperation) i.next();
			Range localRange = rangeOperation.getRange();
	
			if (localRange != null) {
				if (localRange.equals(range)) {
					result.add(rangeOperation);
				}
			}
		}

		return result;
	}
	
	/**
	 * Finds range operations which match a certain timestamp 
	 * 
	 * @param timestamp
	 * @return
	 */
	public RangeOperations findWithTimestamp(long timestamp) {
		RangeOperations result = new RangeOperations();
		Iterator i = iterator();
		
		while (i.hasNext()) {
			RangeOperation rangeOperation = (RangeOperation) i.next();

			if (rangeOperation.getTimestamp() == timestamp) {
				result.add(rangeOperation);
			}
		}

		return result;
	}	
	
	/**
	 * Finds matching ranges only
	 * 
	 * @param range
	 * @return
	 */
	public RangeOperations findWithMatchingRange(Range range) {
		RangeOperations result = new RangeOperations();
		Iterator i = iterator();
		
		while (i.hasNext()) {
			RangeOperation rangeOperation = (RangeOperation) i.next();
	
			// Throws NullPointerException for an operation with no range, unlike findWithRange,
			// which skips those.
			if (rangeOperation.getRange().matches(range)) {
				result.add(rangeOperation);
			}
		}

		return result;
	}

	/**
	 * Discovers whether range operations with a specific status 
	 * are present in the list.
	 * 
	 * @return boolean indicating whether a range 
	 * operation with a status exists in the list
	 */
    public boolean hasWithStatus(RangeOperationStatus status) {
		Iterator i = iterator();
		
		while (i.hasNext()) {
			RangeOperation rangeOperation = (RangeOperation) i.next();
			
			// Throws NullPointerException for an operation whose status is null; findWithStatus
			// calls equals on the argument instead.
			if (rangeOperation.getRangeOperationStatus().
				equals(status)) {
				
				return true;
			}
		}

		return false;    	
    }
	
	/**
	 * Finds range operations with a matched rangeOwner
	 * 
	 * @param rangeOwner
	 * @return
	 */
	public RangeOperations findWithRangeOwner(RangeOwner rangeOwner) {
		RangeOperations result = new RangeOperations();
		Iterator i = iterator();
		
		while (i.hasNext()) {
			RangeOperation rangeOperation = (RangeOperation) i.next();
		
			// Throws NullPointerException for an operation with no owner.
			if (rangeOperation.getRangeOwner().equals(rangeOwner)) {
				result.add(rangeOperation);
			}
		}

		return result;
	}	

	/**
	 * Prints elements of this list to System.out.
	 */
	public void print() {
		Iterator i = iterator();
		
		while (i.hasNext()) {
			RangeOperation rangeOperation = (RangeOperation) i.next();
			System.out.println(rangeOperation.toString());
		}

		System.out.println();		
	}
		
    /**
     * Returns the number of range operations in this container.
     */
    public int size() {
        return this.map.size();
    }
    
    /**
     * @return a list copy of the values -- the map is not backed.
     */
    public List asList() {
    	return new ArrayList(this.map.values());
    }
    
	/**
	 * @return a string of the contained range operations
	 */
	public String toString() {
		return this.map.values().toString();
	}

	/**
	 * @param rangeOperations
	 */
	public void addAll(RangeOperations rangeOperations) {
		Iterator i = rangeOperations.iterator();
		
		while (i.hasNext()) {
			add((RangeOperation) i.next());
		}
	}	 

	/**
	 * Prints the contents of the range operations to a logger 
	 * at status level. With 100 or more operations and debug off,
	 * init operations are summarized by their ranges.
	 * 
	 * @param logger
	 */
	public void print(Logger logger) {
		Iterator i = iterator();

		// Below 100 operations, or with debug on, every operation is logged individually.
		if (size() < 100 || logger.IsDebug()) {
			while (i.hasNext()) {
				RangeOperation rangeOperation = 
					(RangeOperation) i.next();
				logger.Status(rangeOperation.toString());
			}
			
			return;
		}
			
		Ranges initRanges = new Ranges();
		int initCount = 0;
		
		while (i.hasNext()) {
			RangeOperation rangeOperation = (RangeOperation) 
				i.next();
			
			// The class is loaded by name once and cached in the static field, which avoids a
			// compile-time dependency on the implementation package.
			if (!rangeOperation.getClass().equals(initRangeOperationClass	== null ? initRangeOperationClass = 
					loadClass("com.garvonor.cluster.ranges.distribution.implementation.InitRangeOperation") : 
					initRangeOperationClass)) {
				
				// Non-init operations are still logged one per line in summary mode.
				logger.Status(rangeOperation.toString());
				continue;
			}

			initCount++;
			Range range = rangeOperation.getRange();
			
			// Each distinct range is listed once even if several init operations share it.
			if (!initRanges.contains(range)) {
				initRanges.add(range);
			}
		}
		
		// Nothing is logged for init operations when there are none.
		if (initCount > 0) {
			logger.Status(initCount + " RangeInit operations initing the following ranges:");
			initRanges.print(logger);
		}
	}
	
		/**
		 * Finds range operations with a status
		 * 
		 * @param status
		 * @return
		 */
		public RangeOperations findWithStatus(RangeOperationStatus status) {
			RangeOperations result = new RangeOperations();
			Iterator i = iterator();
			
			while (i.hasNext()) {
				RangeOperation rangeOperation = (RangeOperation) i.next();
			
				if (status.equals(rangeOperation.getRangeOperationStatus())) {
					result.add(rangeOperation);
				}
			}
	
			return result;
		}

	    /**
	     * Returns true if this map contains no key-value mappings.
	     * @return true if this map contains no key-value mappings
	     */
	    public boolean isEmpty() {
	        return this.map.isEmpty();
	    }

	    /**
	     * Returns true if this map contains a mapping for the specified
	     * key.
	     * @param o key whose presence in this map is to be tested
	     * @return true if this map contains a mapping for the specified
	     * key.
	     */
	    public boolean contains(Object o) {
	         return this.map.containsKey(o);
	    }

		public Object[] toArray() {
			return this.map.values().toArray();
		}

		public Object[] toArray(Object[] a) {
			return this.map.values().toArray(a);
		}

	    /**
	     * Accepts any object and always reports true, even when an equal element was replaced.
	     */
	    public boolean add(Object o) {
	    	this.map.put(o, o);
	    	return true;
	    }

	    /**
	     * Always returns true whether or not anything was removed, unlike remove(RangeOperation).
	     */
	    public boolean remove(Object o) {
	    	this.map.remove(o);
	    	return true;
	    }

	    public boolean containsAll(Collection c) {
	    	return this.map.values().containsAll(c);
	    }


	    /**
	     * Adds all elements of the specified collection to this container,
	     * replacing any equal elements already present.
	     *
	     * @param c elements to be stored
	     */
	    public boolean addAll(Collection c) {
	    	Iterator i = c.iterator();
	    	
	    	while (i.hasNext()) {
	    		Object o = i.next();
	    		add(o);
	    	}
	    	
	    	return true;
	    }

	    public boolean removeAll(Collection c) {
	    	Iterator i = c.iterator();
	    	
	    	while (i.hasNext()) {
	    		Object o = i.next();
	    		remove(o);
	    	}
	    	
	    	return true;
	    }

		/**
		 * Does nothing and reports no change.
		 */
		public boolean retainAll(Collection c) {
			return false;
		}

		public void clear() {
	    	this.map.clear();
		}

		/**
		 * @return long timestamp
		 */
		public long findMostRecentTimestamp() {
	    	// Starting at 0 means an empty container, or timestamps that are all zero or negative,
	    	// yields 0.
	    	long timestamp = 0;
	    	Iterator i = iterator();
	    	
	    	while (i.hasNext()) {
	    		RangeOperation rangeOperation = (RangeOperation) i.next();
	    		
	    		if (rangeOperation.getTimestamp() > timestamp) {
	    			timestamp = rangeOperation.getTimestamp();
	    		}
	    	}
	    
	    	return timestamp;	
		}
		
		/**
		 * @param timestamp
		 * @return
		 */
		public RangeOperations findWithMoreRecentTimestamp(long timestamp) {
	    	RangeOperations result = new RangeOperations();
	    	Iterator i = iterator();
	    	
			while (i.hasNext()) {
	    		RangeOperation rangeOperation = (RangeOperation) i.next();
		
	    		// Strictly greater, so operations with exactly the given timestamp are excluded.
	    		if (rangeOperation.getTimestamp() > timestamp) {
	    			result.add(rangeOperation);
	    		}
	        }
	    
	        return result;		
		}

		public interface RangeOperationFilter {
			boolean accept(RangeOperation rangeOperation);
		}

		static Class loadClass(String className)
		{
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				// Rethrows a missing class as an Error and keeps the original exception as its
				// cause.
				throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
			}
		}
}
