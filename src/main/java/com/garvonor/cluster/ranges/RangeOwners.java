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

/**
 * A collection of RangeOwner
 */
public class RangeOwners implements Serializable, Collection {

    public static final long serialVersionUID = -1L;

    /**
     * Each owner maps to itself. Since owners are equal by id, adding an owner with an existing id
     * replaces the stored value with the newer object.
     */
    private Map map;

    public RangeOwners() {
        map = new HashMap();
    }

    public RangeOwners(RangeOwners rangeOwners) {
        map = new HashMap(rangeOwners.map);
    }

    /**
     * Finds a given rangeOwner in this collection
     *
     * @param rangeOwner the Rangeowner to find
     * @return the RangeOwner with the same id, or null if there is none
     */
    public RangeOwner find(RangeOwner rangeOwner) {
        return (RangeOwner) map.get(rangeOwner);
    }

    /**
     * This is a linear scan; find(RangeOwner) uses a hash lookup by id instead.
     */
    public RangeOwner find(String id) {
        Iterator i = iterator();
        while (i.hasNext()) {
            RangeOwner rangeOwner = (RangeOwner) i.next();
            if (rangeOwner.getId().equals(id)) {
                return rangeOwner;
            }
        }
        return null;
    }

    public Iterator iterator() {
        return map.values().iterator();
    }

    public void print() {
        Iterator i = iterator();
        while (i.hasNext()) {
            RangeOwner rangeOwner = (RangeOwner) i.next();
            System.out.println(new StringBuffer().append("").append(rangeOwner).toString());
        }
        System.out.println("");
    }

    public RangeOwner getRangeOwner(int index) {
        return get(index);
    }

    public RangeOwner get(int index) {
        // Index order follows HashMap iteration and is not stable across changes. Every call
        // copies all values into a new array.
        return (RangeOwner) map.values().toArray()[index];
    }

    /**
     * Remove RangeOwners from this collection that have a certain status
     *
     * @param rangeOwnerStatus the status to check for when removing RangeOwners from this collection
     */
    public void removeWithStatus(RangeOwnerStatus rangeOwnerStatus) {
        ArrayList toRemove = new ArrayList();
        Iterator i = iterator();
        while (i.hasNext()) {
            RangeOwner rangeOwner = (RangeOwner) i.next();
            if (rangeOwner.getRangeOwnerStatus().equals(rangeOwnerStatus)) {
                toRemove.add(rangeOwner);
            }
        }
        removeAll(toRemove);
    }

    public void removeAll(List toRemove) {
        Iterator i = toRemove.iterator();
        while (i.hasNext()) {
            map.remove(i.next());
        }
    }

    /**
     * Counts the number of RangeOwners in this collection that have a certain status.
     *
     * @param rangeOwnerStatus the status to count
     * @return the number of status occurrences
     */
    public int countWithStatus(RangeOwnerStatus rangeOwnerStatus) {
        int count = 0;
        Iterator i = iterator();
        while (i.hasNext()) {
            RangeOwner rangeOwner = (RangeOwner) i.next();
            if (rangeOwner.getRangeOwnerStatus().equals(rangeOwnerStatus)) {
                count++;
            }
        }
        return count;
    }

    public int size() {
        return map.size();
    }

    public void add(RangeOwner rangeOwner) {
        map.put(rangeOwner, rangeOwner);
    }

    public void remove(RangeOwner rangeOwner) {
        map.remove(rangeOwner);
    }

    public boolean contains(RangeOwner rangeOwner) {
        // This checks for a stored value, while contains(Object) checks the keys. Both match by
        // id.
        return map.get(rangeOwner) != null;
    }

    /**
     * Fetches all RangeOwner instances in this collection that has the status status
     *
     * @param status the status to search for
     * @return RangeOwner collection with all matching RangeOwners
     */
    public RangeOwners findWithStatus(RangeOwnerStatus status) {
        RangeOwners result = new RangeOwners();
        Iterator i = iterator();
        while (i.hasNext()) {
            RangeOwner rangeOwner = (RangeOwner) i.next();
            if (status.equals(rangeOwner.getRangeOwnerStatus())) {
                result.add(rangeOwner);
            }
        }
        return result;
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public boolean contains(Object o) {
        return map.containsKey(o);
    }

    public Object[] toArray() {
        return map.values().toArray();
    }

    public Object[] toArray(Object[] a) {
        return map.values().toArray(a);
    }

    public boolean add(Object o) {
        map.put(o, o);
        return true;
    }

    public boolean remove(Object o) {
        // True is returned whether or not anything was removed.
        map.remove(o);
        return true;
    }

    public boolean containsAll(Collection c) {
        return map.values().containsAll(c);
    }

    public boolean addAll(Collection c) {
        Iterator i = c.iterator();
        while (i.hasNext()) {
            Object o = i.next();
            add(o);
        }
        return true;
    }

    public boolean removeAll(Collection c) {
        Iterator i = c.iterator();
        while (i.hasNext()) {
            Object o = i.next();
            remove(o);
        }
        return true;
    }

    public boolean retainAll(Collection c) {
        return false;
    }

    public void clear() {
        map.clear();
    }

    public void print(Logger logger) {
        // Sorting keeps the logged order stable regardless of hash order.
        Iterator i = sort().iterator();
        while (i.hasNext()) {
            RangeOwner rangeOwner = (RangeOwner) i.next();
            logger.Status(new StringBuffer().append("").append(rangeOwner).toString());
        }
    }

    /**
     * @return the range owners of this collection, ordered by id
     */
    public List sort() {
        List sortedRangeOwners = new ArrayList(this);
        Collections.sort(sortedRangeOwners, new Comparator() {
            public int compare(Object o1, Object o2) {
                RangeOwner rangeOwner1 = (RangeOwner) o1;
                RangeOwner rangeOwner2 = (RangeOwner) o2;
                // Ids are compared as strings, so "10" sorts before "9".
                return rangeOwner1.getId().compareTo(rangeOwner2.getId());
            }
        }
        );
        return sortedRangeOwners;
    }


    public String toString() {
        return map.values().toString();
    }

}
