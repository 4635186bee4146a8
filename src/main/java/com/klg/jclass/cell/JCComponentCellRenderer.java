package com.klg.jclass.cell;

import java.awt.Component;

/**
 * A renderer that returns a component set up to show the value; the table paints it in the cell.
 */
public interface JCComponentCellRenderer extends JCCellRenderer {
    /**
     * The same component may be handed back for every cell, so it must be set up fully on each
     * call.
     */
    public Component getRendererComponent(JCCellInfo cellInfo, Object value, boolean selected);
}
