/*
 * Turns presses, drags and releases on the table into column or row resizes, or into cell moves
 * and selection, with two flags tracking the gesture: RESIZING routes drags and the release to the
 * resize methods, SELECTING routes them to the selection model. A resize fires JCResizeCellEvent
 * type 1 in startResize, type 0 on each drag, then types 2 and 3 around the final apply in
 * endResize. Only one of resize_row and resize_column names a real position during a resize; the
 * other stays -999.
 */
package com.klg.jclass.table;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * The table's mouse handling. A press near the right edge of a column (or the bottom edge of a
 * row) where resizing is allowed starts a resize; dragging changes the size (at once when the
 * table resizes interactively) and the release applies it, with JCResizeCellEvents before,
 * during and after. Any other press makes the cell current and selects as getAction says
 * (select, extend with shift, add with control); dragging extends the selection, and the
 * release ends it. A double click starts an edit.
 */
public class MouseHandler extends InputHandler implements MouseListener, MouseMotionListener {
    /**
     * Pixels either side of a cell edge that still count as on the edge.
     */
    protected static final int GRAB = 3;

    protected boolean RESIZING = false;
    protected int resize_row = -999;
    protected int resize_column = -999;
    /**
     * Mouse x for a column or y for a row at the press; drag distance is measured from it.
     */
    protected int resize_start;
    protected int resize_original;
    /**
     * Last size reached while dragging, as left by listeners; endResize applies it.
     */
    protected int resize_size;

    public MouseHandler(JCTable table) {
        super(table);
    }

    public boolean isResizing() {
        return RESIZING;
    }

    public boolean isSelecting() {
        return SELECTING;
    }

    /**
     * The column whose right edge, or the row whose bottom edge, lies under the point
     * ({column, row}, -999 for none).
     */
    protected int[] findEdge(int x, int y) {
        CellAreaHandler h = table.getCellAreaHandler();
        int row = h.getRow(x, y);
        int column = h.getColumn(x, y);
        int[] edge = { -999, -999 };
        if (row == -999 || column == -999) {
            return edge;
        }
        boolean label = row == -1 || column == -1;
        // When getAllowResizeBy is 0, edges are found only in the labels.
        if (!label && table.getAllowResizeBy() == 0) {
            return edge;
        }
        Rectangle r = h.getBounds(row, column);
        CellArea area = h.find(row, column);
        if (r == null || area == null) {
            return edge;
        }
        // Bounds in scrollable directions are shifted by cellOrigin before comparing with the
        // point.
        if (area.isHorizontalScrollable()) r.x += h.cellOrigin.x;
        if (area.isVerticalScrollable()) r.y += h.cellOrigin.y;
        // Column edges count in the column label row and in cells, not in row labels; e.g. a right
        // edge at x 100 grabs presses from x 97 to 103, and a press near a left edge picks the
        // previous shown column.
        if (table.isColumnResizeAllowed() && (row == -1 || !label)) {
            if (Math.abs(x - (r.x + r.width)) <= GRAB) {
                edge[0] = column;
            } else if (Math.abs(x - r.x) <= GRAB && column > 0) {
                edge[0] = previousShown(column);
            }
        }
        // Row edges are checked only when no column edge was found, so at a corner the column
        // wins; a top edge belongs to row minus one.
        if (table.isRowResizeAllowed() && (column == -1 || !label) && edge[0] == -999) {
            if (Math.abs(y - (r.y + r.height)) <= GRAB) {
                edge[1] = row;
            } else if (Math.abs(y - r.y) <= GRAB && row > 0) {
                edge[1] = row - 1;
            }
        }
        return edge;
    }

    /**
     * -999 when every column before this one is hidden.
     */
    private int previousShown(int column) {
        for (int c = column - 1; c >= 0; c--) {
            if (!table.isColumnHidden(c)) {
                return c;
            }
        }
        return -999;
    }

    public void mousePressed(MouseEvent e) {
        table.requestFocusInWindow();
        when = e.getWhen();
        modifiers = e.getModifiers();
        clickCount = e.getClickCount();
        // Other buttons go on only when getAction maps them to a select.
        if (!javax.swing.SwingUtilities.isLeftMouseButton(e) && table.getAction(e, modifiers, 0) != JCTable.SELECT_ACTION) {
            return;
        }
        int[] edge = findEdge(e.getX(), e.getY());
        if (edge[0] != -999 || edge[1] != -999) {
            startResize(e, edge[1], edge[0]);
            return;
        }
        JCCellPosition pos = new JCCellPosition();
        getCellPosition(e.getX(), e.getY(), pos);
        if (pos.row == -999 || pos.column == -999) {
            return;
        }
        EditTraverseHandler eth = table.getEditTraverseHandler();
        // Any open edit must commit before the press moves or selects; a refused commit ends the
        // press.
        if (!table.commitEdit(true)) {
            return;
        }
        if (isCell(pos.row, pos.column)) {
            // A double click moves to the cell and opens an edit there, and no selection is made.
            boolean edit = clickCount >= 2;
            eth.traverse(pos.row, pos.column, false, edit ? e : null, JCTraverseCellEvent.TRAVERSE_POINTER, edit);
            if (edit) {
                return;
            }
        }
        int action = table.getAction(e, modifiers, 0);
        int selAction;
        switch (action) {
        case JCTable.EXTEND_ACTION: selAction = JCSelectEvent.EXTEND; break;
        case JCTable.ADD_ACTION: selAction = JCSelectEvent.ADD; break;
        case JCTable.SELECT_ACTION: selAction = JCSelectEvent.SELECT; break;
        default: return;
        }
        SELECTING = true;
        JCSelection sel = table.getSelectionModel();
        // Extend with no selection yet becomes a fresh select.
        if (selAction == JCSelectEvent.EXTEND && table.getSelectedCells() == null) {
            selAction = JCSelectEvent.SELECT;
        }
        sel.select(selAction, pos.row, pos.column);
    }

