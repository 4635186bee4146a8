package com.klg.jclass.table;

/**
*  The adapter which receives {JCTable} resize cell modification events.  
*@see JCResizeCellEvent
*/
public abstract class JCResizeCellAdapter implements JCResizeCellListener {
    /**
     * Every callback is an empty body, so a subclass overrides only the phases it cares about.
     */
    public void beforeResizeCell(JCResizeCellEvent e) {}

    public void resizeCell(JCResizeCellEvent e) {}

    public void afterResizeCell(JCResizeCellEvent e) {}
}
