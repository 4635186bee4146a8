package com.garvonor.cluster.ranges.distribution.implementation;

import com.emc.centera.logging.Logger;
import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.RangeOwnerStatus;
import com.garvonor.cluster.ranges.RangeOwners;
import com.garvonor.cluster.ranges.RangeStatus;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.cluster.ranges.distribution.framework.RangeDistributionException;
import com.garvonor.cluster.ranges.distribution.framework.RangeMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Assigns owners to destination ranges greedily, based on how much each owner's current ranges
 * overlap each destination range.
 */
public class BasicRangeMapper implements RangeMapper {
    private final Logger logger;
    
    public BasicRangeMapper(Logger logger) {
        this.logger = logger;
    }

    /**
     * Collapses the non-empty ranges of every rangeOwner into one range spanning them.
     */
    private Ranges collapseRanges(RangeDefinition rangeDefinition) {
        Ranges resultRanges = new Ranges();
        Ranges rdRanges = rangeDefinition.getRanges();
        RangeOwners rdRangeOwners = rangeDefinition.getRangeOwners();
        Iterator rangeOwnersIterator = rdRangeOwners.iterator();
        while (rangeOwnersIterator.hasNext()) {
            RangeOwner rangeOwner = (RangeOwner)rangeOwnersIterator.next();
            Ranges rangesForRangeOwner = rdRanges.findWithRangeOwner(rangeOwner);
            // EMPTY ranges are ignored, so an owner holding only EMPTY ranges contributes nothing
            // to the result.
            rangesForRangeOwner.removeAll(rangesForRangeOwner.findWithStatus(RangeStatus.EMPTY));
            if (rangesForRangeOwner.size() == 1) {
                resultRanges.add(rangesForRangeOwner.get(0));
            } else {
                if (rangesForRangeOwner.size() > 1) {
                    // Sentinels: the first range always lowers lower and raises upper. The span
                    // covers any gaps between the owner's ranges.
                    long lower = Long.MAX_VALUE;
                    long upper = Long.MIN_VALUE;
                    RangeStatus rangeStatus = RangeStatus.COMPLETE;
                    Iterator rangesForRangeOwnerIterator = rangesForRangeOwner.iterator();
                    while (rangesForRangeOwnerIterator.hasNext()) {
                        Range rdRange = (Range)rangesForRangeOwnerIterator.next();
                        if (RangeStatus.INCOMPLETE.equals(rdRange.getRangeStatus())) {
                           // A single INCOMPLETE range makes the whole collapsed span INCOMPLETE.
                           rangeStatus = RangeStatus.INCOMPLETE;
                        }                           
                        //
                        if (rdRange.getLower() < lower) {
                            lower = rdRange.getLower();
                        }
                        //
                        if (rdRange.getUpper() > upper) {
                            upper = rdRange.getUpper();
                        }
                    }
                    Range rr = new Range(lower, upper, rangeOwner, rangeStatus);
                    resultRanges.add(rr);
                }
            }
        }
        //
        return resultRanges;
    }
    
