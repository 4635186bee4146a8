package com.klg.jclass.table;

import java.util.EventListener;

public interface JCTraverseCellListener extends EventListener {
    /** Before the move; the listener may cancel it or change the next cell. */
    public void traverseCell(JCTraverseCellEvent e);
    /**
     * Called after the move (event type 2).
     */
    public void afterTraverseCell(JCTraverseCellEvent e);
}
