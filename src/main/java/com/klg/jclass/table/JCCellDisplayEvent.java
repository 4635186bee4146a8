/*
 * Carries a cell's row, column and data to listeners before the cell is drawn. display_data starts
 * equal to the cell data, and getDisplayData returns it.
 */
package com.klg.jclass.table;

import java.util.EventObject;

/**
 * Sent before a cell is drawn.
 */
public class JCCellDisplayEvent extends EventObject {
    protected int row;
    protected int column;
    protected Object cell_data;
    protected Object display_data;

    public JCCellDisplayEvent(Object source, int row, int column, Object data) {
        super(source);
        this.row = row;
        this.column = column;
        this.cell_data = data;
        this.display_data = data;
    }

    public Object getDisplayData() { return display_data; }
}
