/*
 * Holds a block of cells as four public corner fields, which may be given in either order. inside
 * and overlaps sort each pair with min and max. equals and hashCode compare the corners exactly,
 * so a range and its reversed twin hold the same cells but are not equal.
 */
package com.klg.jclass.table;

import java.io.Serializable;

/**
 * A rectangular range of cells, bounds inclusive. -1 addresses the labels and Integer.MAX_VALUE
 * as an end means "through the last row/column".
 */
public class JCCellRange implements Cloneable, Serializable {
    public int start_row;
    public int start_column;
    public int end_row;
    public int end_column;

    public JCCellRange(int start_row, int start_column, int end_row, int end_column) {
        reshape(start_row, start_column, end_row, end_column);
    }

    public JCCellRange(JCCellRange r) {
        this(r.start_row, r.start_column, r.end_row, r.end_column);
    }

    public void reshape(int start_row, int start_column, int end_row, int end_column) {
        this.start_row = start_row;
        this.start_column = start_column;
        this.end_row = end_row;
        this.end_column = end_column;
    }

    /**
     * True if the cell lies in the range; the range may run in either direction.
     */
    public boolean inside(int row, int column) {
        // Example: R5C2:R1C4 contains row 3 column 3, since rows 1 to 5 and columns 2 to 4 are
        // checked after ordering.
        return row >= Math.min(start_row, end_row) && row <= Math.max(start_row, end_row)
            && column >= Math.min(start_column, end_column) && column <= Math.max(start_column, end_column);
    }

    public boolean inside(JCCellRange r) {
        // Testing both corners of r is enough because this range is a rectangle; holding both
        // corners means holding every cell between them.
        return inside(r.start_row, r.start_column) && inside(r.end_row, r.end_column);
    }

    /**
     * True if the two ranges share at least one cell.
     */
    public boolean overlaps(JCCellRange r) {
        // On each axis the intervals meet when each start is at or before the other's end. Rows 1
        // to 3 and 3 to 6 share row 3, so they pass the row test.
        return Math.min(start_row, end_row) <= Math.max(r.start_row, r.end_row)
            && Math.max(start_row, end_row) >= Math.min(r.start_row, r.end_row)
            && Math.min(start_column, end_column) <= Math.max(r.start_column, r.end_column)
            && Math.max(start_column, end_column) >= Math.min(r.start_column, r.end_column);
    }

    public boolean equals(Object o) {
        if (!(o instanceof JCCellRange)) {
            return false;
        }
        JCCellRange r = (JCCellRange) o;
        return r.start_row == start_row && r.start_column == start_column
            && r.end_row == end_row && r.end_column == end_column;
    }

    public int hashCode() {
        return ((start_row * 31 + start_column) * 31 + end_row) * 31 + end_column;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return new JCCellRange(this);
        }
    }

    public String toString() {
        return "R" + start_row + "C" + start_column + ":R" + end_row + "C" + end_column;
    }
}
