/*
 * Describes repairing a destination range from a matching source range, where the inherited range
 * field holds the destination. Two repairs merge only when both their sources and their
 * destinations merge. Equality and hashing use the destination alone, so repairs into the same
 * range from different sources count as equal. getRanges builds and caches a Ranges holding
 * destination and source. After a node is removed the operation is reported as failed.
 */
package com.garvonor.cluster.ranges.distribution.implementation;

import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class RepairRangeOperation extends BasicRangeOperation
{
	public static final long serialVersionUID = 6254971704234119111L;

	/**
	 * The range the repair reads from; the inherited range field is where it writes.
	 */
	Range sourceRange;
	
	public RepairRangeOperation(
		RangeOwner rangeOwner, 
		Range range,
		Range sourceRange,
		RangeOperationStatus rangeOperationStatus,
		long timestamp)
	{
		super(rangeOwner, range, rangeOperationStatus, timestamp);
		this.sourceRange = sourceRange;
	}
	
	public RepairRangeOperation(Range sourceRange, Range destinationRange)
	{
		// The operation's owner is taken from the source range, while the stored range is the
		// destination.
		super(sourceRange.getRangeOwner(), destinationRange);

		if (sourceRange == null)
			throw new IllegalArgumentException("Source Range can't be null.");
		if (destinationRange == null)
			throw new IllegalArgumentException("Destination Range can't be null.");
		// The source must satisfy Range.matches against the destination, otherwise construction
		// fails.
		if (!sourceRange.matches(destinationRange))
			throw new IllegalArgumentException("Source Range doesn't match Destination Range.");	
		
		this.sourceRange = sourceRange;
	}
	
	public RangeOperation merge(RangeOperation toMerge)
	{
		RangeOperation result = null;
		
		if (toMerge instanceof RepairRangeOperation)
		{
			RepairRangeOperation toMergeCopy = (RepairRangeOperation)toMerge;
			
			Range
				mergedSourceRange = sourceRange.merge(toMergeCopy.sourceRange),
				mergedDestinationRange = range.merge(toMergeCopy.range);
		
			// Both pairs must merge. If either Range.merge returns null, the result is null and
			// the operations stay separate.
			if (mergedSourceRange != null && mergedDestinationRange != null)
				result = new RepairRangeOperation(mergedSourceRange, mergedDestinationRange);
		}
		
		return result;
	}

	/**
	 * Hashes only the destination, the same field that equals compares.
	 */
	public int hashCode()
	{
		return new HashCodeBuilder().append(range).toHashCode();
	}

	public boolean equals(Object object)
	{
		if (object instanceof RepairRangeOperation)
		{
			RepairRangeOperation repairRangeOperation = 
				(RepairRangeOperation)object;
			
			// For a repair argument, equals throws AssertionError instead of returning when this
			// object's source or destination is null.
			if (this.sourceRange == null)
				throw new AssertionError("sourceRange is null");
			if (this.range == null)
				throw new AssertionError("destinationRange is null");

			return this.range.equals(repairRangeOperation.range);
		}

		return false;
	}

	public String toString()
	{
		return 
			"Repair [" + 
			sourceRange.getLowerAsString() + 
			"-" + 
			sourceRange.getUpperAsString() + 
			"[ from: " +
			sourceRange.getRangeOwner() + 
			" to: " + 
			range.getRangeOwner() + 
			" timestamp: " + 
			timestamp + 
			" status: " + 
			rangeOperationStatus;
	}

	public boolean usesRangeOwner(RangeOwner pRangeOwner)
	{

		return
			sourceRange.getRangeOwner().equals(pRangeOwner) || range.getRangeOwner().equals(pRangeOwner);
	}	
	
	public Range getSourceRange()
	{
		return sourceRange;
	}
		
	public Range getDestinationRange()
	{
		return range;
	}
	
	public Ranges getRanges()
	{
		// Built on the first call and cached in the inherited ranges field. Later calls return the
		// same object, and it is not rebuilt afterwards.
		if (ranges == null)
		{
			ranges = new Ranges();
			ranges.add(range);
			ranges.add(sourceRange);
		}
		return ranges;
	}
	
	/**
	 * Always FAILED, unlike a keep operation, which reports SUCCEEDED.
	 */
	public RangeOperationStatus getStatusUponNodeRemoval()
	{
		return RangeOperationStatus.FAILED;
	}
}
