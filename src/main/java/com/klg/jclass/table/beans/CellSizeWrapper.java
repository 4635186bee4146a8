/*
 * Holds the row and column size entries and writes Java source that rebuilds this object, each
 * entry as a PositionCellSize constructor around a CellSize made from either its character value
 * or its minimum, maximum and pixel values.
 */
package com.klg.jclass.table.beans;

import com.klg.jclass.table.CellSize;
import com.klg.jclass.table.PositionCellSize;

import java.io.Serializable;

/**
 * The row heights and column widths set on a LiveTable, as one bean property.
 */
public class CellSizeWrapper implements Serializable {
    public PositionCellSize[] rowPositions;
    public PositionCellSize[] columnPositions;

    public CellSizeWrapper(PositionCellSize[] rowPositions, PositionCellSize[] columnPositions) {
        // Null becomes an empty array, so the text builders never meet a null array.
        this.rowPositions = rowPositions != null ? rowPositions : new PositionCellSize[0];
        this.columnPositions = columnPositions != null ? columnPositions : new PositionCellSize[0];
    }

    private static String array(PositionCellSize[] a) {
        StringBuffer sb = new StringBuffer("new com.klg.jclass.table.PositionCellSize[] {");
        for (int i = 0; i < a.length; i++) {
            CellSize cs = a[i].cell_size;
            sb.append(i > 0 ? "," : "").append("new com.klg.jclass.table.PositionCellSize(").append(a[i].position)
                .append(",new com.klg.jclass.table.CellSize(");
            // Character sizes use the one-argument form; pixel sizes pass minimum, maximum and
            // pixel value in that order.
            if (cs.isCharSize()) {
                sb.append(cs.getCharValue());
            } else {
                sb.append(cs.getMinPixel()).append(',').append(cs.getMaxPixel()).append(',').append(cs.getPixelValue());
            }
            sb.append("))");
        }
        return sb.append('}').toString();
    }

    public String getJavaInitializationString() {
        // Row array first, then column array.
        return "new " + getClass().getName() + "(" + array(rowPositions) + ",\n\t\t" + array(columnPositions) + ")";
    }

    public String toString() {
        return "...";
    }
}
