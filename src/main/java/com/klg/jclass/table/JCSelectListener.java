package com.klg.jclass.table;

import java.util.EventListener;

public interface JCSelectListener extends EventListener {
    /** Before the selection changes; the event may be cancelled. */
    public void beforeSelect(JCSelectEvent e);
    /**
     * Called once the change is made, after no beforeSelect listener cancelled it.
     */
    public void select(JCSelectEvent e);
    /**
     * Called right after a program's change, or when the mouse is released.
     */
    public void afterSelect(JCSelectEvent e);
}
