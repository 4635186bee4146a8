package com.garvonor.cluster.ranges.distribution.implementation;

import com.emc.centera.logging.Logger;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.RangeOwnerStatus;
import com.garvonor.cluster.ranges.RangeStatus;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatusHandler;

/**
 * Reacts to status changes of a CleanupDatabaseRangeOperation; the handled transitions are null or
 * IDLE to RUNNING, then RUNNING to SUCCEEDED or FAILED. Any other combination is ignored.
 */
public class BasicCleanupDatabaseRangeOperationStatusHandler implements RangeOperationStatusHandler {
    private Logger logger;
    /**
     * Creates a default BasicCleanupDatabaseRangeOperationStatusHandler
     */
    public BasicCleanupDatabaseRangeOperationStatusHandler(Logger logger) {
        this.logger = logger;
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
        // The cast throws ClassCastException if this handler is registered for another operation
        // type.
        CleanupDatabaseRangeOperation cleanupDatabaseRangeOperation = (CleanupDatabaseRangeOperation)rangeOperation;
        //
        if ((RangeOperationStatus.RUNNING.equals(rangeOperationStatus)) &&
            ((rangeOperation.getRangeOperationStatus() == null) ||
             RangeOperationStatus.IDLE.equals(rangeOperation.getRangeOperationStatus()))) {
            //
            // first time RUNNING: set status to RUNNING
            //
            cleanupDatabaseRangeOperation.setRangeOperationStatus(rangeOperationStatus);
            //
            Ranges ranges = rangeDefinition.getRanges().findWithRangeOwner(rangeOwner);
            // Marks every range of the given rangeOwner EMPTY, but only on the first RUNNING
            // event; repeated RUNNING events fall through all branches.
            ranges.setRangeStatus(RangeStatus.EMPTY);
            //
        } else if (RangeOperationStatus.SUCCEEDED.equals(rangeOperationStatus) && RangeOperationStatus.RUNNING.equals(rangeOperation.getRangeOperationStatus())) {
            //
            cleanupDatabaseRangeOperation.setRangeOperationStatus(rangeOperationStatus);
            //
            // remove rangeOperation from rangeDefinition
            //
            rangeDefinition.getRangeOperations().remove(cleanupDatabaseRangeOperation);
            //
            logger.Status("CleanupDatabaseRangeOperation Succeeded, setting RangeOwnerStatus to FREE on " + rangeOwner);
            //
            rangeOwner.setRangeOwnerStatus(RangeOwnerStatus.UNASSIGNED);
            //
            rangeDefinition.getRanges().removeAll( rangeDefinition.getRanges().findWithRangeOwner(rangeOwner) );
            //
        } else if (RangeOperationStatus.FAILED.equals(rangeOperationStatus) && RangeOperationStatus.RUNNING.equals(rangeOperation.getRangeOperationStatus())) {
            //
            cleanupDatabaseRangeOperation.setRangeOperationStatus(rangeOperationStatus);
            //
            // remove rangeOperation from rangeDefinition
            //
            rangeDefinition.getRangeOperations().remove(cleanupDatabaseRangeOperation);
            //
            // set the status of the operation's rangeOwner to UNASSIGNED
            //
            RangeOwner ro = rangeDefinition.getRangeOwners().find(cleanupDatabaseRangeOperation.getRangeOwner());
            // On failure the owner is looked up from the operation itself rather than the
            // rangeOwner parameter, and its ranges are left in place. find may return null when
            // the owner is no longer listed, which would throw here.
            ro.setRangeOwnerStatus(RangeOwnerStatus.UNASSIGNED);
        }
    }
    /**
     * BasicCleanupDatabaseRangeOperationStatusHandler provides functionality to 
     * handle RangeOperationStatus for RangeOperations for RangeOwners. 
     * Status maybe IDLE, RUNNING, FAILED, SUCCEEDED. This handler provides 
     * specialized functionality for the CleanupDatabaseOperation RangeOperation. 
     * CleanupDatabaseOperation specific functionality is:<br><br>
     *
     * the first time a status is RUNNING on a RangeOperation of type 
     * CleanupDatabaseOperation for RangeOwner, <br> 
     * the status of all ranges for this RangeOwner will be set to EMPTY. <br><br>
     *
     * if follow-up RUNNING events are received, no action is taken.<br><br>
     * 
     * if the status is SUCCEEDED on a RangeOperation of type CleanupDatabaseOperation for a
     * RangeOwner, <br>
     * all ranges for this RangeOwner will be removed, the RangeOperation is retired 
     * and the status of the RangeOwner is set to UNASSIGNED.<br><br>
     * 
     * if the status is FAILED on a RangeOperation of type CleanupDatabaseOperation for the
     * RangeOwner, <br>
     * the RangeOperation is retired and the status of its RangeOwner is set to UNASSIGNED.<br><br> 
     */
}
