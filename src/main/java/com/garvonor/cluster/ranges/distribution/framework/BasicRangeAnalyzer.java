/*
 * Builds the next range definition from the current one and a set of target ranges. analyze maps
 * the source onto the targets and splits both sets. It copies each source status to the equal
 * target range and wraps the split targets in a new RangeDefinition with the source owners and a
 * derived timestamp. The configured strategies then act on the split source ranges and both
 * definitions. Finally, operations from the source definition are copied into, kept in or dropped
 * from the target.
 */
package com.garvonor.cluster.ranges.distribution.framework;

import com.emc.centera.logging.Logger;
import com.garvonor.cluster.range.advancedimpl.LocalPrincipalRangeNode;
import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwners;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.cluster.ranges.distribution.implementation.CleanupDatabaseRangeOperation;
import com.garvonor.cluster.ranges.distribution.implementation.CleanupRangeOperation;
import com.garvonor.cluster.ranges.distribution.implementation.InitRangeOperation;

import java.util.Iterator;
import java.util.List;

public class BasicRangeAnalyzer implements RangeAnalyzer {

    RangeMapper rangeMapper;
    RangeSplitter rangeSplitter;
    /**
     * RangeDistributionStrategy instances, applied in list order.
     */
    List strategies;
    private Logger logger;

    public BasicRangeAnalyzer(
            RangeMapper rangeMapper,
            RangeSplitter rangeSplitter,
            List strategies,
            Logger logger) {

        this.rangeMapper = rangeMapper;
        this.rangeSplitter = rangeSplitter;
        this.strategies = strategies;
        this.logger = logger;
    }

    public RangeDefinition analyze(RangeDefinition sourceRangeDefinition, Ranges targetRanges) throws RangeDistributionException {
        Ranges sourceRanges = sourceRangeDefinition.getRanges();

        RangeOwners targetRangeOwners = new RangeOwners(sourceRangeDefinition.getRangeOwners());

        // clear the covered flags from the previous sessions, this makes this code
        // non-threadsafe.
        sourceRangeDefinition.getRanges().clearCoveredFlag();
        // targetRanges belongs to the caller, so its Range objects are changed too.
        targetRanges.clearCoveredFlag();
        rangeMapper.map(sourceRangeDefinition, targetRanges);

        // split the target ranges first and split the source ranges against the result
        Ranges splitTargetRanges = rangeSplitter.split(targetRanges, sourceRanges);
        // The second split uses splitTargetRanges as its reference; assignRangeStatuses later
        // copies a status only where a split source range equals a split target range.
        Ranges splitSourceRanges = rangeSplitter.split(sourceRanges, splitTargetRanges);

        logger.Status("Split source Ranges:");
        splitSourceRanges.print(logger);

        // assign the original status to the ranges
        assignRangeStatuses(splitSourceRanges, splitTargetRanges);

        logger.Status("Split target Ranges:");
        splitTargetRanges.print(logger);

        // The new timestamp is derived from the source timestamp by LocalPrincipalRangeNode.
        long targetTimestamp = LocalPrincipalRangeNode.createRangeDefinitionTime(
                sourceRangeDefinition.getTimestamp());
        RangeDefinition targetRangeDefinition = new RangeDefinition(
                targetRangeOwners, splitTargetRanges, targetTimestamp);

        // Runs before updateRangeOperationsWithPrevious, which looks up each old operation among
        // those the target definition now holds.
        applyStrategies(splitSourceRanges, sourceRangeDefinition, targetRangeDefinition);

        updateRangeOperationsWithPrevious(sourceRangeDefinition, targetRangeDefinition, splitTargetRanges);
        return targetRangeDefinition;
    }

    /**
     * Copies status by equality lookup: a source range with no equal target range changes nothing,
     * and target ranges with no equal source keep their own status.
     */
    private void assignRangeStatuses(Ranges sourceRanges, Ranges targetRanges) {
        Iterator i = sourceRanges.iterator();
        while (i.hasNext()) {
            Range sourceRange = (Range) i.next();
            Range targetRange = targetRanges.find(sourceRange);
            if (targetRange != null) {
                targetRange.setRangeStatus(sourceRange.getRangeStatus());
            }
        }
    }

