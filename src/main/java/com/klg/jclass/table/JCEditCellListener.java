package com.klg.jclass.table;

import java.util.EventListener;

public interface JCEditCellListener extends EventListener {
    /** Before the editor is shown; the event may be cancelled. */
    public void beforeEditCell(JCEditCellEvent e);
    /**
     * Called once the editor is shown (type 2).
     */
    public void editCell(JCEditCellEvent e);
    /**
     * Called when the edit ends (type 3 or any other type).
     */
    public void afterEditCell(JCEditCellEvent e);
}
