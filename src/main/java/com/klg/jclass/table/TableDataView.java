/*
 * Sits between a TableDataModel and the JCTable, mapping each view row through rowmap to a source
 * row while columns pass through unchanged. The view listens to its current source; each data
 * event first updates rowmap and then goes on to the table, so the table rereads through a map
 * that already matches the source. getDataRow, getViewRow and getRowMap first call syncRowMap,
 * which pads or trims the map to the source's row count when the source changed size without an
 * event.
 */
package com.klg.jclass.table;

import java.util.Vector;

/**
 * The standard data view: it shows the data source's rows in the order of a row map (identity
 * until the table is sorted) and passes data events on to the table. Rows added to the source
 * are shown after the rows already mapped.
 */
public class TableDataView extends BaseDataView implements SortableDataViewModel {
    /**
     * Null makes the view report no rows or columns, null for every cell and label, and refuse
     * edits.
     */
    protected TableDataModel dataSource;
    /**
     * Entry i is the source row shown at view row i.
     */
    protected int[] rowmap = new int[0];

    public TableDataView(JCTable table) {
        super(table);
    }

    public TableDataModel getDataSource() {
        return dataSource;
    }

    public void setDataSource(TableDataModel newDM) {
        // Leaving the old source's listeners stops its events from reshaping this map; the map
        // restarts as the identity for the new row count.
        if (dataSource != null) {
            dataSource.removeTableDataListener(this);
        }
        dataSource = newDM;
        if (dataSource != null) {
            dataSource.addTableDataListener(this);
        }
        resetRowMap();
    }

    public int getNumRows() {
        return dataSource != null ? dataSource.getNumRows() : 0;
    }

    public int getNumColumns() {
        return dataSource != null ? dataSource.getNumColumns() : 0;
    }

    public boolean isEditable() {
        return dataSource instanceof EditableTableDataModel;
    }

    public Object getObject(int row, int col) {
        // Index -1 stands for the label row or column; the corner has no value.
        if (row == -1 && col == -1) {
            return null;
        }
        if (row == -1) {
            return getTableColumnLabel(col);
        }
        if (col == -1) {
            return getTableRowLabel(row);
        }
        return getTableDataItem(row, col);
    }

    public Object getTableDataItem(int row, int column) {
        if (dataSource == null || row < 0 || column < 0 || row >= getNumRows() || column >= getNumColumns()) {
            return null;
        }
        // Bounds are checked in view rows before mapping: with rowmap [2,0,1], view row 0 reads
        // source row 2.
        return dataSource.getTableDataItem(getDataRow(row), column);
    }

    public boolean setTableDataItem(Object newValue, int row, int column) {
        if (!isEditable() || row < 0 || column < 0) {
            return false;
        }
        // Only negative indexes are refused here; the row is mapped as on reads, so the edit lands
        // on the shown row.
        return ((EditableTableDataModel) dataSource).setTableDataItem(newValue, getDataRow(row), column);
    }

    public Object getTableRowLabel(int row) {
        if (dataSource == null || row < 0 || row >= getNumRows()) {
            return null;
        }
        return dataSource.getTableRowLabel(getDataRow(row));
    }

    public Object getTableColumnLabel(int column) {
        if (dataSource == null || column < 0 || column >= getNumColumns()) {
            return null;
        }
        return dataSource.getTableColumnLabel(column);
    }

    // ---- row map

    public int getDataRow(int view_row) {
        syncRowMap();
        return (view_row >= 0 && view_row < rowmap.length) ? rowmap[view_row] : view_row;
    }

    public int getViewRow(int data_row) {
        syncRowMap();
        // Linear search; a source row not in the map is returned as is.
        for (int i = 0; i < rowmap.length; i++) {
            if (rowmap[i] == data_row) {
                return i;
            }
        }
        return data_row;
    }

    public int getDataColumn(int view_column) {
        return view_column;
    }

