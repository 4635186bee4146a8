/*
 * Holds cells and labels in vectors and reports its own row and column counts, which may differ
 * from the vectors' sizes: values not stored read as null, and setters pad with nulls. Each
 * changing method updates vectors and counts first, then fires the matching event, so listeners
 * see the new state.
 */
package com.klg.jclass.table.data;

import java.util.Vector;

/**
 * Data held in vectors: a vector of rows (each a vector of cells) and vectors of row and column
 * labels. Missing cells and labels read as null.
 */
public class JCVectorDataSource extends AbstractDataSource {
    protected int num_rows = 0;
    protected int num_columns = 0;
    /**
     * One element per row, each expected to be a Vector of cell values; a row that is not a Vector
     * reads as empty.
     */
    protected Vector cells = new Vector();
    protected Vector row_labels = new Vector();
    protected Vector column_labels = new Vector();

    public JCVectorDataSource() {
    }

    /**
     * The given vectors are stored as they are, not copied, so later changes made through them
     * fire no events.
     */
    public JCVectorDataSource(int rows, int columns, Vector row_labels, Vector column_labels, Vector cells) {
        num_rows = rows;
        num_columns = columns;
        if (row_labels != null) {
            this.row_labels = row_labels;
        }
        if (column_labels != null) {
            this.column_labels = column_labels;
        }
        if (cells != null) {
            this.cells = cells;
        }
    }

    public int getNumRows() { return num_rows; }
    public int getNumColumns() { return num_columns; }

    public void setNumRows(int rows) {
        // Same or negative counts are ignored; growing only raises the count, so new rows read
        // null, while shrinking from 5 to 3 drops stored rows 3 and 4 and their labels.
        if (rows == num_rows || rows < 0) {
            return;
        }
        num_rows = rows;
        if (cells.size() > rows) {
            cells.setSize(rows);
        }
        if (row_labels.size() > rows) {
            row_labels.setSize(rows);
        }
        fireNumRowsChanged();
    }

    public void setNumColumns(int columns) {
        if (columns == num_columns || columns < 0) {
            return;
        }
        num_columns = columns;
        for (int i = 0; i < cells.size(); i++) {
            Object r = cells.elementAt(i);
            if (r instanceof Vector && ((Vector) r).size() > columns) {
                ((Vector) r).setSize(columns);
            }
        }
        if (column_labels.size() > columns) {
            column_labels.setSize(columns);
        }
        fireNumColumnsChanged();
    }

    public Object getTableDataItem(int row, int column) {
        // Checked against the stored rows rather than num_rows, so a counted row that was never
        // stored reads null.
        if (row < 0 || row >= cells.size() || column < 0) {
            return null;
        }
        Object r = cells.elementAt(row);
        if (!(r instanceof Vector) || column >= ((Vector) r).size()) {
            return null;
        }
        return ((Vector) r).elementAt(column);
    }

    public Object getTableRowLabel(int row) {
        return (row >= 0 && row < row_labels.size()) ? row_labels.elementAt(row) : null;
    }

    public Object getTableColumnLabel(int column) {
        return (column >= 0 && column < column_labels.size()) ? column_labels.elementAt(column) : null;
    }

    public Vector getCells() { return cells; }
    public Vector getRowLabels() { return row_labels; }
    public Vector getColumnLabels() { return column_labels; }

    /**
     * Stores a value; the table grows to hold it.
     */
    public void setCell(int row, int column, Object value) {
        if (row < 0 || column < 0) {
            return;
        }
        // Pads with empty rows, and the row itself with nulls, so the target cell exists.
        while (cells.size() <= row) {
            cells.addElement(new Vector());
        }
        Vector r = (Vector) cells.elementAt(row);
        if (r.size() <= column) {
            r.setSize(column + 1);
        }
        r.setElementAt(value, column);
        boolean grown = false;
        // A plain change event fires only if nothing grew; with 3 rows, setCell(5, 0, x) fires one
        // add event for rows 3 to 5, after a column-count event if the column also grew.
        if (column >= num_columns) {
            num_columns = column + 1;
            grown = true;
            fireNumColumnsChanged();
        }
        if (row >= num_rows) {
            int old = num_rows;
            num_rows = row + 1;
            grown = true;
            fireRowsAdded(old, num_rows - old);
        }
        if (!grown) {
            fireCellChanged(row, column);
        }
    }

