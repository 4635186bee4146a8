package com.klg.jclass.table;

import java.util.EventListener;

public interface JCResizeCellListener extends EventListener {
    /** Before a resize starts; the event may be cancelled. */
    public void beforeResizeCell(JCResizeCellEvent e);
    /** When the resize is applied; the new size may be changed. */
    public void resizeCell(JCResizeCellEvent e);
    /**
     * Called once the resize has been applied (type 3 or any other type).
     */
    public void afterResizeCell(JCResizeCellEvent e);
}
