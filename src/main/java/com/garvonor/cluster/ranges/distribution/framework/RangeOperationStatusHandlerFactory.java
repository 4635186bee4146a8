/*
 * Holds one shared registry of status handlers, keyed by the concrete class of a range operation.
 * A default handler is returned when no class matches.
 */
package com.garvonor.cluster.ranges.distribution.framework;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class RangeOperationStatusHandlerFactory {
	private static final RangeOperationStatusHandlerFactory instance = 
		new RangeOperationStatusHandlerFactory();
	
	private Map rangeOperationStatusHandlers = new HashMap();	
	private RangeOperationStatusHandler defaultRangeOperationStatusHandler;
	
	public static RangeOperationStatusHandlerFactory getInstance() {
		return instance;
	}
	
	/**
	 * This one-argument overload sets the default handler rather than adding a keyed entry.
	 */
	public void registerRangeOperationStatusHandler(
		RangeOperationStatusHandler 
			pDefaultRangeOperationStatusHandler) {
		
		this.defaultRangeOperationStatusHandler = 
			pDefaultRangeOperationStatusHandler;
	}
	
	public void registerRangeOperationStatusHandler(
		Class clazz, 
		RangeOperationStatusHandler 
			rangeOperationStatusHandler) {
		
		this.rangeOperationStatusHandlers.put(
			clazz, rangeOperationStatusHandler);	
	}

	public RangeOperationStatusHandler getRangeOperationStatusHandler(
		RangeOperation rangeOperation) {
		
		// Looks up the operation's exact runtime class, so a null operation throws
		// NullPointerException. With no entry and no default set, the result is null.
		RangeOperationStatusHandler result = (RangeOperationStatusHandler) 
			this.rangeOperationStatusHandlers.get(
				rangeOperation.getClass());

		if (result == null) {
			result = this.defaultRangeOperationStatusHandler;
		}
	
		return result;
	}	

	/**
	 * Returns the live values of the keyed handlers only, without the default.
	 */
	public Collection getRangeOperationExecutors() {
		return this.rangeOperationStatusHandlers.values();
	}
}
