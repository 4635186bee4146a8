/*
 * Describes copying a source range from one owner into a destination range. The destination is
 * held in the inherited range field and the source in sourceRange. The two-argument constructor
 * checks that both ranges are present and match, merge builds combined copies through that
 * constructor, and getRanges caches both ranges together.
 */
package com.garvonor.cluster.ranges.distribution.implementation;

import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 *
 * This RangeOperation contains the information needed to copy ranges from one node to another.
 *
 */

public class CopyRangeOperation extends BasicRangeOperation {

	public static final long serialVersionUID = -1;
		
	/**
	 * The range copied from, while the inherited range field is the destination.
	 */
	Range sourceRange;

	public CopyRangeOperation(RangeOwner owner, Range destinationRange, Range sourceRange, RangeOperationStatus status, long timestamp) {
		super(owner, destinationRange, status, timestamp);
		this.sourceRange = sourceRange;
	}
	
	/**
	 * The operation's owner is the source range's owner, not the destination's.
	 */
	public CopyRangeOperation(Range sourceRange, Range destinationRange) {
		super(sourceRange.getRangeOwner(), destinationRange);
		
		if(sourceRange == null) {
			throw new IllegalArgumentException("Source Range can't be null.");
		}
		if(destinationRange == null) {
			throw new IllegalArgumentException("Destination Range can't be null.");
		}
		if(!sourceRange.matches(destinationRange)) {
			throw new IllegalArgumentException("Source Range doesn't match Destination Range.");
		}
		this.sourceRange = sourceRange;
	}
	
	/**
	 * Both the sources and the destinations must merge; if either Range.merge returns null, the
	 * result is null. The result goes through the validating constructor, which throws
	 * IllegalArgumentException if the merged source doesn't match the merged destination.
	 */
	public RangeOperation merge(RangeOperation rangeOperation) {
		RangeOperation toReturn = null;
		if(rangeOperation instanceof CopyRangeOperation) {
			CopyRangeOperation copyRangeOperation = (CopyRangeOperation)rangeOperation;
			Range sourceRange = this.sourceRange.merge(copyRangeOperation.sourceRange);
			Range destinationRange = this.range.merge(copyRangeOperation.range);
			if(sourceRange != null && destinationRange != null) {
				toReturn = new CopyRangeOperation(sourceRange, destinationRange);
			}
		}
		return toReturn;
	}
	
	/**
	 * Built from the destination range and the owner, the same fields equals compares, so equal
	 * operations hash alike; the source range takes no part.
	 */
	public int hashCode() {
		HashCodeBuilder builder = new HashCodeBuilder();
		builder.append(range);
		builder.append(rangeOwner);
		return builder.toHashCode();
	}

	public boolean equals(Object object) {
		if(object instanceof CopyRangeOperation) {
			CopyRangeOperation copyRangeOperation = (CopyRangeOperation)object;
			return range.equals(copyRangeOperation.range) && rangeOwner.equals(copyRangeOperation.rangeOwner);
		} else {
			return false;
		}
	}

	public Range getDestinationRange() {
		return range;
	}

	public Range getSourceRange() {
		return sourceRange;
	}

	public String toString() {
		return new StringBuffer()
			.append("Copy")
			.append(" [").append(sourceRange.getLowerAsString())
			.append("-").append(sourceRange.getUpperAsString())
			.append("[ from: ").append(sourceRange.getRangeOwner())
			.append(" to: ").append(range.getRangeOwner())
			.append(" timestamp: ").append(getTimestamp())
			.append(" status: ").append(getRangeOperationStatus())
			.toString();
	}
	
	/**
	 * Built on the first call from the destination and then the source, and kept in the inherited
	 * ranges field, so later calls return that same object.
	 */
	public Ranges getRanges() {
		if(ranges == null) {
			ranges = new Ranges();
			ranges.add(range);
			ranges.add(sourceRange);
		}
		return ranges;
	}

	/**
	 * A copy is reported FAILED when a node is removed, unlike both cleanup operations, which
	 * report SUCCEEDED.
	 */
	public RangeOperationStatus getStatusUponNodeRemoval() {
		return RangeOperationStatus.FAILED;
	}

	/**
	 * True if the owner is on either the source or the destination side of the copy.
	 */
	public boolean usesRangeOwner(RangeOwner pRangeOwner) {
		return sourceRange.getRangeOwner().equals(pRangeOwner) || range.getRangeOwner().equals(pRangeOwner);
	}

}
