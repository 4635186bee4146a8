/*
 * Identifies one cell by row and column. Equality and hash depend on those two fields only, so
 * positions serve as hash keys.
 */
package com.klg.jclass.table;

import java.io.Serializable;

/**
 * A cell's row and column; -1 is a label and -999 is no cell.
 */
public class JCCellPosition implements Serializable {
    public int row;
    public int column;

    public JCCellPosition() {
        this(-999, -999);
    }

    public JCCellPosition(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public boolean equals(Object o) {
        return (o instanceof JCCellPosition) && ((JCCellPosition) o).row == row
            && ((JCCellPosition) o).column == column;
    }

    public int hashCode() {
        // Row 2, column 3 hashes to 65. Distinct cells can collide: row 0 column 31 and row 1
        // column 0 both give 31.
        return row * 31 + column;
    }

    public String toString() {
        return "R" + row + "C" + column;
    }
}