    public void mouseDragged(MouseEvent e) {
        if (RESIZING) {
            dragResize(e);
            return;
        }
        if (!SELECTING) {
            return;
        }
        JCCellPosition pos = new JCCellPosition();
        getCellPosition(e.getX(), e.getY(), pos);
        if (pos.row == -999 || pos.column == -999) {
            return;
        }
        table.getSelectionModel().select(JCSelectEvent.EXTEND, pos.row, pos.column);
    }

    public void mouseReleased(MouseEvent e) {
        if (RESIZING) {
            endResize(e);
            return;
        }
        if (SELECTING) {
            SELECTING = false;
            JCCellPosition pos = new JCCellPosition();
            getCellPosition(e.getX(), e.getY(), pos);
            // END is sent even when the release is outside any cell, so the position may hold
            // -999.
            table.getSelectionModel().select(JCSelectEvent.END, pos.row, pos.column);
        }
    }

    public void mouseMoved(MouseEvent e) {
        // Cursor shapes change only when the table tracks the cursor.
        if (!table.isTrackCursor()) {
            return;
        }
        int[] edge = findEdge(e.getX(), e.getY());
        if (edge[0] != -999) {
            table.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
        } else if (edge[1] != -999) {
            table.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
        } else {
            table.setCursor(Cursor.getDefaultCursor());
        }
    }

    public void mouseClicked(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}

    // ---- resizing

    protected void startResize(MouseEvent e, int row, int column) {
        int h = row != -999 ? table.getRowPixelHeight(row) : 0;
        int w = column != -999 ? table.getColumnPixelWidth(column) : 0;
        // Old and new sizes start equal; a listener cancelling this type 1 event stops the resize
        // before any state is set.
        JCResizeCellEvent ev = new JCResizeCellEvent(table, e, row, column, h, w, h, w);
        table.fireJCResizeCellEvent(ev, 1);
        if (ev.isCancelled()) {
            return;
        }
        RESIZING = true;
        resize_row = row;
        resize_column = column;
        resize_start = column != -999 ? e.getX() : e.getY();
        resize_original = column != -999 ? w : h;
        resize_size = resize_original;
    }

    protected JCResizeCellEvent newSizeEvent(MouseEvent e) {
        int delta = (resize_column != -999 ? e.getX() : e.getY()) - resize_start;
        // New size is the original plus drag distance, never below the minimum; e.g. 80 wide
        // dragged 30 left gives 50, or the minimum if larger.
        int size = Math.max(resize_column != -999 ? table.getMinWidth(resize_column) : table.getMinHeight(resize_row),
                            resize_original + delta);
        int h = resize_row != -999 ? resize_original : 0;
        int w = resize_column != -999 ? resize_original : 0;
        return new JCResizeCellEvent(table, e, resize_row, resize_column, h, w,
                                     resize_row != -999 ? size : 0, resize_column != -999 ? size : 0);
    }

    protected void dragResize(MouseEvent e) {
        JCResizeCellEvent ev = newSizeEvent(e);
        table.fireJCResizeCellEvent(ev, 0);
        // Listeners may change the new size; the value they leave is kept and, with interactive
        // resizing, applied at once.
        resize_size = resize_column != -999 ? ev.getNewColumnWidth() : ev.getNewRowHeight();
        if (table.isResizeInteractive()) {
            apply(resize_size);
        }
    }

    protected void endResize(MouseEvent e) {
        // Cleared first so events after this release are not treated as a resize.
        RESIZING = false;
        JCResizeCellEvent ev = newSizeEvent(e);
        if (resize_column != -999) {
            // The event carries the last dragged size, not a size computed from the release
            // position.
            ev.setNewColumnWidth(resize_size);
        } else {
            ev.setNewRowHeight(resize_size);
        }
        table.fireJCResizeCellEvent(ev, 2);
        if (!ev.isCancelled()) {
            apply(resize_column != -999 ? ev.getNewColumnWidth() : ev.getNewRowHeight());
        } else {
            // A cancelled end restores the original size, undoing any interactive resizing.
            apply(resize_original);
        }
        table.fireJCResizeCellEvent(ev, 3);
        resize_row = -999;
        resize_column = -999;
    }

    /**
     * The same size goes to the table and to the edit/traverse handler's setWidth or setHeight.
     */
    protected void apply(int size) {
        if (resize_column != -999) {
            table.setPixelWidth(resize_column, size);
            table.getEditTraverseHandler().setWidth(size);
        } else if (resize_row != -999) {
            table.setPixelHeight(resize_row, size);
            table.getEditTraverseHandler().setHeight(size);
        }
    }
}
