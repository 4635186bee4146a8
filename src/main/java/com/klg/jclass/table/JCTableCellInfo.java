/*
 * Answers rendering questions about one table cell at a time. initialize records the table, data,
 * row and column, looks up the cell's style and computes the drawing area. After that, most
 * getters simply read that style. The selected colors prefer the table's own, and editability also
 * needs the table's data view to allow editing. Since style starts null, initialize must run
 * before any getter that reads it.
 */
package com.klg.jclass.table;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * The standard TableCellInfoModel: it answers from the style of the cell it was last initialized
 * with. The drawing area is the cell (or its span) less the cell border and the style's insets,
 * relative to the cell's top-left corner.
 */
public class JCTableCellInfo implements TableCellInfoModel {
    protected JCTable table;
    protected Object data;
    /**
     * Row and column hold -999 until initialize sets them.
     */
    protected int row = -999;
    protected int column = -999;
    protected CellStyleModel style;
    protected Rectangle drawing_area = new Rectangle();

    public JCTableCellInfo() {
    }

    public void initialize(JCTable table, Object data, int row, int column) {
        this.table = table;
        this.data = data;
        this.row = row;
        this.column = column;
        style = table.getCellStyle(row, column);
        table.recalc();
        Rectangle r;
        JCCellRange span = table.getSpannedRange(row, column);
        // A spanned cell draws across the bounds of its whole span, from the start corner to the
        // end corner, rather than its single cell.
        if (span != null) {
            r = table.getCellLayout().getBounds(span.start_row, span.start_column, span.end_row, span.end_column);
        } else {
            r = table.getCellLayout().getBounds(row, column);
        }
        // The border width counts only when the style has a border, and it is taken off both
        // sides.
        int bw = style.getCellBorder() != null ? table.getCellBorderWidth() : 0;
        Insets in = style.getCellInsets();
        // The x and y values ignore r.x and r.y, so the area is relative to the cell's top-left
        // corner. For example, a 100x20 cell with border width 1 and insets of 2 gives x=y=3,
        // width 94 and height 14. Math.max sets the size to 0 when the border and insets exceed
        // the cell.
        drawing_area.setBounds(bw + in.left, bw + in.top,
                               Math.max(0, r.width - 2 * bw - in.left - in.right),
                               Math.max(0, r.height - 2 * bw - in.top - in.bottom));
    }

    public JCTable getTable() { return table; }
    public int getRow() { return row; }
    public CellStyleModel getCellStyle() { return style; }
    public CellBorderModel getCellBorder() { return style.getCellBorder(); }
    public int getCellBorderSides() { return style.getCellBorderSides(); }

    public Color getBackground() { return style.getBackground(); }
    public Color getForeground() { return style.getForeground(); }

    public Color getSelectedBackground() {
        // A non-null table-wide selected color overrides the style's, which is used when there is
        // no table or it returns null.
        Color c = table != null ? table.getSelectedBackground() : null;
        return c != null ? c : style.getSelectedBackground();
    }

    public Color getSelectedForeground() {
        Color c = table != null ? table.getSelectedForeground() : null;
        return c != null ? c : style.getSelectedForeground();
    }

    public Font getFont() { return style.getFont(); }
    public int getHorizontalAlignment() { return style.getHorizontalAlignment(); }
    public int getVerticalAlignment() { return style.getVerticalAlignment(); }
    public Insets getMarginInsets() { return style.getCellInsets(); }
    /**
     * This returns a copy, so callers cannot change the stored area.
     */
    public Rectangle getDrawingArea() { return new Rectangle(drawing_area); }
    public int getClipHints() { return style.getClipHints(); }

    public boolean isEditable() {
        // With no table this is false, even if the style allows editing.
        return style.isEditable() && table != null && table.getDataView().isEditable();
    }
}
