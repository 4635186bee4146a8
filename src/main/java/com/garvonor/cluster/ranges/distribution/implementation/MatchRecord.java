/*
 * Pairs one range with an owner and two overlap scores, and orders records so that higher scores
 * sort first. The text form breaks the final tie.
 */
package com.garvonor.cluster.ranges.distribution.implementation;

import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeOwner;

class MatchRecord implements Comparable
{
	public Range range;
	public float completeOverlap;
	public float overlap;
	public RangeOwner rangeOwner;
	
	public MatchRecord(Range range, RangeOwner rangeOwner, float completeOverlap, float overlap)
	{
		this.range = range;
		this.rangeOwner = rangeOwner;
		this.completeOverlap = completeOverlap;
		this.overlap = overlap;
	}
	
	public String toString()
	{
		return 
			rangeOwner.getId() + ":" + range.getLowerAsString() + "-" + range.getUpperAsString() + "\r\n";
	}
	
	/**
	 * Larger overlap values sort earlier, giving descending order. The first two tests compare
	 * completeOverlap with the other record's overlap before the like-for-like comparisons.
	 */
	public int compareTo(Object o)
	{
		MatchRecord r = (MatchRecord)o;
		
		if (this.completeOverlap > r.overlap)
			return -1;
		if (this.overlap < r.completeOverlap)
			return 1;
		if (this.overlap > r.overlap)
			return -1;
		if (this.overlap < r.overlap)
			return 1;
		if (this.completeOverlap > r.completeOverlap)
			return -1;
		if (this.completeOverlap < r.completeOverlap)
			return 1;
			
		// Equal scores fall back to comparing "id:lower-upper" text, so only records with the same
		// owner id and bounds compare as 0.
		return toString().compareTo(r.toString());
	}	
}
