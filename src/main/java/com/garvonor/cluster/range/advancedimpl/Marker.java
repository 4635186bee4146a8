package com.garvonor.cluster.range.advancedimpl;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A Marker Object records how far an operation on a pseudo range has progressed.
 *
 */

public class Marker implements Serializable{
	
	/** 
	 * id of the run
	 */
	protected long runID;
	/** key of the pseudo range the marker refers to */
	protected String pseudoRangeKey;
	/** the timestamp of the operation */
	protected long operationTimestamp;
	/** delta by which the progress should be incremented */
	protected long progressContribution;
	
	/**
	 * Changing the fields breaks deserialization of stored markers unless this value is kept in
	 * step.
	 */
	private static final long serialVersionUID = 0L;

	/**
	 * progressContribution is the amount added to progress when this marker is reached.
	 */
	public Marker(long runID,String pseudoRangeKey,
			long operationTimestamp,long progressContribution){
		this.runID = runID;
		this.pseudoRangeKey = pseudoRangeKey;
		this.operationTimestamp = operationTimestamp;
		this.progressContribution = progressContribution;
	}
	

	public String toString(){
		return new ToStringBuilder(this)
				.append("runID",runID)
				.append("pseudoRangeKey",pseudoRangeKey)
				.append("operationTimestamp",operationTimestamp)
				.append("progressContribution",progressContribution)
				.toString();
			
	}
	
	public long getRunID() {
		return runID;
	}
	
	public String getPseudoRangeKey() {
		return pseudoRangeKey;
	}
	
	public long getOperationTimestamp() {
		return operationTimestamp;
	}
	
	public long getProgressContribution() {
		return progressContribution;
	}
	
	
}