    /**
     * Maps a DestinationRangeDefinition on the current RangeDefinition
     * @param rangeDefinition
     * @param destinationRanges
     */
    public void map(RangeDefinition rangeDefinition, Ranges destinationRanges) throws RangeDistributionException {
        //
        // work on a copy of the availableRangeOwners to avoid multiple assignment to the same RangeOwner
        //
        RangeOwners availableRangeOwnersWorkCopy = new RangeOwners(rangeDefinition.getRangeOwners());
        // UNAVAILABLE and NEW owners are never given a destination range.
        availableRangeOwnersWorkCopy.removeWithStatus(RangeOwnerStatus.UNAVAILABLE);
        availableRangeOwnersWorkCopy.removeWithStatus(RangeOwnerStatus.NEW);                                                                               
        //
        // check if the number of availableRangeOwners is at least equal to the number of destinationRanges
        // if not, throw an exception as the destination ranges cannot be assigned to a RangeOwner
        //
        if (availableRangeOwnersWorkCopy.size() < destinationRanges.size()) {
            // Each destination range needs a distinct owner, so fewer owners than destination
            // ranges cannot be mapped.
            throw new RangeDistributionException("Not enough RangeOwners Available to assign to the Destination Ranges");
        }
        //
        Ranges sourceRangesWorkCopy = collapseRanges(rangeDefinition);
        //
        // create a matching matrix containing "MatchRecords" for all available rangeOwners and the destinationRanges
        //
        List matchingMatrix = createMatchingMatrix(sourceRangesWorkCopy, destinationRanges, availableRangeOwnersWorkCopy);
        //
        // sort the entries in the matchingMatrix by their natural order
        //
        Collections.sort(matchingMatrix);
        //
        // assign destinationRanges to the available rangeOwners based on the sorted recordset
        //
        Iterator matchingMatrixIterator = matchingMatrix.iterator();
        while (matchingMatrixIterator.hasNext()) {
            MatchRecord matchRecord = (MatchRecord)matchingMatrixIterator.next();
            //
            if ((matchRecord.range.getRangeOwner() == null) && availableRangeOwnersWorkCopy.contains(matchRecord.rangeOwner)) {
                logger.Log("Assigning range owner: <" + matchRecord.rangeOwner + "> to range: <" + matchRecord.range + ">");
                matchRecord.range.setRangeOwner(matchRecord.rangeOwner);
                availableRangeOwnersWorkCopy.remove(matchRecord.rangeOwner);
            }
        }
    }

    /**
     * Creates a matching matrix of all available rangeOwners perceived capabilities for 
     * all destinationRanges.
     * @param sourceRanges
     * @param destinationRanges
     * @param availableRangeOwners
     * @return
     */
    protected List createMatchingMatrix(Ranges sourceRanges, Ranges destinationRanges, RangeOwners availableRangeOwners) {
        // Produces one record per destination range and owner pair: with 3 destinations and 4
        // owners, 12 records.
        List result = new ArrayList();
        //
        Ranges destinationRangesIterator = destinationRanges;
        Iterator destinationRangesRangesIterator = destinationRangesIterator.iterator();
        while (destinationRangesRangesIterator.hasNext()) {
            Range destinationRange = (Range)destinationRangesRangesIterator.next();
            Iterator availableRangeOwnersIterator = availableRangeOwners.iterator();
            //
            // create a new record for every available rangeOwner for this destinationRange
            //
            Ranges sourceRanges1 = new Ranges(sourceRanges);
            // overlap1 counts only non-INCOMPLETE ranges; overlap2 counts all collapsed ranges,
            // including INCOMPLETE ones.
            sourceRanges1.removeAll(sourceRanges1.findWithStatus(RangeStatus.INCOMPLETE));
            while (availableRangeOwnersIterator.hasNext()) {
                RangeOwner rangeOwner = (RangeOwner)availableRangeOwnersIterator.next();
                float overlap1 = getOverlap(sourceRanges1, rangeOwner, destinationRange);
                float overlap2 = getOverlap(sourceRanges, rangeOwner, destinationRange);
                MatchRecord mr = new MatchRecord(destinationRange, rangeOwner, overlap1, overlap2);
                result.add(mr);
            }
        }
        //
        return result;
    }

    /**
     * Gets the overlap fraction of the destinationRange with the span of all ranges for the rangeOwner.
     * @param rangeOwner
     * @param destinationRange
     * @return
     */
    protected float getOverlap(Ranges sourceRanges, RangeOwner rangeOwner, Range destinationRange) {
        // An owner with no source ranges scores 0.
        float result = 0;
        //
        Ranges rangesForRangeOwner = sourceRanges.findWithRangeOwner(rangeOwner);
        //
        if (rangesForRangeOwner.size() > 0) {
            // Overlap is measured against the owner's whole span, from its lowest lower to its
            // highest upper, not against the individual ranges.
            long hardwareLow = rangesForRangeOwner.getLower();
            long hardwareHigh = rangesForRangeOwner.getUpper();
            //
            result = destinationRange.overlapFraction(new Range(hardwareLow, hardwareHigh));
        }
        //
        return result;
    }
}
