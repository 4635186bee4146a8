package com.klg.jclass.table;

import java.util.EventObject;

/**
 * Sent after the rows were sorted; carries the sorted columns and the new view-to-data row map.
 */
public class JCSortEvent extends EventObject {
    protected int[] columns;
    /**
     * new_rows[i] is the data row now shown at view row i.
     */
    protected int[] new_rows;

    /**
     * Both arrays are kept as passed, and the getters return them as they are, so changes to them
     * show through.
     */
    public JCSortEvent(Object source, int[] columns, int[] new_rows) {
        super(source);
        this.columns = columns;
        this.new_rows = new_rows;
    }

    public int[] getColumns() {
        return columns;
    }

    public int[] getNewRows() {
        return new_rows;
    }
}
