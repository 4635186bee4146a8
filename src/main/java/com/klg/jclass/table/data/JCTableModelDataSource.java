package com.klg.jclass.table.data;

import com.klg.jclass.table.EditableTableDataModel;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Shows a Swing TableModel in the table: its column names are the column labels, rows are
 * labelled by number (from 1), and edits go to setValueAt where the model allows them.
 * Changes in the model are passed on to the table.
 */
public class JCTableModelDataSource extends AbstractDataSource implements EditableTableDataModel, TableModelListener {
    protected TableModel model;

    public JCTableModelDataSource(TableModel model) {
        this.model = model;
        // A null model is accepted. Both counts then read 0; the other getters would throw if
        // called.
        if (model != null) {
            model.addTableModelListener(this);
        }
    }

    public TableModel getTableModel() {
        return model;
    }

    /**
     * True when there is a model to show.
     */
    public boolean isEnabled() {
        return model != null;
    }

    public int getNumRows() { return model != null ? model.getRowCount() : 0; }
    public int getNumColumns() { return model != null ? model.getColumnCount() : 0; }

    public Object getTableDataItem(int row, int column) {
        return model.getValueAt(row, column);
    }

    public Object getTableRowLabel(int row) {
        // Row 0 is labelled "1".
        return String.valueOf(row + 1);
    }

    public Object getTableColumnLabel(int column) {
        return model.getColumnName(column);
    }

    public boolean setTableDataItem(Object o, int row, int column) {
        if (!model.isCellEditable(row, column)) {
            return false;
        }
        model.setValueAt(o, row, column);
        return true;
    }

    public void tableChanged(TableModelEvent e) {
        // Only a one-cell update is passed on as a cell change. Inserts, deletes, whole-row or
        // multi-row updates and header changes (first row -1) reset all the data.
        if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() == e.getLastRow()
            && e.getColumn() != TableModelEvent.ALL_COLUMNS && e.getFirstRow() >= 0) {
            fireCellChanged(e.getFirstRow(), e.getColumn());
        } else {
            fireDataReset();
        }
    }
}
