package com.klg.jclass.table.beans;

import com.klg.jclass.table.JCCellRange;

import java.io.Serializable;

/**
 * The spanned ranges of a LiveTable, as one bean property.
 */
public class SpannedCellsWrapper implements Serializable {
    public JCCellRange[] spannedCells;

    public SpannedCellsWrapper(JCCellRange[] spannedCells) {
        // Null becomes an empty array, so toString reports "0 spans".
        this.spannedCells = spannedCells != null ? spannedCells : new JCCellRange[0];
    }

    public String toString() {
        return spannedCells.length + " spans";
    }
}
