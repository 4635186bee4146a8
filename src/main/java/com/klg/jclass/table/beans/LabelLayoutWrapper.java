/*
 * Carries six label settings, the display flags, offsets and placements for rows and columns, as
 * one Serializable value; the constructor copies its arguments field by field.
 */
package com.klg.jclass.table.beans;

import java.io.Serializable;

/**
 * Whether a LiveTable shows its row and column labels, their offsets and placements, as one
 * bean property.
 */
public class LabelLayoutWrapper implements Serializable {
    public boolean rowDisplay;
    public boolean columnDisplay;
    public int rowOffset;
    public int columnOffset;
    public int rowPlacement;
    public int columnPlacement;

    public LabelLayoutWrapper(boolean rowDisplay, boolean columnDisplay, int rowOffset, int columnOffset,
                              int rowPlacement, int columnPlacement) {
        this.rowDisplay = rowDisplay;
        this.columnDisplay = columnDisplay;
        this.rowOffset = rowOffset;
        this.columnOffset = columnOffset;
        this.rowPlacement = rowPlacement;
        this.columnPlacement = columnPlacement;
    }

    /**
     * Offsets and placements are left out: rowDisplay true and columnDisplay false give "rows
     * shown, columns hidden".
     */
    public String toString() {
        return "rows " + (rowDisplay ? "shown" : "hidden") + ", columns " + (columnDisplay ? "shown" : "hidden");
    }
}
