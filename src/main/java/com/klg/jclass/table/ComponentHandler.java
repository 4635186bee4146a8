/*
 * Keeps cell components in a Hashtable keyed by JCCellPosition. Lookup relies on that class's
 * equals and hashCode, so a new position built from the same row and column finds the stored
 * component.
 */
package com.klg.jclass.table;

import java.awt.Component;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The standard ComponentModel: components kept by cell.
 */
public class ComponentHandler implements ComponentModel, Serializable {
    protected JCTable table;
    protected Hashtable components = new Hashtable();

    public void setTable(JCTable table) {
        this.table = table;
    }

    public Component getComponent(int row, int column) {
        return (Component) components.get(new JCCellPosition(row, column));
    }

    /**
     * Detaches every stored component from its parent container before emptying the map, so none
     * stays inside its old parent.
     */
    public void removeCellComponents() {
        for (Enumeration e = components.elements(); e.hasMoreElements();) {
            Component c = (Component) e.nextElement();
            if (c.getParent() != null) {
                c.getParent().remove(c);
            }
        }
        components.clear();
    }
}