    public int getViewColumn(int data_column) {
        return data_column;
    }

    public int[] getRowMap() {
        syncRowMap();
        return rowmap.clone();
    }

    public void setRowMap(int[] map) {
        // The map is copied but not checked; a wrong length is padded or trimmed by the next
        // syncRowMap.
        rowmap = map.clone();
        if (table != null) {
            table.requestChange(16);
        }
    }

    public void resetRowMap() {
        int n = getNumRows();
        rowmap = new int[n];
        for (int i = 0; i < n; i++) {
            rowmap[i] = i;
        }
    }

    /**
     * Brings the map to the source's row count when the source did not say it changed.
     */
    protected void syncRowMap() {
        // Growing keeps the order and appends new rows, so [2,0,1] with 5 rows becomes
        // [2,0,1,3,4]; shrinking drops entries past the last row, so [3,0,2,1] with 3 rows becomes
        // [0,2,1], and falls back to the identity if the length is still wrong.
        int n = getNumRows();
        if (rowmap.length == n) {
            return;
        }
        if (rowmap.length < n) {
            int[] m = new int[n];
            System.arraycopy(rowmap, 0, m, 0, rowmap.length);
            for (int i = rowmap.length; i < n; i++) {
                m[i] = i;
            }
            rowmap = m;
        } else {
            Vector v = new Vector();
            for (int i = 0; i < rowmap.length; i++) {
                if (rowmap[i] < n) {
                    v.addElement(new Integer(rowmap[i]));
                }
            }
            rowmap = new int[v.size()];
            for (int i = 0; i < rowmap.length; i++) {
                rowmap[i] = ((Integer) v.elementAt(i)).intValue();
            }
            if (rowmap.length != n) {
                resetRowMap();
            }
        }
    }

    /**
     * Keeps the row map in step with the source and tells the table.
     */
    public void dataChanged(JCTableDataEvent event) {
        switch (event.getCommand()) {
        case JCTableDataEvent.REMOVE_ROW: {
            // Entries in the removed block are dropped and later ones shift down by the count:
            // [3,1,0,2] after removing row 1 gives [2,0,1].
            int start = event.getRow();
            int n = event.getNumAffected();
            Vector v = new Vector();
            for (int i = 0; i < rowmap.length; i++) {
                int r = rowmap[i];
                if (r >= start && r < start + n) {
                    continue;
                }
                v.addElement(new Integer(r >= start + n ? r - n : r));
            }
            rowmap = new int[v.size()];
            for (int i = 0; i < rowmap.length; i++) {
                rowmap[i] = ((Integer) v.elementAt(i)).intValue();
            }
            syncRowMap();
            break;
        }
        case JCTableDataEvent.ADD_ROW: {
            int start = event.getRow();
            int n = event.getNumAffected();
            // Inside the map, [2,0,1] with 2 rows added at 1 becomes [4,0,3,1,2]; an insert at or
            // past the end skips this and syncRowMap appends the rows.
            if (start >= 0 && start < rowmap.length) {
                // rows after the insert point move down; the new rows are shown at the end
                for (int i = 0; i < rowmap.length; i++) {
                    if (rowmap[i] >= start) {
                        rowmap[i] += n;
                    }
                }
                int[] m = new int[rowmap.length + n];
                System.arraycopy(rowmap, 0, m, 0, rowmap.length);
                for (int i = 0; i < n; i++) {
                    m[rowmap.length + i] = start + i;
                }
                rowmap = m;
            }
            syncRowMap();
            break;
        }
        case JCTableDataEvent.RESET:
        case JCTableDataEvent.NUM_ROWS:
            // The sort order survives a reset as long as the row count is unchanged.
            if (rowmap.length != getNumRows()) {
                resetRowMap();
            }
            break;
        default:
            syncRowMap();
        }
        // Forwarded only after the map is updated, so the table's rereads go through the new map.
        if (table != null) {
            table.dataChanged(event);
        }
    }
}
