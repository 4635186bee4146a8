package com.klg.jclass.table;

/**
 * The data a table shows: a number of rows and columns, the cell values and the row and column
 * labels. Changes are announced to JCTableDataListeners.
 */
public interface TableDataModel {
    /**
     * Row and column are data source indexes; a sorted view maps its rows to these first.
     */
    public Object getTableDataItem(int row, int column);
    public int getNumRows();
    public int getNumColumns();
    public Object getTableRowLabel(int row);
    public Object getTableColumnLabel(int column);
    public void addTableDataListener(JCTableDataListener l);
    public void removeTableDataListener(JCTableDataListener l);
}
