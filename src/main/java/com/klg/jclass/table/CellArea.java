package com.klg.jclass.table;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * One rectangular part of the table: the scrolled cells (type 0), the frozen rows (1), the
 * column labels (2), the frozen columns (3), the frozen corner cells (4), the frozen column
 * labels (5), the row labels (6) and the frozen row labels (7). An area covers a fixed range of
 * rows and columns. The table paints the cells of all areas itself (CellAreaRenderer); the area
 * is the container that holds the editor and cell components placed over its cells. Its standard
 * offset is where its first cell would lie in a table that showed every row and column.
 */
public class CellArea extends JComponent {
    protected CellAreaHandler cah;
    protected int type;
    /**
     * Inclusive bounds; an end below its start means the area has no cells.
     */
    protected int start_row, start_column, end_row, end_column;
    protected int standard_offset_x = 0;
    protected int standard_offset_y = 0;

    public CellArea(CellAreaHandler cah, int type) {
        this.cah = cah;
        this.type = type;
        // No layout manager, so the components keep the bounds set on them.
        setLayout(null);
        // Not opaque, so the cells the table paints show through.
        setOpaque(false);
    }

    public int getType() { return type; }
    public int getStartRow() { return start_row; }
    public int getStartColumn() { return start_column; }
    public int getEndRow() { return end_row; }
    public int getEndColumn() { return end_column; }

    /**
     * Inclusive bounds; nothing checks their order here.
     */
    public void setRange(int start_row, int start_column, int end_row, int end_column) {
        this.start_row = start_row;
        this.start_column = start_column;
        this.end_row = end_row;
        this.end_column = end_column;
    }

    /**
     * True if the cell lies in this area.
     */
    public boolean containsCell(int row, int column) {
        return row >= start_row && row <= end_row && column >= start_column && column <= end_column;
    }

    public boolean intersects(Rectangle r) {
        // A null rectangle counts as intersecting every area.
        return r == null || getBounds().intersects(r);
    }

    public int getStandardOffsetX() { return standard_offset_x; }
    public int getStandardOffsetY() { return standard_offset_y; }

    public void setStandardOffset(int x, int y) {
        standard_offset_x = x;
        standard_offset_y = y;
    }

    /** The cells and the frozen rows and column labels move with the horizontal scrollbar. */
    public boolean isHorizontalScrollable() {
        return type == 0 || type == 1 || type == 2;
    }

    /** The cells, the frozen columns and the row labels move with the vertical scrollbar. */
    public boolean isVerticalScrollable() {
        return type == 0 || type == 3 || type == 6;
    }

    /**
     * The size of all the area's cells.
     */
    public Dimension getPreferredSize() {
        JCTable table = cah.getTable();
        // No cells, or no cell layout yet, gives a zero size.
        if (end_row < start_row || end_column < start_column || table.getCellLayout() == null) {
            return new Dimension(0, 0);
        }
        Rectangle r = table.getCellLayout().getBounds(start_row, start_column, end_row, end_column);
        // Clamped at zero in case the layout gives a negative width or height.
        return new Dimension(Math.max(0, r.width), Math.max(0, r.height));
    }

    public Dimension getMinimumSize() {
        Dimension d = getPreferredSize();
        if (type == 0) {
            // the scrolled cells can shrink to one row and column
            JCTable table = cah.getTable();
            if (end_row >= start_row && end_column >= start_column && table.getCellLayout() != null) {
                // Shrinks to the first column's width and the first row's height, but never beyond
                // the preferred size.
                d.width = Math.min(d.width, table.getCellLayout().getWidth(start_column));
                d.height = Math.min(d.height, table.getCellLayout().getHeight(start_row));
            }
        }
        return d;
    }

    public String toString() {
        return "CellArea[type " + type + " R" + start_row + "C" + start_column + ":R" + end_row + "C" + end_column
            + " " + getBounds() + "]";
    }
}
