package com.klg.jclass.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * A list of listeners that is never changed in place: add and remove return the list to keep from
 * then on, and a null list is the empty list. An Enumeration taken from a list therefore keeps
 * delivering the listeners it started with even if a listener adds or removes listeners while an
 * event is being fired.
 * <pre>
 *     listeners = JCListenerList.add(listeners, l);
 *     for (Enumeration e = JCListenerList.elements(listeners); e.hasMoreElements(); )
 *         ((MyListener) e.nextElement()).changed(event);
 * </pre>
 */
public class JCListenerList implements Serializable {

    /**
     * This array is never changed after construction. Enumerations hold it directly, so a later
     * add or remove, which builds a new array, never disturbs an event being fired.
     */
    protected final Object[] listeners;

    protected JCListenerList(Object[] listeners) {
        this.listeners = listeners;
    }

    /**
     * Returns a list holding the listeners of <code>list</code> followed by <code>l</code>. A null
     * listener, or one already in the list, leaves the list as it is.
     */
    public static JCListenerList add(JCListenerList list, Object l) {
        if (l == null)
            return list;
        if (list == null)
            return new JCListenerList(new Object[] { l });
        // Listeners are compared with ==, not equals, so adding the same object twice keeps one
        // entry.
        if (list.contains(l))
            return list;
        Object[] copy = new Object[list.listeners.length + 1];
        System.arraycopy(list.listeners, 0, copy, 0, list.listeners.length);
        copy[list.listeners.length] = l;
        return new JCListenerList(copy);
    }

    /**
     * Returns a list without <code>l</code>; null once the last listener is removed.
     */
    public static JCListenerList remove(JCListenerList list, Object l) {
        if (list == null || l == null)
            return list;
        for (int i = 0; i < list.listeners.length; i++) {
            // Only the first match is removed; add never stores duplicates.
            if (list.listeners[i] == l) {
                // Removing the last listener gives null, the empty list, so callers can test the
                // field against null.
                if (list.listeners.length == 1)
                    return null;
                Object[] copy = new Object[list.listeners.length - 1];
                System.arraycopy(list.listeners, 0, copy, 0, i);
                System.arraycopy(list.listeners, i + 1, copy, i, list.listeners.length - i - 1);
                return new JCListenerList(copy);
            }
        }
        // A listener not in the list gives back the same list object.
        return list;
    }

    /**
     * Enumerates the listeners of the list, in the order they were added; a null list gives an
     * empty enumeration.
     */
    public static Enumeration elements(JCListenerList list) {
        // A null list enumerates a fresh empty array.
        final Object[] items = (list == null) ? new Object[0] : list.listeners;
        return new Enumeration() {
            int next = 0;

            public boolean hasMoreElements() {
                return next < items.length;
            }

            public Object nextElement() {
                if (next >= items.length)
                    throw new NoSuchElementException();
                return items[next++];
            }
        };
    }

    protected boolean contains(Object l) {
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] == l)
                return true;
        }
        return false;
    }
}
