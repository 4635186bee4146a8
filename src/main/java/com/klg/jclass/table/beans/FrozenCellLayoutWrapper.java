package com.klg.jclass.table.beans;

import java.io.Serializable;

/**
 * The frozen rows and columns of a LiveTable and where they are placed, as one bean property.
 */
public class FrozenCellLayoutWrapper implements Serializable {
    public int rows;
    public int columns;
    public int rowPlacement;
    public int columnPlacement;

    public FrozenCellLayoutWrapper(int rows, int columns, int rowPlacement, int columnPlacement) {
        this.rows = rows;
        this.columns = columns;
        this.rowPlacement = rowPlacement;
        this.columnPlacement = columnPlacement;
    }

    /**
     * Placements are left out of the text, so wrappers that differ only in placement read the
     * same.
     */
    public String toString() {
        return rows + " rows, " + columns + " columns";
    }
}