    public void setRowLabel(int row, Object label) {
        if (row < 0) {
            return;
        }
        // Padding does not change num_rows; the label event fires either way.
        if (row_labels.size() <= row) {
            row_labels.setSize(row + 1);
        }
        row_labels.setElementAt(label, row);
        fireRowLabelChanged(row);
    }

    public void setColumnLabel(int column, Object label) {
        if (column < 0) {
            return;
        }
        if (column_labels.size() <= column) {
            column_labels.setSize(column + 1);
        }
        column_labels.setElementAt(label, column);
        fireColumnLabelChanged(column);
    }

    public void setRowLabels(Vector labels) {
        // The given vector is stored directly and null becomes empty; a reset event follows.
        row_labels = labels != null ? labels : new Vector();
        fireDataReset();
    }

    public void setColumnLabels(Vector labels) {
        column_labels = labels != null ? labels : new Vector();
        fireDataReset();
    }

    /**
     * Inserts a row before position (Integer.MAX_VALUE or past the end appends).
     */
    public boolean addRow(int position, Object label, Vector values) {
        if (position < 0 || position > num_rows) {
            position = num_rows;
        }
        // Fewer stored rows than the position would make the insert fail, so empty rows fill the
        // gap first; the label vector is padded the same way.
        while (cells.size() < position) {
            cells.addElement(new Vector());
        }
        // The caller's vector is cloned, so later changes to it do not alter the stored row.
        cells.insertElementAt(values != null ? (Vector) values.clone() : new Vector(), position);
        if (row_labels.size() < position) {
            row_labels.setSize(position);
        }
        row_labels.insertElementAt(label, position);
        num_rows++;
        fireRowsAdded(position, 1);
        return true;
    }

    /**
     * Inserts a column before position (Integer.MAX_VALUE or past the end appends); values holds
     * one value per row.
     */
    public boolean addColumn(int position, Object label, Vector values) {
        if (position < 0 || position > num_columns) {
            position = num_columns;
        }
        // Only counted rows get the new cell: missing row vectors are created, short rows are
        // padded to the position, and rows past the end of values get null.
        for (int i = 0; i < num_rows; i++) {
            while (cells.size() <= i) {
                cells.addElement(new Vector());
            }
            Vector r = (Vector) cells.elementAt(i);
            if (r.size() < position) {
                r.setSize(position);
            }
            r.insertElementAt(values != null && i < values.size() ? values.elementAt(i) : null, position);
        }
        if (column_labels.size() < position) {
            column_labels.setSize(position);
        }
        column_labels.insertElementAt(label, position);
        num_columns++;
        fireColumnsAdded(position, 1);
        return true;
    }

    public boolean deleteRows(int row, int count) {
        if (row < 0 || count <= 0 || row >= num_rows) {
            return false;
        }
        // The count is clipped to the rows left: with 5 rows, deleteRows(3, 10) removes 2 and
        // reports 2.
        count = Math.min(count, num_rows - row);
        for (int i = 0; i < count; i++) {
            // Removing at the same index takes the next row each time; the size checks cover
            // stored vectors shorter than num_rows.
            if (row < cells.size()) {
                cells.removeElementAt(row);
            }
            if (row < row_labels.size()) {
                row_labels.removeElementAt(row);
            }
        }
        num_rows -= count;
        fireRowDeleted(row, count);
        return true;
    }

    public boolean deleteColumns(int column, int count) {
        if (column < 0 || count <= 0 || column >= num_columns) {
            return false;
        }
        count = Math.min(count, num_columns - column);
        for (int i = 0; i < cells.size(); i++) {
            // Each stored row must be a Vector here; each loses up to count cells at the given
            // column, fewer if it is shorter.
            Vector r = (Vector) cells.elementAt(i);
            for (int j = 0; j < count && column < r.size(); j++) {
                r.removeElementAt(column);
            }
        }
        for (int j = 0; j < count && column < column_labels.size(); j++) {
            column_labels.removeElementAt(column);
        }
        num_columns -= count;
        fireColumnDeleted(column, count);
        return true;
    }
}
