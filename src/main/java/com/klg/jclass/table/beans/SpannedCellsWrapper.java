package com.klg.jclass.table.beans;

import com.klg.jclass.table.JCCellRange;

import java.io.Serializable;

/**
 * The spanned ranges of a LiveTable, as one bean property.
 */
public class SpannedCellsWrapper implements Serializable {
    public JCCellRange[] spannedCells;

    public SpannedCellsWrapper(JCCellRange[] spannedCells) {
        this.spannedCells = spannedCells != null ? spannedCells : new JCCellRange[0];
    }

    public String getJavaInitializationString() {
        StringBuffer sb = new StringBuffer("new " + getClass().getName() + "(new com.klg.jclass.table.JCCellRange[] {");
        for (int i = 0; i < spannedCells.length; i++) {
            JCCellRange r = spannedCells[i];
            sb.append(i > 0 ? "," : "").append("new com.klg.jclass.table.JCCellRange(").append(r.start_row).append(',')
                .append(r.start_column).append(',').append(r.end_row).append(',').append(r.end_column).append(')');
        }
        return sb.append("})").toString();
    }

    public String toString() {
        return spannedCells.length + " spans";
    }
}
