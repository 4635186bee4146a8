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

    public void setComponent(int row, int column, Component comp) {
        JCCellPosition key = new JCCellPosition(row, column);
        Component old = (Component) components.remove(key);
        if (old != null && old.getParent() != null) {
            old.getParent().remove(old);
        }
        if (comp != null) {
            components.put(key, comp);
        }
    }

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
