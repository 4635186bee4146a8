package com.klg.jclass.util.swing;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Wraps any TableModel so its rows can be shown sorted. The wrapped model is not changed: this
 * model keeps a map from shown rows to the wrapped model's rows.
 * <p>
 * Rows are compared by the sort column, then by the key columns in order, then by their own
 * order (so the sort is stable). Nulls come first; numbers compare by value; other values of
 * one Comparable class by compareTo; anything else by its text.
 */
public class DefaultRowSortTableModel extends AbstractTableModel
        implements JCRowSortTableModel, TableModelListener {

    protected TableModel model;
    /** rowMap[shown row] = wrapped model row, while sorted. */
    protected int[] rowMap;
    protected int sortColumn = -1;
    protected int sortOrder = ASCENDING;
    protected boolean dataSorted = false;
    protected boolean autoSort = false;
    protected int[] keyColumns = new int[0];

    public DefaultRowSortTableModel(TableModel model) {
        this.model = model;
        // Registered so that the wrapped model's changes are passed on through tableChanged.
        model.addTableModelListener(this);
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(getUnsortedRow(row), column);
    }

    public Object getValueAt(int row, int column) {
        return model.getValueAt(getUnsortedRow(row), column);
    }

    public void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, getUnsortedRow(row), column);
    }

    public int getUnsortedRow(int row) {
        // While unsorted, or for a row outside the map, the shown row is the wrapped row.
        if (dataSorted && rowMap != null && row >= 0 && row < rowMap.length)
            return rowMap[row];
        return row;
    }

    public boolean getAutoSort() {
        return autoSort;
    }

    public void setAutoSort(boolean autoSort) {
        this.autoSort = autoSort;
    }

    /**
     * numKeys must not exceed keyList.length, or arraycopy throws. The keys are copied, so later
     * changes to keyList have no effect.
     */
    public void setKeyColumns(int numKeys, int[] keyList) {
        keyColumns = new int[numKeys];
        System.arraycopy(keyList, 0, keyColumns, 0, numKeys);
        resort();
    }

    /**
     * A non-zero withKeys returns a copy of the keys. Zero returns the other columns in index
     * order: with 4 columns and keys {2}, {0, 1, 3}.
     */
    public int[] getKeyColumns(int withKeys) {
        if (withKeys != 0)
            return keyColumns.clone();
        int count = model.getColumnCount();
        int[] others = new int[count];
        int n = 0;
        for (int c = 0; c < count; c++) {
            boolean key = false;
            for (int k = 0; k < keyColumns.length; k++) {
                if (keyColumns[k] == c)
                    key = true;
            }
            if (!key)
                others[n++] = c;
        }
        int[] result = new int[n];
        System.arraycopy(others, 0, result, 0, n);
        return result;
    }

    public int getSortColumn() {
        return sortColumn;
    }

    public void setSortColumn(int column) {
        sortColumn = column;
        // A new sort column always starts ascending.
        sortOrder = ASCENDING;
        resort();
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void toggleSortOrder() {
        sortOrder = (sortOrder == ASCENDING) ? DESCENDING : ASCENDING;
        resort();
    }

    public boolean isDataSorted() {
        return dataSorted;
    }

    public void setDataSorted(boolean sorted) {
        dataSorted = sorted;
        if (sorted)
            sort();
        else
            rowMap = null;
        fireTableDataChanged();
    }

    /**
     * Passes the wrapped model's changes on; while sorted, the rows are mapped again first (and,
     * with auto sort or a change in the number of rows, sorted again).
     */
    public void tableChanged(TableModelEvent e) {
        // A header-row event is a structure change and is passed on as one.
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            if (dataSorted)
                sort();
            fireTableStructureChanged();
            return;
        }
        // Sorts again when auto sort is on, when there is no map, or when the row count no longer
        // matches the map. Otherwise an edited value keeps its old place until the next sort.
        if (dataSorted && (autoSort || rowMap == null || rowMap.length != model.getRowCount()))
            sort();
        // While sorted, the event's rows are wrapped-model rows, not shown rows, so the whole data
        // is reported changed instead.
        if (dataSorted)
            fireTableDataChanged();
        else
            fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(),
                                                 e.getColumn(), e.getType()));
    }

    private void resort() {
        if (dataSorted) {
            sort();
            fireTableDataChanged();
        }
    }

    /** Builds rowMap for the current sort column, order and key columns. */
    protected void sort() {
        int n = model.getRowCount();
        Integer[] rows = new Integer[n];
        for (int i = 0; i < n; i++)
            rows[i] = Integer.valueOf(i);
        // The tie break on row index makes every pair of rows unequal, so the result is the same
        // whatever sort algorithm is used.
        java.util.Arrays.sort(rows, new java.util.Comparator() {
            public int compare(Object a, Object b) {
                int ra = ((Integer) a).intValue(), rb = ((Integer) b).intValue();
                int result = 0;
                // A sortColumn of -1, or one out of range, is ignored, and rows are ordered by the
                // key columns only.
                if (sortColumn >= 0 && sortColumn < model.getColumnCount())
                    result = compareValues(model.getValueAt(ra, sortColumn), model.getValueAt(rb, sortColumn));
                for (int k = 0; result == 0 && k < keyColumns.length; k++) {
                    if (keyColumns[k] >= 0 && keyColumns[k] < model.getColumnCount())
                        result = compareValues(model.getValueAt(ra, keyColumns[k]), model.getValueAt(rb, keyColumns[k]));
                }
                // Negating reverses both the column order and the place of nulls, which then come
                // last. The row-index tie break below stays ascending, so equal rows keep the
                // wrapped model's order either way.
                if (sortOrder == DESCENDING)
                    result = -result;
                // Both indices are non-negative ints, so the difference cannot overflow.
                return (result != 0) ? result : ra - rb;
            }
        });
        rowMap = new int[n];
        for (int i = 0; i < n; i++)
            rowMap[i] = rows[i].intValue();
    }

    protected int compareValues(Object a, Object b) {
        if (a == null || b == null)
            return (a == null ? 0 : 1) - (b == null ? 0 : 1);
        if (a instanceof Number && b instanceof Number)
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Comparable && a.getClass() == b.getClass())
            return ((Comparable) a).compareTo(b);
        // Values of different classes compare by text, so "10" sorts before "9".
        return a.toString().compareTo(b.toString());
    }
}
