/*
 * Keeps the data listeners for a source and turns each kind of change into a JCTableDataEvent,
 * whose numbers are row, column, affected count, destination and command, sent to every listener.
 * Subclasses change their data first and then call the matching fire method, since listeners such
 * as TableDataView reread counts and cells when the event arrives.
 */
package com.klg.jclass.table.data;

import com.klg.jclass.table.JCTableDataEvent;
import com.klg.jclass.table.JCTableDataListener;
import com.klg.jclass.table.TableDataModel;

import com.klg.jclass.util.JCListenerList;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * Base of the data sources: keeps the JCTableDataListeners and has a fire method for each kind
 * of change. Subclasses supply the data.
 */
public abstract class AbstractDataSource implements TableDataModel, Serializable {
    /**
     * Transient, so a deserialized source starts with no listeners; add and remove store the list
     * JCListenerList returns.
     */
    protected transient JCListenerList listeners;

    public void addTableDataListener(JCTableDataListener l) {
        listeners = JCListenerList.add(listeners, l);
    }

    public void removeTableDataListener(JCTableDataListener l) {
        listeners = JCListenerList.remove(listeners, l);
    }

    /**
     * Sends the event to every listener (the list as it was when the event started, so a
     * listener may remove itself).
     */
    public void fireTableDataEvent(JCTableDataEvent e) {
        for (Enumeration en = JCListenerList.elements(listeners); en.hasMoreElements();) {
            ((JCTableDataListener) en.nextElement()).dataChanged(e);
        }
    }

    public void fireDataReset() {
        fireTableDataEvent(new JCTableDataEvent(this, 0, 0, 0, 0, JCTableDataEvent.RESET));
    }

    public void fireNumRowsChanged() {
        // The count is read when the event is built, so the new row count must already be set.
        fireTableDataEvent(new JCTableDataEvent(this, 0, 0, getNumRows(), 0, JCTableDataEvent.NUM_ROWS));
    }

    public void fireNumColumnsChanged() {
        fireTableDataEvent(new JCTableDataEvent(this, 0, 0, getNumColumns(), 0, JCTableDataEvent.NUM_COLUMNS));
    }

    public void fireRowsAdded(int row, int count) {
        // Carries the first new row and the number added; TableDataView shifts its row map by
        // these.
        fireTableDataEvent(new JCTableDataEvent(this, row, 0, count, 0, JCTableDataEvent.ADD_ROW));
    }

    public void fireRowDeleted(int row, int count) {
        fireTableDataEvent(new JCTableDataEvent(this, row, 0, count, 0, JCTableDataEvent.REMOVE_ROW));
    }

    public void fireRowChanged(int row) {
        fireTableDataEvent(new JCTableDataEvent(this, row, 0, 1, 0, JCTableDataEvent.CHANGE_ROW));
    }

    public void fireColumnsAdded(int column, int count) {
        fireTableDataEvent(new JCTableDataEvent(this, 0, column, count, 0, JCTableDataEvent.ADD_COLUMN));
    }

    public void fireColumnDeleted(int column, int count) {
        fireTableDataEvent(new JCTableDataEvent(this, 0, column, count, 0, JCTableDataEvent.REMOVE_COLUMN));
    }

    public void fireCellChanged(int row, int column) {
        fireTableDataEvent(new JCTableDataEvent(this, row, column, 0, 0, JCTableDataEvent.CHANGE_VALUE));
    }

    public void fireRowLabelChanged(int row) {
        // Column -1 marks a row label and row -1 a column label, the same convention
        // TableDataView's getObject uses.
        fireTableDataEvent(new JCTableDataEvent(this, row, -1, 0, 0, JCTableDataEvent.CHANGE_ROW_LABEL));
    }

    public void fireColumnLabelChanged(int column) {
        fireTableDataEvent(new JCTableDataEvent(this, -1, column, 0, 0, JCTableDataEvent.CHANGE_COLUMN_LABEL));
    }
}
