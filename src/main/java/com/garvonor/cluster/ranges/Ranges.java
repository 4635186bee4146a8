/*
 * Keeps a set of Range objects in a HashMap that maps each range to itself. Membership, lookup and
 * replacement therefore follow Range's equals and hashCode, and iteration yields the stored values
 * in hash order. Most queries scan every range and collect hits into a fresh Ranges, so callers
 * such as addMerge can remove from this set while walking the result. sort gives the ordered view
 * that findMirrorMatch and print(Logger) use, and the Collection methods let a Ranges be passed to
 * ArrayList, addAll and similar code.
 */
package com.garvonor.cluster.ranges;

import com.emc.centera.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Ranges implements Serializable, Collection {
    public static final long serialVersionUID = -1L;

    /**
     * Key and value start as the same instance; putting an equal range later replaces the value
     * but keeps the old key, and lookups and iteration return the value.
     */
    private Map map = new HashMap();

    public Ranges() {
    }

    public Ranges(Ranges ranges) {
        // The HashMap copy is shallow: both sets hold the same Range objects, so clearCoveredFlag
        // or setRangeStatus on one is seen through the other.
        map = new HashMap(ranges.map);
    }

    // we need to clear the covered flag, this is a not a very clean solution
    // but works.  it could lead to problems. 
    public void clearCoveredFlag() {
        Iterator i = map.values().iterator();
        while (i.hasNext()) {
            Range range = (Range) i.next();
            range.setCovered(false);
        }
    }

    /**
     * Returns the stored range equal to the argument, or null; the argument serves only as a
     * lookup key.
     */
    public Range find(Range range) {
        return (Range) map.get(range);
    }

    public Ranges findAllMatches(Range match) {
        Ranges ranges = new Ranges();
        Iterator i = map.values().iterator();
        while (i.hasNext()) {
            Range range = (Range) i.next();
            if (match.matches(range)) {
                ranges.add(range);
            }
        }
        return ranges;
    }

    public void add(Range range) {
        map.put(range, range);
    }

    public Iterator iterator() {
        return map.values().iterator();
    }

    /**
     * Walks the ranges sorted by lower then upper bound and returns the first that matches, has a
     * different owner, is complete and whose owner is not UNAVAILABLE, or null if none does.
     * Sorting makes the pick independent of hash order. The owners of match and of each matching
     * range must be non-null, since methods are called on them.
     */
    public Range findMirrorMatch(Range match) {
        Iterator i = sort().iterator();
        while (i.hasNext()) {
            Range range = (Range) i.next();
            if (
                    match.matches(range)
                            && !match.getRangeOwner().equals(range.getRangeOwner())
                            && range.isComplete()
                            && !RangeOwnerStatus.UNAVAILABLE.equals(range.getRangeOwner().getRangeOwnerStatus())) {
                return range;
            }
        }
        return null;
    }

    /**
     * Needs both equality and completeness, so an equal but incomplete range gives null.
     */
    public Range findCompleteMatch(Range match) {
        Iterator i = iterator();
        while (i.hasNext()) {
            Range range = (Range) i.next();
            if (match.equals(range) && range.isComplete()) {
                return range;
            }
        }
        return null;
    }

    /**
     * Owners are compared with safeEquals, so a null rangeOwner finds a range that has no owner.
     */
    public Range findWithLower(long lower, RangeOwner rangeOwner) {
        Iterator i = iterator();
        while (i.hasNext()) {
            Range range = (Range) i.next();
            if (range.getLower() == lower && safeEquals(range.getRangeOwner(), rangeOwner)) {
                return range;
            }
        }
        return null;
    }

    /**
     * rangeOwner must not be null, since equals is called on it.
     */
    public Ranges findWithRangeOwner(RangeOwner rangeOwner) {
        Ranges result = new Ranges();
        Iterator i = iterator();
        while (i.hasNext()) {
            Range range = (Range) i.next();
            if (rangeOwner.equals(range.getRangeOwner())) {
                result.add(range);
            }
        }
        return result;
    }

    public Ranges findOwningRanges(long key) {
        Ranges result = new Ranges();
        Iterator i = iterator();
        while (i.hasNext()) {
            Range range = (Range) i.next();
            if (range.owns(key)) {
                result.add(range);
            }
        }
        return result;
    }

    public int countOwningRanges(final long key) {
        int count = 0;
        Iterator i = iterator();
        while (i.hasNext()) {
            Range range = (Range) i.next();
            if (range.owns(key)) {
                count++;
            }
        }
        return count;
    }

    public void print() {
        Iterator i = iterator();
        while (i.hasNext()) {
            Range range = (Range) i.next();
            System.out.println(range);
        }
        System.out.println("");
    }

    /**
     * Logs one Status line per range in sorted order, while print() writes to standard output in
     * hash order and ends with a blank line.
     */
    public void print(Logger logger) {
        Iterator i = sort().iterator();

        while (i.hasNext()) {
            Range range = (Range) i.next();
            logger.Status(range.toString());
        }
    }

    /**
     * Every stored range must have a non-null status, as equals is called on it.
     */
    public int countWithStatus(RangeStatus status) {
        int count = 0;
        Iterator i = iterator();
        while (i.hasNext()) {
            Range range = (Range) i.next();
            if (range.getRangeStatus().equals(status)) {
                count++;
            }
        }
        return count;
    }

    public int size() {
        return map.size();
    }

    public boolean contains(Range range) {
        return map.get(range) != null;
    }

    public void remove(Range range) {
        map.remove(range);
    }

    /**
     * Returns true if at least one element was present and removed; absent elements are skipped.
     */
    public boolean removeAll(Collection ranges) {
        boolean isDirty = false;
        Iterator i = ranges.iterator();
        while (i.hasNext()) {
            Range range = (Range) i.next();
            isDirty |= (map.remove(range) != null);
        }
        return isDirty;
    }

    public List asList() {
        return new ArrayList(map.values());
    }

    /**
     * status must not be null; ranges whose status is null are not selected.
     */
    public Ranges findWithStatus(RangeStatus status) {
        Ranges result = new Ranges();
        Iterator i = iterator();
        while (i.hasNext()) {
            Range range = (Range) i.next();
            if (status.equals(range.getRangeStatus())) {
                result.add(range);
            }
        }
        return result;
    }

    // returns a copy of these ranges with adjacent ranges merged
    public Ranges merge() {
        // The copy is merged, not this set. The loop walks a snapshot of this set, so each
        // original range is offered to addMerge once, even after the copy has replaced it with a
        // merged range.
        Ranges mergedRanges = new Ranges();
        mergedRanges.addAll(this);

        Iterator i = asList().iterator();
        while (i.hasNext()) {
            Range range = (Range) i.next();
            mergedRanges.addMerge(range);
        }
        return mergedRanges;
    }

    public void addMerge(Range range) {
        // Low-side candidates are ranges that own the key just below the lower bound. They come
        // back as a separate Ranges, so removing from this set inside the loop leaves the iterator
        // intact. Range.merge returns null when two ranges cannot be joined; otherwise both pieces
        // are replaced by the result, which becomes range for later candidates.
        Ranges mergeCandidates = findOwningRanges(range.getLower() - 1);
        Iterator i = mergeCandidates.iterator();
        while (i.hasNext()) {
            Range mergeCandidate = (Range) i.next();
            if (mergeCandidate != null) {
                Range merged = range.merge(mergeCandidate);
                if (merged != null) {
                    remove(mergeCandidate);
                    remove(range);
                    add(merged);
                    range = merged;
                }
            }
        }
        // High-side candidates own the upper bound of range, which may by now be the low-side
        // merge result.
        mergeCandidates = findOwningRanges(range.getUpper());
        i = mergeCandidates.iterator();
        while (i.hasNext()) {
            Range mergeCandidate = (Range) i.next();
            if (mergeCandidate != null) {
                Range merged = range.merge(mergeCandidate);
                if (merged != null) {
                    remove(mergeCandidate);
                    remove(range);
                    add(merged);
                    range = merged;
                }
            }
        }
    }

    /**
     * Two nulls are equal, a null and a non-null are not, and otherwise object1.equals decides.
     */
    private boolean safeEquals(Object object1, Object object2) {
        if (object1 == null && object2 == null) {
            return true;
        } else if (object1 != null) {
            return object1.equals(object2);
        } else {
            return false;
        }
    }

    /////////////////////////////////////////////////////////////////////
    // Methods implemented to conform to the Collection interface
    /////////////////////////////////////////////////////////////////////

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public boolean contains(Object o) {
        // Tests keys with containsKey, while contains(Range) tests get for a non-null value; both
        // rely on Range equality.
        return map.containsKey(o);
    }

    public Object[] toArray() {
        return map.values().toArray();
    }

    public Object[] toArray(Object a[]) {
        return map.values().toArray(a);
    }

    /**
     * Returns true unless the previous value was this very instance, so re-adding an equal but
     * distinct range reports a change.
     */
    public boolean add(Object o) {
        return (map.put(o, o) != o);
    }

    public boolean remove(Object o) {
        return map.remove(o) != null;
    }

    public boolean containsAll(Collection c) {
        return map.values().containsAll(c);
    }

    public boolean addAll(Collection c) {
        boolean isDirty = false;
        Iterator i = c.iterator();
        while (i.hasNext()) {
            Object o = i.next();
            isDirty |= add(o);
        }
        return isDirty;
    }

    public boolean retainAll(Collection c) {
        // not supported
        return false;
    }

    public void clear() {
        map.clear();
    }

    /**
     * Keeps ranges with the same owner, compared null-safely, that intersect or match findRange.
     */
    public Ranges findAll(Range findRange) {
        Ranges ranges = new Ranges();
        Iterator i = map.values().iterator();
        while (i.hasNext()) {
            Range range = (Range) i.next();
            if (safeEquals(findRange.getRangeOwner(), range.getRangeOwner()) &&
                    (findRange.intersects(range) || findRange.matches(range))) {

                ranges.add(range);
            }
        }
        return ranges;
    }

    /**
     * Changes every stored Range in place, so any other Ranges sharing these objects sees the new
     * status.
     */
    public void setRangeStatus(RangeStatus rangeStatus) {
        Iterator i = map.values().iterator();
        while (i.hasNext()) {
            Range range = (Range) i.next();
            range.setRangeStatus(rangeStatus);
        }
    }


    /**
     * index follows the hash order of the values, not insertion or sort order. The array is
     * rebuilt on each call, and an index outside 0..size()-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public Range get(int index) {
        return (Range) map.values().toArray()[index];
    }


    // sorts by lower bound, then by upper bound
    public List sort() {
        // Sorts a new list of the values, so the map is untouched. Example: [5,12], [7,8], [5,10]
        // sort to [5,10], [5,12], [7,8]. Collections.sort is stable, so ranges with equal bounds
        // keep their hash order.
        List sortedRanges = new ArrayList(this);
        Collections.sort(sortedRanges, new Comparator() {
            public int compare(Object o1, Object o2) {
                Range range1 = (Range) o1;
                Range range2 = (Range) o2;
                long diff = range1.getLower() - range2.getLower();
                if (diff < 0) {
                    return -1;
                } else if (diff > 0) {
                    return 1;
                } else {
                    diff = range1.getUpper() - range2.getUpper();
                    if (diff < 0) {
                        return -1;
                    } else if (diff > 0) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
        });
        return sortedRanges;
    }

    public long getLower() {
        // An empty set gives -1 instead of throwing.
        if (size() == 0) {
            return -1;
        }
        // Seeds the minimum with an arbitrary stored range, then scans all of them.
        long lower = get(0).getLower();
        Iterator i = iterator();
        while (i.hasNext()) {
            Range range = (Range) i.next();
            if (range.getLower() < lower) {
                lower = range.getLower();
            }
        }
        return lower;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer(100);
        buffer.append("[");
        boolean prependComma = false;

        // Produces [] when empty and [a, b] for two ranges, using each range's toString.
        for (Iterator it = iterator(); it.hasNext(); ) {
            if (prependComma) {
                buffer.append(", ");
            } else {
                prependComma = true;
            }
            buffer.append(String.valueOf(it.next()));
        }
        buffer.append("]");
        return buffer.toString();
    }


    public long getUpper() {
        // -1 again marks an empty set; otherwise the result is the largest upper bound over all
        // ranges.
        if (size() == 0) {
            return -1;
        }
        long upper = get(0).getUpper();
        Iterator i = iterator();
        while (i.hasNext()) {
            Range range = (Range) i.next();
            if (range.getUpper() > upper) {
                upper = range.getUpper();
            }
        }
        return upper;

    }
}
