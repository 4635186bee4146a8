package com.garvonor.cluster.ranges.distribution.implementation;

import com.emc.centera.logging.Logger;
import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.RangeOwnerStatus;
import com.garvonor.cluster.ranges.RangeStatus;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatusHandler;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperations;

import java.util.Iterator;

/**
 * Reacts to status changes of an InitRangeOperation. Several init operations can share a timestamp
 * and range, and completion is only declared once all of them are SUCCEEDED or IDLE.
 */
public class BasicInitRangeOperationStatusHandler implements RangeOperationStatusHandler {
    private Logger logger;
    
    /**
     * Creates a default BasicInitRangeOperationStatusHandler
     */
    public BasicInitRangeOperationStatusHandler(Logger logger) {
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
        InitRangeOperation initRangeOperation = (InitRangeOperation)rangeOperation;
        //
        if ((RangeOperationStatus.RUNNING.equals(rangeOperationStatus)) && 
            ((initRangeOperation.getRangeOperationStatus() == null) || 
             (initRangeOperation.getRangeOperationStatus().equals(RangeOperationStatus.IDLE)))) {
            //
            // if the rangeOwner is unavailable, the InitRangeOperation will be set to IDLE
            //
            if (RangeOwnerStatus.UNAVAILABLE.equals(rangeOwner.getRangeOwnerStatus())) {
                //
                // an initRangeOperation may only be switched from IDLE to RUNNING if the
                // assigned rangeOwner is not UNAVAILABLE
                //
                initRangeOperation.setRangeOperationStatus(RangeOperationStatus.IDLE);
            } else {
                // An UNAVAILABLE owner keeps the operation IDLE, but the range is still marked
                // INCOMPLETE below.
                initRangeOperation.setRangeOperationStatus(rangeOperationStatus);
            }
            //
            // get the range from the init range operation
            //
            Range r = initRangeOperation.getRange();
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
        } else if ((RangeOperationStatus.SUCCEEDED.equals(rangeOperationStatus)) || (RangeOperationStatus.IDLE.equals(rangeOperationStatus))) {
            // IDLE is treated like SUCCEEDED here, so an operation parked because of an
            // unavailable owner does not block completion of the group.
            initRangeOperation.setRangeOperationStatus(rangeOperationStatus);
            //
            // check if ALL rangeOperations for this timestamp have been performed on ALL ranges.
            // if so, the status of the range is set to COMPLETE and all rangeOperations with this timestamp will 
            // be removed from the rangeDefinition 
            //
            RangeOperations allInitRangeOperations = rangeDefinition.getRangeOperations().findOfType(InitRangeOperation.class);
            // The group is the init operations with this operation's timestamp whose range matches
            // this operation's range.
            RangeOperations initRangeOperations = allInitRangeOperations.findWithTimestamp(initRangeOperation.getTimestamp()).findWithMatchingRange(initRangeOperation.getRange());
            int numSucceeded = initRangeOperations.findWithStatus(RangeOperationStatus.SUCCEEDED).size();
            int numIdle = initRangeOperations.findWithStatus(RangeOperationStatus.IDLE).size();
            // Example: three operations in the group with two SUCCEEDED and one IDLE gives 3 == 2
            // + 1, so the group counts as done. With one still RUNNING it is not.
            if (initRangeOperations.size() == (numSucceeded + numIdle)) {
                // 
                // done processing all init Operations on all ranges: it is feasible that this rangeDefinition now contains
                // more rangeOperations than the param, so we will traverse the ranges instead of traversing the rangeOperations
                //
                Iterator i = initRangeOperations.iterator();
                while (i.hasNext()) {
                    //
                    RangeOperation rop = (RangeOperation)i.next();
                    //
                    Range rr = rop.getRange();
                    //
                    // ensure all initRangeOperations on this range have succeeded
                    //
                    RangeOperations initRangeOperationsForRange = allInitRangeOperations.findWithRange(rr);
                    // Operations are only removed once every init operation on this range, across
                    // all timestamps, has SUCCEEDED. A remaining IDLE one keeps them all in place,
                    // yet the range is still marked COMPLETE below.
                    if (initRangeOperationsForRange.size() == initRangeOperationsForRange.findWithStatus(RangeOperationStatus.SUCCEEDED).size()) {
                        logger.Status("BasicInitRangeOperationStatusHandler.Done Running Inits, Removing:");
                        initRangeOperationsForRange.print(logger);
                        rangeDefinition.getRangeOperations().removeAll(initRangeOperationsForRange);
                    }
                    //
                    // Now set status of this range to COMPLETE
                    //
                    Ranges rs = rangeDefinition.getRanges().findAll(rr);
                    //
                    rangeDefinition.getRanges().removeAll(rs);
                    //
                    // add this range to the list of ranges
                    //
                    rr.setRangeStatus(RangeStatus.COMPLETE);
                    //
                    rangeDefinition.getRanges().add(rr);
                }
            } else {
                if (logger.IsDebug()) {
                    logger.Debug("BasicInitRangeOperationStatusHandler.Still Running Inits:" + initRangeOperation);
                }
            }
        } else if (RangeOperationStatus.FAILED.equals(rangeOperationStatus)) {
            //
            initRangeOperation.setRangeOperationStatus(rangeOperationStatus);
            //
            // remove rangeOperation from rangeDefinition
            //
            rangeDefinition.getRangeOperations().remove(initRangeOperation);
            //
            // get the range from the range operation
            //
            Range r = initRangeOperation.getRange();
            //
            // remove this range from the list
            //
            Ranges rs = rangeDefinition.getRanges().findAll(r);
            //
            rangeDefinition.getRanges().removeAll(rs);
            //
            // set status to INCOMPLETE
            //
            r.setRangeStatus(RangeStatus.INCOMPLETE);
            //
            // add the new range to the list of ranges
            //
            rangeDefinition.getRanges().add(r);
            //
        } else {
            // Reached for RUNNING when the operation is not null or IDLE, and for any status not
            // handled above.
            logger.Warning("BasicInitRangeOperationStatusHandler.RangeOperation could not be handled:" + initRangeOperation + " status:" + rangeOperationStatus);
        }
    }
    
    /**
     * BasicInitRangeOperationStatusHandler provides functionality to 
     * handle RangeOperationStatus for RangeOperations for RangeOwners. 
     * Status maybe IDLE, RUNNING, FAILED, SUCCEEDED. This handler provides 
     * specialized functionality for the InitOperation RangeOperation. 
     * InitOperation specific functionality is:<br><br>
     *
     * the first time a status is RUNNING, the status of the range will be set to 
     * INCOMPLETE. The RangeOwnerStatus is not changed.
     * <br><br>
     * 
     * if the status is SUCCEEDED or IDLE on a RangeOperation of type InitOperation for a range, 
     * a check is performed to find out if all InitOperations for this timestamp
     * and range have succeeded or are idle. If so, the status of the ranges is set to 
     * COMPLETE and the InitOperations on a range are removed from the RangeOperations
     * once all of them have succeeded.<br><br> 
     * 
     * if the status is FAILED on a RangeOperation of type InitOperation for a range, 
     * the RangeOperation is retired and the range status is set to INCOMPLETE. 
     * The RangeOwnerStatus is not changed.
     * <br><br>
     * 
     */    
}
