package com.klg.jclass.table.beans;

import com.klg.jclass.cell.JCCellRenderer;
import com.klg.jclass.table.CellStyleModel;
import com.klg.jclass.table.JCCellStyle;
import com.klg.jclass.table.JCTable;

/**
 * The cell style of a LiveTable: made from the table's default style, with the bean's cell
 * renderer; a change repaints its table.
 */
public class JCLiveCellStyle extends JCCellStyle {
    /**
     * Transient: after deserialization the table is null until setTable is called.
     */
    protected transient JCTable table;

    public JCLiveCellStyle(JCTable table, JCCellRenderer renderer) {
        // A null table passes a null default style to the super constructor.
        super(defaultOf(table));
        this.table = table;
        if (renderer != null) {
            setCellRenderer(renderer);
        }
    }

    private static CellStyleModel defaultOf(JCTable table) {
        return table != null ? table.getDefaultCellStyle() : null;
    }

    public void setTable(JCTable table) {
        this.table = table;
        // The table's own default style is never made its own parent.
        if (table != null && table.getDefaultCellStyle() != this) {
            parent_style = table.getDefaultCellStyle();
        }
    }

    protected void fire(String name, Object old_value, Object new_value) {
        super.fire(name, old_value, new_value);
        // Every property change repaints the table.
        if (table != null) {
            table.repaint();
        }
    }
}
