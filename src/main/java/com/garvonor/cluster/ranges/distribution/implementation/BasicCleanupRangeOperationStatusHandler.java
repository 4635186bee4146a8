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
 * Reacts to status changes of a CleanupRangeOperation for a single range. SUCCEEDED and FAILED are
 * only acted on after RUNNING, and both remove the operation and every range matching its range.
 */
public class BasicCleanupRangeOperationStatusHandler implements RangeOperationStatusHandler {
    /**
     * Creates a default BasicCleanupRangeOperationStatusHandler
     */
    public BasicCleanupRangeOperationStatusHandler(Logger logger) {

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
        // The cast throws ClassCastException for any other operation type. The range is replaced
        // by removing all matches before adding it back as EMPTY, so the list keeps a single entry
        // for it.
        CleanupRangeOperation cleanupRangeOperation = (CleanupRangeOperation)rangeOperation;
        //
        if ((RangeOperationStatus.RUNNING.equals(rangeOperationStatus)) &&
            ((rangeOperation.getRangeOperationStatus() == null) ||
             (RangeOperationStatus.IDLE.equals(rangeOperation.getRangeOperationStatus())))) {               
            //
            // first time RUNNING: set status to RUNNING
            //
            cleanupRangeOperation.setRangeOperationStatus(rangeOperationStatus);
            //
            // get the range from the cleanup range operation
            //
            Range r = cleanupRangeOperation.getRange();
            //
            // remove this range from the list
            //
            Ranges rs = rangeDefinition.getRanges().findAll(r);
            //
            rangeDefinition.getRanges().removeAll(rs);
            //
            // set status of range to EMPTY
            //
            r.setRangeStatus(RangeStatus.EMPTY);
            //
            // add the new range to the list of ranges
            //
            rangeDefinition.getRanges().add(r);
            //
        } else if (RangeOperationStatus.SUCCEEDED.equals(rangeOperationStatus) && RangeOperationStatus.RUNNING.equals(rangeOperation.getRangeOperationStatus())) {
            //
            cleanupRangeOperation.setRangeOperationStatus(rangeOperationStatus);
            //
            // remove rangeOperation from rangeDefinition
            //
            rangeDefinition.getRangeOperations().remove(cleanupRangeOperation);
            //
            // get the range from the cleanup range operation
            //
            Range r = cleanupRangeOperation.getRange();
            //
            // remove this range from the list
            //
            Ranges rs = rangeDefinition.getRanges().findAll(r);
            //
            rangeDefinition.getRanges().removeAll(rs);
            //
        } else if (RangeOperationStatus.FAILED.equals(rangeOperationStatus) && RangeOperationStatus.RUNNING.equals(rangeOperation.getRangeOperationStatus())) {
            //
            cleanupRangeOperation.setRangeOperationStatus(rangeOperationStatus);
            //
            // remove rangeOperation from rangeDefinition
            //
            rangeDefinition.getRangeOperations().remove(cleanupRangeOperation);
            //
            // get the range from the cleanup range operation
            //
            Range r = cleanupRangeOperation.getRange();
            //
            // remove this range from the list
            //
            Ranges rs = rangeDefinition.getRanges().findAll(r);
            //
            rangeDefinition.getRanges().removeAll(rs);
            //
        }
    }

    /**
     * BasicCleanupRangeOperationStatusHandler provides functionality to 
     * handle RangeOperationStatus for RangeOperations for RangeOwners. 
     * Status maybe IDLE, RUNNING, FAILED, SUCCEEDED. This handler provides 
     * specialized functionality for the CleanupOperation RangeOperation. 
     * CleanupOperation specific functionality is:<br><br>
     *
     * the first time a status is RUNNING on a RangeOperation of type 
     * CleanupOperation for range for RangeOwner, <br>
     * the status of the range will be set to EMPTY.<br><br>
     * 
     * if follow-up RUNNING events are received, no action is taken.<br><br>
     * 
     * if the status is SUCCEEDED on a RangeOperation of type CleanupOperation, <br>
     * the ranges matching the operation's range will be removed and the RangeOperation is retired.<br><br> 
     * 
     * if the status is FAILED on a RangeOperation of type CleanupOperation, <br>
     * the ranges matching the operation's range will be removed and the RangeOperation is retired.<br><br> 
     * 
     */
}
