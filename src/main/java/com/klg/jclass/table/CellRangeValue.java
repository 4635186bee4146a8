package com.klg.jclass.table;

/**
 * A cell range with the value (a style, a size, ...) that applies to it.
 */
public class CellRangeValue extends JCCellRange {
    /**
     * Held as given. For rows 0 to 2, columns 0 to 3 and a value of 5, toString gives
     * "R0C0:R2C3=5".
     */
    public Object value;

    public CellRangeValue(int start_row, int start_column, int end_row, int end_column, Object value) {
        super(start_row, start_column, end_row, end_column);
        this.value = value;
    }

    public String toString() {
        return super.toString() + "=" + value;
    }
}
