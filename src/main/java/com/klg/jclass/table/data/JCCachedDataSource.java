/*
 * Wraps another TableDataModel and stores each cell value it returns in a HashMap, while counts
 * and labels go straight through. Edits go to the source; the cache is emptied only when the
 * source fires an event, which is re-sent with this object as its source.
 */
package com.klg.jclass.table.data;

import com.klg.jclass.table.EditableTableDataModel;
import com.klg.jclass.table.JCTableDataEvent;
import com.klg.jclass.table.JCTableDataListener;
import com.klg.jclass.table.TableDataModel;

import java.util.HashMap;

/**
 * Keeps the values read from a slow data source, so each cell is asked for once. Any change
 * announced by the source empties the cache and is passed on.
 */
public class JCCachedDataSource extends AbstractDataSource implements EditableTableDataModel, JCTableDataListener {
    protected TableDataModel source;
    protected HashMap cache = new HashMap();
    /**
     * Marks a cached null so an empty cell is not fetched again.
     */
    protected static final Object NULL = new Object();

    public JCCachedDataSource(TableDataModel source) {
        this.source = source;
        source.addTableDataListener(this);
    }

    public int getNumRows() { return source.getNumRows(); }
    public int getNumColumns() { return source.getNumColumns(); }
    public Object getTableRowLabel(int row) { return source.getTableRowLabel(row); }
    public Object getTableColumnLabel(int column) { return source.getTableColumnLabel(column); }

    public Object getTableDataItem(int row, int column) {
        // Row in the high 32 bits, column in the low 32, masked so a negative column cannot spill
        // into the row; row 2, column 5 gives 0x200000005.
        Long key = new Long(((long) row << 32) | (column & 0xffffffffL));
        Object o = cache.get(key);
        if (o == null) {
            o = source.getTableDataItem(row, column);
            cache.put(key, o == null ? NULL : o);
            return o;
        }
        return o == NULL ? null : o;
    }

    public boolean setTableDataItem(Object o, int row, int column) {
        if (!(source instanceof EditableTableDataModel)) {
            return false;
        }
        // The cache is not touched here, so it shows the old value until the source announces the
        // change.
        return ((EditableTableDataModel) source).setTableDataItem(o, row, column);
    }

    public void clearCache() {
        cache.clear();
    }

    public void dataChanged(JCTableDataEvent e) {
        clearCache();
        fireTableDataEvent(new JCTableDataEvent(this, e.getRow(), e.getColumn(), e.getNumAffected(),
                                                e.getDestination(), e.getCommand()));
    }
}