    /**
     * Each strategy gets the same split source ranges and definitions in list order, so a later
     * strategy sees what earlier ones changed in the target definition.
     */
    protected void applyStrategies(Ranges sourceRanges, RangeDefinition sourceRangeDefinition, RangeDefinition targetRangeDefinition) {
        Iterator i = strategies.iterator();
        while (i.hasNext()) {
            RangeDistributionStrategy strategy = (RangeDistributionStrategy) i.next();
            logger.Log("---------Applying strategy " + strategy);
            strategy.apply(sourceRanges, sourceRangeDefinition, targetRangeDefinition);
        }
    }

    protected void updateRangeOperationsWithPrevious(
            RangeDefinition sourceRangeDefinition,
            RangeDefinition targetRangeDefinition,
            Ranges targetRanges) {

        // True when the source still holds at least one IDLE InitRangeOperation; only then are
        // unmatched idle or succeeded init operations kept below.
        boolean stillIdleInitRangeOperations =
                sourceRangeDefinition.getRangeOperations().findOfType(InitRangeOperation.class).findWithStatus(RangeOperationStatus.IDLE).size() > 0;

        for (Iterator j = sourceRangeDefinition.getRangeOperations().iterator(); j.hasNext(); ) {
            RangeOperation oldRangeOperation = (RangeOperation) j.next();
            RangeOperation newRangeOperation =
                    targetRangeDefinition.getRangeOperations().find(oldRangeOperation);
            if (newRangeOperation != null) {
                // A failed status is cleared from the matching new operation.
                if (RangeOperationStatus.FAILED.equals(oldRangeOperation.getRangeOperationStatus())) {
                    newRangeOperation.setRangeOperationStatus(null);
                } else if (!RangeOperationStatus.IDLE.equals(oldRangeOperation.getRangeOperationStatus())) {
                    logger.Status("Copying range operation status: <" +
                            oldRangeOperation.getRangeOperationStatus() + "> and timestamp: <" +
                            oldRangeOperation.getTimestamp() + "> to new range operation: <" + newRangeOperation + ">");
                    newRangeOperation.setRangeOperationStatus(
                            oldRangeOperation.getRangeOperationStatus());
                    newRangeOperation.setTimestamp(oldRangeOperation.getTimestamp());
                } else if (oldRangeOperation instanceof InitRangeOperation) {
                    logger.Status("Copying timestamp of: <" + oldRangeOperation.getTimestamp() + "> to new range operation: <" + newRangeOperation + ">");
                    newRangeOperation.setRangeOperationStatus(
                            oldRangeOperation.getRangeOperationStatus());
                    newRangeOperation.setTimestamp(oldRangeOperation.getTimestamp());
                }
            } else if (stillIdleInitRangeOperations
                    && (RangeOperationStatus.IDLE.equals(oldRangeOperation.getRangeOperationStatus())
                    || RangeOperationStatus.SUCCEEDED.equals(oldRangeOperation.getRangeOperationStatus()))
                    && oldRangeOperation instanceof InitRangeOperation) {
                logger.Status("Keeping range operation: <" + oldRangeOperation + ">");
                targetRangeDefinition.getRangeOperations().add(oldRangeOperation);
            } else if (RangeOperationStatus.IDLE.equals(oldRangeOperation.getRangeOperationStatus())
                    && (oldRangeOperation instanceof CleanupDatabaseRangeOperation
                    || oldRangeOperation instanceof CleanupRangeOperation)) {
                logger.Status("Keeping range operation: <" + oldRangeOperation + ">");
                targetRangeDefinition.getRangeOperations().add(oldRangeOperation);
            } else {
                logger.Status("Discarding range operation: <" + oldRangeOperation + ">");
            }
        }
    }
}
