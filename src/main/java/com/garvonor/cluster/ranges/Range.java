package com.garvonor.cluster.ranges;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A Range defines an interval: [lower,upper>
 */
public class Range implements Serializable {

    public static final long serialVersionUID = -1L;

    /**
     * The interval is half-open: lower is included, upper is excluded.
     */
    private long lower;    // lower limit of the interval
    private long upper;    // upper limit of the interval
    private boolean isCovered = false;
    private RangeOwner rangeOwner;    // owner of this range

    private RangeStatus rangeStatus;

    // runtime only
    private transient boolean eligibleForCleanup = false;

    public Range(long lower, long upper) {
        this(lower, upper, null, RangeStatus.COMPLETE);
    }

    public Range(long lower, long upper, RangeOwner rangeOwner) {
        this(lower, upper, rangeOwner, RangeStatus.COMPLETE);
    }

    public Range(long lower, long upper, RangeOwner rangeOwner, RangeStatus rangeStatus) {
        this.lower = lower;
        this.upper = upper;
        setRangeOwner(rangeOwner);
        setRangeStatus(rangeStatus);
    }

    /**
     * Splits this range into subranges.
     *
     * @param splitPoint the point at which this range will be split into subranges
     * @return a list containing the two subranges,
     *         null if the range could not be split at splitPoint
     */
    public List split(long splitPoint) {
        // The split point must lie strictly inside the range. owns already excludes upper, and
        // lower is excluded explicitly. For example, [0,10) split at 4 gives [0,4) and [4,10).
        if (owns(splitPoint) && splitPoint != lower && splitPoint != upper) {
            List subRanges = new ArrayList();
            subRanges.add(new Range(lower, splitPoint, rangeOwner, rangeStatus));
            subRanges.add(new Range(splitPoint, upper, rangeOwner, rangeStatus));
            return subRanges;
        }
        return null;
    }

    /**
     * Splits this range into subranges.
     *
     * @param range the range that will be carved out this range
     * @return a list containing all recreated subranges (including range),
     *         null if no splitting can be done
     */
    public List split(Range range) {
        if (matches(range)) {
            return null;
        }
        if (!intersects(range)) {
            return null;
        }

        List subRanges = new ArrayList();
        // This branch applies only when both bounds of range are owned, so the carved range lies
        // inside this one with upper below this upper. For example, [0,10) carved by [3,6) gives
        // [0,3), [3,6) and [6,10).
        if (owns(range.getLower()) && owns(range.getUpper())) {
            // range.lower and range.upper are owned by this range
            if (lower != range.getLower()) {
                subRanges.add(new Range(lower, range.getLower(), rangeOwner, rangeStatus));
            }
            subRanges.add(new Range(range.getLower(), range.getUpper(), rangeOwner, rangeStatus));
            if (upper != range.getUpper()) {
                subRanges.add(new Range(range.getUpper(), upper, rangeOwner, rangeStatus));
            }
        } else {
            // For a partial overlap, the range is cut at whichever bound of range falls inside it.
            // For example, [0,10) with [5,15) gives [0,5) and [5,10); with [0,15) nothing is cut
            // and null is returned.
            List splittedLower = split(range.getLower());
            if (splittedLower != null) {
                subRanges.addAll(splittedLower);
            }
            List splittedUpper = split(range.getUpper());
            if (splittedUpper != null) {
                subRanges.addAll(splittedUpper);
            }
        }

        if (subRanges.size() == 0) {
            return null;
        }
        return subRanges;
    }

    /**
     * Each range is applied to this original range separately, so pieces from different ranges are
     * not combined and may overlap.
     */
    public List split(Collection ranges) {
        List subRanges = new ArrayList();
        Iterator i = ranges.iterator();
        while (i.hasNext()) {
            Range range = (Range) i.next();
            List splitted = split(range);
            if (splitted != null) {
                subRanges.addAll(splitted);
            }
        }
        return subRanges;
    }

    /**
     * Tests whether this range contains point.
     *
     * @param point the point to test
     * @return true if this range contains point, otherwise false
     */
    public boolean owns(long point) {
        return point >= lower && point < upper;
    }

    /**
     * Calculates the range overlap fraction as a value between 0 (no overlap)
     * and 1 (this range matches range).
     *
     * @param range the range to intersect with this range
     * @return the range overlap fraction as a value between 0 (no overlap)
     *         and 1 (this range matches range)
     */
    public float overlapFraction(Range range) {
        if (matches(range)) {
            return 1f;
        }
        if (!intersects(range)) {
            return 0f;
        }

        // The result is the overlap length divided by the length of the span covering both ranges.
        // For example, [0,10) and [5,15) give start 5, end 10 and total 15, so the fraction is
        // 5/15, about 0.33.
        float total = 0f;
        float start;
        float end;
        if (owns(range.getLower())) {
            start = range.getLower();
            total -= getLower();
        } else {
            start = getLower();
            total -= range.getLower();
        }
        if (owns(range.getUpper())) {
            end = range.getUpper();
            total += getUpper();
        } else {
            end = getUpper();
            total += range.getUpper();
        }
        return (end - start) / total;
    }

    /**
     * Joins two ranges into one range if they are adjacent or intersecting
     *
     * @param range2 range to be merged into this range
     * @return one range when they are adjecent or intersecting,
     *         otherwise null.
     */
    public Range merge(Range range2) {
        // An equal range returns null rather than itself.
        if (equals(range2)) {
            return null;
        }
        // Only ranges with the same owner and the same status are merged. Two null owners count as
        // the same.
        if (!safeEquals(rangeOwner, range2.getRangeOwner())) {
            return null;
        }
        if (!rangeStatus.equals(range2.getRangeStatus())) {
            return null;
        }
        // The first two checks handle adjacency in either direction, such as [0,5) with [5,9),
        // which gives [0,9).
        if (lower == range2.upper) {
            return new Range(range2.lower, upper, rangeOwner, rangeStatus);
        }
        if (upper == range2.lower) {
            return new Range(lower, range2.upper, rangeOwner, rangeStatus);
        }
        if (lower == range2.lower) {
            return new Range(lower, Math.max(upper, range2.upper), rangeOwner, rangeStatus);
        }
        if (upper == range2.upper) {
            return new Range(Math.min(lower, range2.lower), upper, rangeOwner, rangeStatus);
        }
        if (intersects(range2)) {
            return new Range(Math.min(lower, range2.lower), Math.max(upper, range2.upper), rangeOwner, rangeStatus);
        }
        return null;
    }

    private boolean safeEquals(Object object1, Object object2) {
        if (object1 == null && object2 == null) {
            return true;
        } else {
            return object1 != null && object1.equals(object2);
        }
    }

    /**
     * Tests wether this range matches range, where matching means having
     * the same lower and the same upper bounds.
     *
     * @param range the range to test
     * @return true when this range matches range, otherwise false
     */
    public boolean matches(Range range) {
        return lower == range.getLower() && upper == range.getUpper();
    }

    /**
     * Tests wether this range intersects range, where intersecting means that
     * this range is not the same as range and overlap in any way. (start, end, partially, carveout)
     *
     * @param range the range to test
     * @return true when this range intersects range, otherwise false
     */
    public boolean intersects(Range range) {
        // The checks use upper - 1 because upper itself is not part of a range. Ranges with
        // identical bounds never count as intersecting.
        return !matches(range) && (owns(range.getLower())
                || owns(range.getUpper() - 1)
                || range.owns(lower)
                || range.owns(upper - 1));
    }

    /**
     * Textual representation of a range.
     *
     * @return bounds, owner, status and covered flag of this range
     */
    public String toString() {
        return new StringBuffer().append(getLowerAsString()).append("-").append(getUpperAsString()).append(" owner:").append(rangeOwner).append(" status:").append(rangeStatus).append(" covered:").append(isCovered()).toString();
    }

    protected String leadingZeroes(String base, int len) {
        StringBuffer result = new StringBuffer(base);
        len -= base.length();
        for (int i = 0; i < len; i++) {
            result.insert(0, "0");
        }
        return result.toString();
    }

    public String getLowerAsString() {
        // Bounds are shown in base 32, padded to at least five digits and upper-cased. For
        // example, 1024 is shown as "00100".
        return leadingZeroes(Long.toString(lower, 32), 5).toUpperCase();
    }

    public String getUpperAsString() {
        return leadingZeroes(Long.toString(upper, 32), 5).toUpperCase();
    }

    public int hashCode() {
        int result;
        // The hash uses the bounds and owner, which are the same fields equals compares. Status
        // and the covered flag are ignored.
        result = (int) (lower ^ (lower >>> 32));
        result = 29 * result + (int) (upper ^ (upper >>> 32));
        result = 29 * result + (rangeOwner != null ? rangeOwner.hashCode() : 0);
        return result;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Range)) {
            return false;
        }

        final Range range = (Range) o;
        if (!matches(range)) {
            return false;
        } else {
            // A range with a null owner equals only the identical instance, even against ranges
            // with the same bounds.
            if (rangeOwner != null && range.rangeOwner != null) {
                return rangeOwner.equals(range.rangeOwner);
            } else {
                return false;
            }
        }
    }

    public boolean isCovered() {
        return this.isCovered;
    }

    public void setCovered(boolean isCovered) {
        this.isCovered = isCovered;
    }

    public long getLower() {
        return lower;
    }

    public RangeOwner getRangeOwner() {
        return rangeOwner;
    }

    public long getUpper() {
        return upper;
    }

    public void setRangeOwner(RangeOwner rangeOwner) {
        this.rangeOwner = rangeOwner;
    }

    public boolean isComplete() {
        return RangeStatus.COMPLETE.equals(rangeStatus);
    }

    public void setRangeStatus(RangeStatus rangeStatus) {
        this.rangeStatus = rangeStatus;
    }

    public RangeStatus getRangeStatus() {
        return rangeStatus;
    }

    /**
     * The copy shares the owner and status objects. The covered and cleanup flags start false.
     */
    public Object clone() {
        return new Range(getLower(), getUpper(), getRangeOwner(), getRangeStatus());
    }

    public boolean isEligibleForCleanup() {
        return this.eligibleForCleanup;
    }

    public void setEligibleForCleanup(boolean eligibleForCleanup) {
        this.eligibleForCleanup = eligibleForCleanup;
    }

}
