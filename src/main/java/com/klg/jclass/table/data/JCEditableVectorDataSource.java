/*
 * Lets the table's editors write cells of a vector source through setCell, which stores the value
 * and fires the change.
 */
package com.klg.jclass.table.data;

import com.klg.jclass.table.EditableTableDataModel;

import java.util.Vector;

/**
 * A vector data source whose cells the table's editors may write.
 */
public class JCEditableVectorDataSource extends JCVectorDataSource implements EditableTableDataModel {

    public JCEditableVectorDataSource() {
    }

    public JCEditableVectorDataSource(int rows, int columns, Vector row_labels, Vector column_labels, Vector cells) {
        super(rows, columns, row_labels, column_labels, cells);
    }

    public boolean setTableDataItem(Object o, int row, int column) {
        // Edits outside the current size are refused, so editing never grows the table as setCell
        // would.
        if (row < 0 || row >= num_rows || column < 0 || column >= num_columns) {
            return false;
        }
        setCell(row, column, o);
        return true;
    }
}
