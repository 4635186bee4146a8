package com.klg.jclass.table;

import java.awt.Component;

/**
 * Keeps the components placed in cells.
 */
public interface ComponentModel {
    public void setTable(JCTable table);
    public Component getComponent(int row, int column);
    /**
     * The standard handler removes each component from its parent and then forgets it.
     */
    public void removeCellComponents();
}
