/*
 * Carries a single data change from a source to JCTableDataListener objects. The command holds one
 * of the constants below, and the four int fields locate the change. All values are set once in
 * the constructor and then only read.
 */
package com.klg.jclass.table;

import java.util.EventObject;

/**
 * Sent by a data source when its data changes. The command says what changed; row/column are
 * where, num_affected how many rows/columns, destination where moved ones went.
 */
public class JCTableDataEvent extends EventObject {
    /**
     * No command codes are defined for 7 or 8.
     */
    public static final int CHANGE_VALUE = 1;
    public static final int CHANGE_ROW = 2;
    public static final int ADD_ROW = 3;
    public static final int REMOVE_ROW = 4;
    public static final int ADD_COLUMN = 5;
    public static final int REMOVE_COLUMN = 6;
    public static final int MOVE_COLUMN = 9;
    public static final int RESET = 10;
    public static final int NUM_ROWS = 11;
    public static final int NUM_COLUMNS = 12;
    public static final int CHANGE_ROW_LABEL = 13;
    public static final int CHANGE_COLUMN_LABEL = 14;

    protected int row;
    protected int column;
    protected int num_affected;
    protected int destination;
    protected int command;

    public JCTableDataEvent(Object source, int row, int column, int num_affected, int destination, int command) {
        super(source);
        this.row = row;
        this.column = column;
        this.num_affected = num_affected;
        this.destination = destination;
        this.command = command;
    }

    public int getRow() { return row; }
    public int getColumn() { return column; }
    public int getNumAffected() { return num_affected; }
    public int getDestination() { return destination; }
    public int getCommand() { return command; }

    public String toString() {
        // For example, command 3 at row 5, column 0, with n=2 and destination -1 prints "DATA
        // [command 3: R5C0 n=2 dest=-1]".
        return "DATA [command " + command + ": R" + row + "C" + column + " n=" + num_affected
            + " dest=" + destination + "]";
    }
}
