package com.klg.jclass.table;

import java.util.EventObject;

/**
 * Sent before a cell is drawn; a listener may change what is shown with setDisplayData.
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

    public int getRow() { return row; }
    public int getColumn() { return column; }
    public Object getCellData() { return cell_data; }
    public Object getDisplayData() { return display_data; }
    public void setDisplayData(Object o) { display_data = o; }
}
