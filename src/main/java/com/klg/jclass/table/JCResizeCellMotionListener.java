package com.klg.jclass.table;

import java.util.EventListener;

/**
 * Receives only type 0 events, which go to a separate listener list from JCResizeCellListener.
 */
public interface JCResizeCellMotionListener extends EventListener {
    /** While the row or column edge is dragged; the new size may be changed. */
    public void resizeCellDragged(JCResizeCellEvent e);
}
