package com.klg.jclass.table;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Vector;

/**
 * Holds the table's cell areas and converts between cells and table coordinates. Bounds it
 * returns are table coordinates before scrolling; add cellOrigin for the areas that scroll.
 * -999 stands for a point outside every cell.
 */
public class CellAreaHandler implements Serializable {
    protected JCTable table;
    /**
     * Order matters: findIn and findArea return the first visible match, so the areas are searched
     * in the order addArea added them (types 0 to 7).
     */
    protected Vector areas = new Vector();

    protected CellArea cellArea;
    protected CellArea frozenRowArea;
    protected CellArea columnLabelArea;
    protected CellArea frozenColumnArea;
    protected CellArea frozenCellArea;
    protected CellArea frozenColumnLabelArea;
    protected CellArea rowLabelArea;
    protected CellArea frozenRowLabelArea;

    /** Frames drawn around the row labels, column labels and cells; set by the layout. */
    protected Rectangle rowLabelRect;
    protected Rectangle columnLabelRect;
    protected Rectangle cellRect;

    /** The scroll position: minus the scrollbar values. */
    protected Point cellOrigin = new Point(0, 0);

    /** Set while a row or column is dragged to a new place. */
    protected boolean DRAGGING = false;
    /**
     * -999 means no row or column is being dragged.
     */
    protected int drag_row = -999;
    protected int drag_column = -999;
    protected int[] drag_rows;
    protected int[] drag_columns;

    protected boolean standard_layout = true;
    protected TableCellInfoModel tableCellInfo;
    protected CellAreaRenderer cellAreaRenderer;

    public CellAreaHandler(JCTable table) {
        this.table = table;
        tableCellInfo = new JCTableCellInfo();
        cellAreaRenderer = new CellAreaRenderer(this);
    }

    public JCTable getTable() { return table; }
    public Point getCellOrigin() { return cellOrigin; }
    public CellArea getCellArea() { return cellArea; }
    public CellAreaRenderer getCellAreaRenderer() { return cellAreaRenderer; }
    public TableCellInfoModel getTableCellInfo() { return tableCellInfo; }

    public void setTableCellInfo(TableCellInfoModel info) {
        if (info != null) {
            tableCellInfo = info;
        }
    }

    public void setStandardLayout(boolean b) { standard_layout = b; }

    /**
     * Makes the eight areas (once) and sets the rows and columns each covers and whether it is
     * shown, from the table's size, frozen rows/columns and label display.
     */
    public void createRequiredCellAreas() {
        // The areas are made and added to the table only on the first call. Later calls only
        // update their ranges and visibility, so no area is added twice.
        if (cellArea == null) {
            cellArea = addArea(0);
            frozenRowArea = addArea(1);
            columnLabelArea = addArea(2);
            frozenColumnArea = addArea(3);
            frozenCellArea = addArea(4);
            frozenColumnLabelArea = addArea(5);
            rowLabelArea = addArea(6);
            frozenRowLabelArea = addArea(7);
        }
        int nr = table.getNumRows();
        int nc = table.getNumColumns();
        // Frozen counts are clamped to the table size, so no range runs past the last row or
        // column.
        int fr = Math.min(table.getFrozenRows(), nr);
        int fc = Math.min(table.getFrozenColumns(), nc);
        boolean rl = table.isRowLabelDisplay();
        boolean cl = table.isColumnLabelDisplay();

        // Example: 10 rows, 2 frozen gives scrolling rows 2..9 and frozen rows 0..1. With no
        // frozen rows the frozen range is 0..-1, which is empty, and that area is hidden below.
        cellArea.setRange(fr, fc, nr - 1, nc - 1);
        frozenRowArea.setRange(0, fc, fr - 1, nc - 1);
        // Row -1 is the column label row, and column -1 below is the row label column.
        columnLabelArea.setRange(-1, fc, -1, nc - 1);
        frozenColumnArea.setRange(fr, 0, nr - 1, fc - 1);
        frozenCellArea.setRange(0, 0, fr - 1, fc - 1);
        frozenColumnLabelArea.setRange(-1, 0, -1, fc - 1);
        rowLabelArea.setRange(fr, -1, nr - 1, -1);
        frozenRowLabelArea.setRange(0, -1, fr - 1, -1);

        cellArea.setVisible(true);
        frozenRowArea.setVisible(fr > 0);
        columnLabelArea.setVisible(cl);
        frozenColumnArea.setVisible(fc > 0);
        frozenCellArea.setVisible(fr > 0 && fc > 0);
        frozenColumnLabelArea.setVisible(cl && fc > 0);
        rowLabelArea.setVisible(rl);
        frozenRowLabelArea.setVisible(rl && fr > 0);
    }

