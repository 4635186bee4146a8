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
 * Unlike the cleanup handlers, the new status is stored on every event with no check of the
 * previous status. Every RUNNING event therefore re-marks the destination range INCOMPLETE, and
 * SUCCEEDED or FAILED are acted on even without a prior RUNNING.
 */
public class BasicCopyRangeOperationStatusHandler implements RangeOperationStatusHandler {
    /**
     * Creates a default BasicCopyRangeOperationStatusHandler
     */
    public BasicCopyRangeOperationStatusHandler(Logger logger) {

    }

    /**
     *
     * @param rangeDefinition
     * @param rangeOwner
     * @param rangeOperation
     * @param rangeOperationStatus
     */
    public void onRangeOperationStatusChange(RangeDefinition rangeDefinition,
                                             RangeOwner rangeOwner,
                                             RangeOperation rangeOperation,
                                             RangeOperationStatus rangeOperationStatus) {
        //
        CopyRangeOperation copyRangeOperation = (CopyRangeOperation)rangeOperation;
        //
        copyRangeOperation.setRangeOperationStatus(rangeOperationStatus);
        //
        // update the state of the range on which the copy was started
        //
        if (RangeOperationStatus.RUNNING.equals(rangeOperationStatus)) {
            //
            // get the range from the copy range operation
            //
            Range r = copyRangeOperation.getDestinationRange();
            //
            // remove this range from the list
            //
            Ranges rs = rangeDefinition.getRanges().findAll(r);
            //
            rangeDefinition.getRanges().removeAll(rs);
            //
            // set status of range to INCOMPLETE
            //
            r.setRangeStatus(RangeStatus.INCOMPLETE);
            //
            // add the new range to the list of ranges
            //
            rangeDefinition.getRanges().add(r);
            //
        } else if (RangeOperationStatus.SUCCEEDED.equals(rangeOperationStatus)) {
            //
            // remove rangeOperation from rangeDefinition
            //
            rangeDefinition.getRangeOperations().remove(copyRangeOperation);
            //
            // get the range from the copy range operation
            //
            Range r = copyRangeOperation.getDestinationRange();
            //
            // remove this range from the list
            //
            Ranges rs = rangeDefinition.getRanges().findAll(r);
            //
            rangeDefinition.getRanges().removeAll(rs);
            //
            // set the status to COMPLETE
            //
            r.setRangeStatus(RangeStatus.COMPLETE);
            //
            // add the new range to the list of ranges
            //
            rangeDefinition.getRanges().add(r);
            //
        } else if (RangeOperationStatus.FAILED.equals(rangeOperationStatus)) {
            //
            // remove rangeOperation from rangeDefinition
            //
            rangeDefinition.getRangeOperations().remove(copyRangeOperation);
            //
            // get the range from the copy range operation
            //
            Range r = copyRangeOperation.getDestinationRange();
            //
            // remove this range from the list
            //
            Ranges rs = rangeDefinition.getRanges().findAll(r);
            //
            rangeDefinition.getRanges().removeAll(rs);
            //
            // set status of range to INCOMPLETE
            //
            r.setRangeStatus(RangeStatus.INCOMPLETE);
            //
            // add the new range to the list of ranges
            //
            rangeDefinition.getRanges().add(r);
        }
    }
    
    /**
     * BasicCopyRangeOperationStatusHandler provides functionality to 
     * handle RangeOperationStatus for RangeOperations for RangeOwners. 
     * Status maybe IDLE, RUNNING, FAILED, SUCCEEDED. This handler provides 
     * specialized functionality for the CopyOperation RangeOperation. 
     * CopyOperation specific functionality is:<br><br>
     *
     * each time a status is RUNNING, the status of the range will be set to 
     * INCOMPLETE.<br><br>
     *
     * if the status is SUCCEEDED on a RangeOperation of type CopyOperation for a range, 
     * the status is set to COMPLETE.<br><br> 
     * 
     * if the status is FAILED on a RangeOperation of type CopyOperation for a range, 
     * the status is set to INCOMPLETE.<br><br>
     * 
     */    
}
