package com.klg.jclass.table;

import java.util.EventObject;

/**
 * Brackets the painting of a range of cells: type 0 before, type 1 after.
 */
public class JCPaintEvent extends EventObject {
    protected int type;
    /**
     * The range of cells painted between the type 0 and the type 1 event. No setters exist, so
     * listeners only read it.
     */
    protected int start_row, start_column, end_row, end_column;

    public JCPaintEvent(Object source, int type, int start_row, int start_column, int end_row, int end_column) {
        super(source);
        this.type = type;
        this.start_row = start_row;
        this.start_column = start_column;
        this.end_row = end_row;
        this.end_column = end_column;
    }

    public int getType() { return type; }
}
