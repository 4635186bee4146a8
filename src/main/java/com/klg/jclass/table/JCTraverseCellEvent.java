/*
 * Carries one move of the table's current cell from (row, column) to (next_row, next_column), with
 * the traverse type recording what started it; the type codes are the directions KeyHandler passes
 * and the pointer code MouseHandler passes. The next cell and the cancelled flag are the only
 * fields with setters, so a listener can redirect or stop a pending move but cannot change where
 * it started.
 */
package com.klg.jclass.table;

import java.util.EventObject;

/**
 * Sent when the current cell moves: type 1 before the move (next_row/next_column may be changed
 * or the move cancelled), type 2 after it. The traverse type tells what caused the move.
 */
public class JCTraverseCellEvent extends EventObject {
    /**
     * Used by MouseHandler when a press makes a cell current.
     */
    public static final int TRAVERSE_POINTER = 0;
    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;
    public static final int PAGEUP = 5;
    public static final int PAGEDOWN = 6;
    public static final int HOME = 7;
    public static final int END = 8;
    public static final int FORWARD = 9;
    public static final int BACKWARD = 10;
    /**
     * Used by KeyHandler when Enter, F2 or a typed character opens an edit on the current cell.
     */
    public static final int TO_CELL = 12;

    protected int type;
    protected int row;
    protected int column;
    protected int next_row;
    protected int next_column;
    protected int traverse_type;
    /**
     * Starts false; only setCancelled changes it.
     */
    protected boolean cancelled = false;

    public JCTraverseCellEvent(Object source, int type, int row, int column,
                               int next_row, int next_column, int traverse_type) {
        super(source);
        this.type = type;
        this.row = row;
        this.column = column;
        this.next_row = next_row;
        this.next_column = next_column;
        this.traverse_type = traverse_type;
    }

    public int getType() { return type; }
    public int getNextRow() { return next_row; }
    public int getNextColumn() { return next_column; }
    public int getTraverseType() { return traverse_type; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
    public void setNextRow(int next_row) { this.next_row = next_row; }
    public void setNextColumn(int next_column) { this.next_column = next_column; }
    public String toString() {
        return "TRAVERSE [type " + type + ": R" + row + "C" + column + " -> R" + next_row + "C" + next_column
            + ", reason " + traverse_type + "]";
    }
}
