package com.klg.jclass.table;

import com.klg.jclass.cell.JCCellEditor;
import com.klg.jclass.cell.JCCellRenderer;

/**
 * The table's view of its data source: it maps view rows to data rows and finds the renderer
 * and editor for each cell.
 */
public interface DataViewModel extends JCTableDataListener {
    public JCTable getTable();
    public void setTable(JCTable table);
    public TableDataModel getDataSource();
    public void setDataSource(TableDataModel dm);
    public int getNumRows();
    public int getNumColumns();
    public boolean isEditable();
    /** The cell's value, or its label for a row or column of -1. */
    public Object getObject(int row, int column);
    public Object getTableDataItem(int row, int column);
    /**
     * Returns false when the value is refused.
     */
    public boolean setTableDataItem(Object o, int row, int column);
    public Object getTableRowLabel(int row);
    public Object getTableColumnLabel(int column);
    public JCCellRenderer getCellRenderer(int row, int column);
    /**
     * Takes the item the caller has already fetched, so it is not read again.
     */
    public JCCellRenderer getCellRenderer(int row, int column, Object item);
    public JCCellEditor getCellEditor(int row, int column);
}
