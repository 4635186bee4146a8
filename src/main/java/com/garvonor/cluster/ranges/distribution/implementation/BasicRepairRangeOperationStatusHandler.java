package com.garvonor.cluster.ranges.distribution.implementation;

import com.emc.centera.logging.Logger;
import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.RangeStatus;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatusHandler;

/**
 *
 * This handler handles the status notifications of a RepairRangeOperation.
 * It stores the new status on the operation and sets the matching status on its
 * destination range in the RangeDefinition.
 *
 */

public class BasicRepairRangeOperationStatusHandler implements RangeOperationStatusHandler {

	public BasicRepairRangeOperationStatusHandler(Logger logger) {
	}
	
	/**
	 * The cast throws ClassCastException if any operation other than a RepairRangeOperation is
	 * passed. The status is stored on the operation for every status, including ones not handled
	 * below.
	 */
	public void onRangeOperationStatusChange(RangeDefinition d1, RangeOwner rangeOwner, RangeOperation rangeOperation, RangeOperationStatus status) {
		RepairRangeOperation repairRangeOperation = (RepairRangeOperation)rangeOperation;
		repairRangeOperation.setRangeOperationStatus(status);
		if(RangeOperationStatus.RUNNING.equals(status)) {
			Range r2 = repairRangeOperation.getDestinationRange();
			// Every range that findAll matches is removed before the destination range is
			// re-added. This leaves one entry holding the new status instead of a duplicate next
			// to the old one.
			Ranges rangesFound = d1.getRanges().findAll(r2);
			d1.getRanges().removeAll(rangesFound);
			r2.setRangeStatus(RangeStatus.INCOMPLETE);
			d1.getRanges().add(r2);
		} else if(RangeOperationStatus.SUCCEEDED.equals(status)) {
			// remove the finished operation
			d1.getRangeOperations().remove(repairRangeOperation);
			// set status to COMPLETE
			Range r2 = repairRangeOperation.getDestinationRange();
			Ranges rangesFound = d1.getRanges().findAll(r2);
			d1.getRanges().removeAll(rangesFound);
			r2.setRangeStatus(RangeStatus.COMPLETE);
			d1.getRanges().add(r2);
		} else if(RangeOperationStatus.FAILED.equals(status)) {
			// On failure the operation is dropped just as on success. Only the range status
			// differs: it goes back to INCOMPLETE, not COMPLETE.
			d1.getRangeOperations().remove(repairRangeOperation);
			// set status back to INCOMPLETE
			Range r2 = repairRangeOperation.getDestinationRange();
			Ranges rangesFound = d1.getRanges().findAll(r2);
			d1.getRanges().removeAll(rangesFound);
			r2.setRangeStatus(RangeStatus.INCOMPLETE);
			d1.getRanges().add(r2);
		}
	}

}