    /**
     * type is the area's place in the table layout; the new area also becomes a child of the
     * table.
     */
    protected CellArea addArea(int type) {
        CellArea a = new CellArea(this, type);
        areas.addElement(a);
        table.add(a);
        return a;
    }

    /**
     * The visible area that holds the cell, or null.
     */
    public CellArea find(int row, int column) {
        CellArea a = findIn(row, column);
        // The retry runs only for cells the table has, labels (-1) included; -999 or out-of-range
        // cells return null at once.
        if (a == null && row >= -1 && column >= -1 && row < table.getNumRows() && column < table.getNumColumns()) {
            // the data changed since the last layout (or there was none yet): bring the areas'
            // ranges up to date
            createRequiredCellAreas();
            a = findIn(row, column);
        }
        return a;
    }

    protected CellArea findIn(int row, int column) {
        for (int i = 0; i < areas.size(); i++) {
            CellArea a = (CellArea) areas.elementAt(i);
            if (a.isVisible() && a.containsCell(row, column)) {
                return a;
            }
        }
        return null;
    }

    public CellArea findByType(int type) {
        for (int i = 0; i < areas.size(); i++) {
            CellArea a = (CellArea) areas.elementAt(i);
            if (a.getType() == type) {
                return a;
            }
        }
        return null;
    }

    /**
     * The visible area under the table point, or null.
     */
    public CellArea findArea(int x, int y) {
        for (int i = 0; i < areas.size(); i++) {
            CellArea a = (CellArea) areas.elementAt(i);
            // Zero-sized areas are skipped, so a hidden or empty area cannot catch the point.
            if (a.isVisible() && a.getWidth() > 0 && a.getHeight() > 0 && a.getBounds().contains(x, y)) {
                return a;
            }
        }
        return null;
    }

    public Rectangle getBounds(int row, int column) {
        return getBounds(row, column, new Rectangle());
    }

    /**
     * The cell's bounds in table coordinates before scrolling, or null when the cell is in no
     * shown area.
     */
    public Rectangle getBounds(int row, int column, Rectangle r) {
        CellArea a = find(row, column);
        if (a == null) {
            return null;
        }
        table.getCellLayout().getBounds(row, column, r);
        // The cell layout gives the position in the whole table; this moves it to where the area
        // sits, less the area's standard offset.
        r.x += a.getX() - a.getStandardOffsetX();
        r.y += a.getY() - a.getStandardOffsetY();
        return r;
    }

    /**
     * The row under the table point: -1 on the column labels, -999 outside the cells.
     */
    public int getRow(int x, int y) {
        CellArea a = findArea(x, y);
        if (a == null) {
            return -999;
        }
        // This reverses getBounds. Scrolling is undone only for areas that scroll: scrolled down
        // by 40, cellOrigin.y is -40, so ly grows by 40.
        int ly = y - a.getY() + a.getStandardOffsetY();
        if (a.isVerticalScrollable()) {
            ly -= cellOrigin.y;
        }
        // The label area holds only row -1, so the layout is not asked.
        if (a.start_row == -1) {
            return -1;
        }
        int row = table.getCellLayout().getRow(0, ly);
        // The row is clamped to the area's own rows, so a point in a frozen area never yields a
        // row from the scrolling part, or the reverse.
        if (row < a.start_row) {
            row = a.start_row;
        }
        if (row > a.end_row) {
            row = a.end_row;
        }
        return row;
    }

    /**
     * The column under the table point: -1 on the row labels, -999 outside the cells.
     */
    public int getColumn(int x, int y) {
        CellArea a = findArea(x, y);
        if (a == null) {
            return -999;
        }
        int lx = x - a.getX() + a.getStandardOffsetX();
        if (a.isHorizontalScrollable()) {
            lx -= cellOrigin.x;
        }
        // The label area holds only column -1.
        if (a.start_column == -1) {
            return -1;
        }
        int column = table.getCellLayout().getColumn(lx, 0);
        // The column is clamped as in getRow.
        if (column < a.start_column) {
            column = a.start_column;
        }
        if (column > a.end_column) {
            column = a.end_column;
        }
        return column;
    }

    /**
     * The sides of the cell drawn one pixel wide because the cell to the left or above already
     * draws the shared edge: 0x10 left, 0x20 top. Nothing is thin when the cell border is a
     * single pixel or absent.
     */
    public int determineThinSides(int row, int column) {
        int sides = 0;
        if (table.getCellBorderWidth() <= 1) {
            return sides;
        }
        // The first column has only the label column to its left, so it never gets a thin left
        // side; rows are handled the same way below.
        if (column > 0 && table.getCellStyle(row, column - 1).getCellBorder() != null) {
            sides |= 0x10;
        }
        if (row > 0 && table.getCellStyle(row - 1, column).getCellBorder() != null) {
            sides |= 0x20;
        }
        return sides;
    }
}
