/*
 * Carries one selection notification from a table: its phase in type, the cell rectangle from the
 * start row and column to the end row and column, and an action code. Listeners can veto the
 * selection with setCancelled in the before and during phases. In the after phase that call
 * throws. toString turns the phase and action codes into readable text.
 */
package com.klg.jclass.table;

import java.util.EventObject;

/**
 * This event is broadcast by a JCTable during the selection process.
 */
public class JCSelectEvent extends EventObject {
    /**
     * Phase codes, kept in type.
     */
    public static final int BEFORE_SELECTION = 1;
    public static final int SELECTION = 2;
    public static final int AFTER_SELECTION = 3;
    /**
     * Action codes, kept in action. They form a separate set whose values overlap the phase codes;
     * EXTEND and SELECTION are both 2.
     */
    public static final int SELECT = 0;
    public static final int EXTEND = 2;
    public static final int ADD = 1;
    public static final int END = 4;
    public static final int DESELECT = 3;

    protected int type;
    protected int start_row;
    protected int start_column;
    protected int end_row;
    protected int end_column;
    protected int action;
    protected boolean cancelled = false;

    public JCSelectEvent(Object source, int type, int start_row,
                    int start_column, int end_row, int end_column, int action) {
        super(source);

        this.type = type;
        this.start_row = start_row;
        this.start_column = start_column;
        this.end_row = end_row;
        this.end_column = end_column;
        this.action = action;
    }

    public int getType() { return type; }
    public int getStartRow() { return start_row; }
    public int getStartColumn() { return start_column; }
    public int getEndRow() { return end_row; }
    public int getEndColumn() { return end_column; }

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean c) {
        if (type ==  AFTER_SELECTION) {
  	    throw new ImmutableEventException("setCancelled is not available in afterSelect");
	} 
	cancelled = c; 
    }
    
    public int getAction() {
	return action;
    }

    public String getActionString() {
	switch(action) {
	case SELECT:
	    return "SELECT";
	case ADD:
	    return "ADD";
	case EXTEND:
	    return "EXTEND";
	case DESELECT:
	    return "DESELECT";
	case END:
	    return "END";
	}
	// Action values outside the five codes give an empty string.
	return "";
    }

    public String toString() {
	// Any type other than BEFORE_SELECTION or SELECTION prints as afterSelect. For example, phase
	// 1, rows 2 to 4, columns 0 to 1 and action ADD give "SELECT [beforeSelect: R2C0:R4C1,
	// action:ADD]".
	return "SELECT ["+
	    (type == BEFORE_SELECTION? "beforeSelect: " :
	     (type == SELECTION ? "select: " : "afterSelect: ")) +
	    "R"+start_row+
	    "C"+start_column+
	    ":R"+end_row+"C"+end_column +
	    ", action:"+getActionString() +"]";
    }
}
