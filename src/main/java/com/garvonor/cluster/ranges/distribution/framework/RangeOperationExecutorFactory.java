/*
 * Keeps one shared registry that maps a Class key to a RangeOperationExecutor, plus a fallback
 * executor for classes with no entry. Callers register executors first and then look them up by
 * class. A later registration for the same class replaces the earlier one.
 */
package com.garvonor.cluster.ranges.distribution.framework;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Factory for obtaining a RangeOperationExecutor.
 * 
 */
public class RangeOperationExecutorFactory {
	private static final RangeOperationExecutorFactory instance = 
		new RangeOperationExecutorFactory();
	
	/**
	 * Keys are exact Class objects, so a subclass is not matched by its superclass's entry.
	 */
	private Map rangeOperationExecutors = new HashMap();	
	private RangeOperationExecutor defaultRangeOperationExecutor;
	
	public static RangeOperationExecutorFactory getInstance() {
		return instance;
	}
	
	public void registerDefaultRangeOperationExecutor(
		RangeOperationExecutor pDefaultRangeOperationExecutor) {
		
		this.defaultRangeOperationExecutor = pDefaultRangeOperationExecutor;
	}
	
	public void registerRangeOperationExecutor(
		Class clazz, 
		RangeOperationExecutor rangeOperationExecutor) {
		
		this.rangeOperationExecutors.put(
			clazz, rangeOperationExecutor);	
	}

	public RangeOperationExecutor getRangeOperationExecutor(Class clazz) {
		RangeOperationExecutor result = (RangeOperationExecutor) 
			this.rangeOperationExecutors.get(clazz);
		
		// This falls back to the default executor, which stays null until
		// registerDefaultRangeOperationExecutor has been called.
		if (result == null) {
			result = this.defaultRangeOperationExecutor;
		}
	
		return result;
	}	

	/**
	 * Returns the map's live values view, which leaves out the default executor.
	 */
	public Collection getRangeOperationExecutors() {
		return this.rangeOperationExecutors.values();
	}
}
