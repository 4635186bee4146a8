package com.klg.jclass.table;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * The table's selection: a list of cell ranges (null when nothing is selected). A range ending
 * at Integer.MAX_VALUE runs through the last row/column; one starting at -1 includes the labels.
 * The selection policy limits what can be selected: 0 nothing, 1 a single cell, 2 one range,
 * 3 several ranges. Each change is announced to the table's JCSelectListeners: before it (the
 * listener may cancel it), when it is made and, once the user has finished (mouse released) or
 * for a change made by a program, after it.
 */
public class JCSelection implements Serializable {
    protected JCTable table;
    /**
     * The list is never empty: it is null when nothing is selected. clearSelection and
     * removeSelection keep this rule.
     */
    protected Vector selected_cells = null;
    protected int selection_policy = 2;
    /**
     * -999 means no cell. select() uses these to ignore repeats of the same cell while dragging.
     */
    protected int last_selected_row = -999;
    protected int last_selected_column = -999;

    public JCSelection() {
    }

    public JCSelection(JCTable table) {
        this.table = table;
    }

    public JCTable getTable() { return table; }
    public void setTable(JCTable table) { this.table = table; }

    public void setSelectionPolicy(int policy) {
        selection_policy = policy;
        // Policy 0 also drops what is already selected.
        if (policy == 0) {
            clearSelection();
        }
    }

    /**
     * The selected ranges, or null when nothing is selected.
     */
    public Collection getSelectedCells() {
        return selected_cells;
    }

    public boolean isSelected(int row, int column) {
        if (selected_cells == null) {
            return false;
        }
        for (int i = 0; i < selected_cells.size(); i++) {
            JCCellRange r = (JCCellRange) selected_cells.elementAt(i);
            if (r.inside(row, column)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the selection; returns false if nothing was selected.
     */
    public boolean clearSelection() {
        if (selected_cells == null) {
            return false;
        }
        // Clearing fires no select events.
        selected_cells = null;
        last_selected_row = -999;
        last_selected_column = -999;
        repaint();
        return true;
    }

    public boolean setSelection(int start_row, int start_column, int end_row, int end_column) {
        return setSelection(new JCCellRange(start_row, start_column, end_row, end_column));
    }

    /**
     * Replaces the selection with the range (the single cell it starts at under policy 1).
     */
    public boolean setSelection(JCCellRange range) {
        if (selection_policy == 0 || range == null) {
            return false;
        }
        if (selection_policy == 1) {
            // Policy 1 collapses the range to its start cell. For example, (2,3)-(5,7) becomes
            // (2,3)-(2,3).
            range = new JCCellRange(range.start_row, range.start_column, range.start_row, range.start_column);
        }
        // A listener that cancels leaves the old selection untouched.
        if (!fire(JCSelectEvent.BEFORE_SELECTION, range, JCSelectEvent.SELECT)) {
            return false;
        }
        // A new list replaces the old one, so earlier ranges go even under policy 3.
        selected_cells = new Vector();
        selected_cells.addElement(range);
        fire(JCSelectEvent.SELECTION, range, JCSelectEvent.SELECT);
        afterChange(range, JCSelectEvent.SELECT);
        repaint();
        return true;
    }

    public boolean setSelection(Collection ranges) {
        // Cleared first, so if the first range is refused, nothing is left selected.
        clearSelection();
        if (ranges == null) {
            return true;
        }
        boolean ok = true;
        Iterator it = ranges.iterator();
        boolean first = true;
        while (it.hasNext()) {
            JCCellRange r = (JCCellRange) it.next();
            // &= always makes the call. The result is false if any range was refused, but the
            // accepted ones stay. Outside policy 3 each add replaces, so only the last accepted
            // range remains.
            ok &= first ? setSelection(r) : addSelection(r);
            first = false;
        }
        return ok;
    }

    public boolean addSelection(int start_row, int start_column, int end_row, int end_column) {
        return addSelection(new JCCellRange(start_row, start_column, end_row, end_column));
    }

    /**
     * Adds a range; only policy 3 keeps the ranges already selected.
     */
    public boolean addSelection(JCCellRange range) {
        // Outside policy 3, or when nothing is selected yet, adding acts as setSelection.
        if (selection_policy != 3 || selected_cells == null) {
            return setSelection(range);
        }
        if (!fire(JCSelectEvent.BEFORE_SELECTION, range, JCSelectEvent.ADD)) {
            return false;
        }
        selected_cells.addElement(range);
        fire(JCSelectEvent.SELECTION, range, JCSelectEvent.ADD);
        afterChange(range, JCSelectEvent.ADD);
        repaint();
        return true;
    }

    /**
     * Moves the end of the last selected range to the cell; needs a selection to extend.
     */
    public boolean extendSelection(int row, int column) {
        if (selected_cells == null || selected_cells.size() == 0) {
            return false;
        }
        if (selection_policy == 1) {
            return setSelection(row, column, row, column);
        }
        JCCellRange last = (JCCellRange) selected_cells.lastElement();
        // Keeps the anchor, which is the start of the last range.
        JCCellRange range = new JCCellRange(last.start_row, last.start_column, row, column);
        // a whole row or column stays whole while it is extended
        if (last.start_column <= 0 && last.end_column == Integer.MAX_VALUE) {
            range.end_column = Integer.MAX_VALUE;
        }
        if (last.start_row <= 0 && last.end_row == Integer.MAX_VALUE) {
            range.end_row = Integer.MAX_VALUE;
        }
        if (!fire(JCSelectEvent.BEFORE_SELECTION, range, JCSelectEvent.EXTEND)) {
            return false;
        }
        // The last range is changed in place, so anyone holding it sees the new bounds.
        last.reshape(range.start_row, range.start_column, range.end_row, range.end_column);
        fire(JCSelectEvent.SELECTION, last, JCSelectEvent.EXTEND);
        afterChange(last, JCSelectEvent.EXTEND);
        repaint();
        return true;
    }

    /**
     * Removes the ranges that lie inside the range.
     */
    public boolean removeSelection(JCCellRange range) {
        if (selected_cells == null) {
            return false;
        }
        if (!fire(JCSelectEvent.BEFORE_SELECTION, range, JCSelectEvent.DESELECT)) {
            return false;
        }
        // Goes backwards so removing an element does not skip the next one. Ranges are only
        // removed whole and never split.
        for (int i = selected_cells.size() - 1; i >= 0; i--) {
            if (range.inside((JCCellRange) selected_cells.elementAt(i))) {
                selected_cells.removeElementAt(i);
            }
        }
        // Keeps the rule that an empty selection is null.
        if (selected_cells.size() == 0) {
            selected_cells = null;
        }
        fire(JCSelectEvent.SELECTION, range, JCSelectEvent.DESELECT);
        afterChange(range, JCSelectEvent.DESELECT);
        repaint();
        return true;
    }

    /**
     * Selects as the user asked: action 0 selects the cell (a label selects its whole row or
     * column, the corner label everything), 1 adds it, 2 extends the last range to it, 3
     * deselects it and 4 ends the selection (the mouse was released).
     */
    public boolean select(int action, int row, int column) {
        // A point outside the cells is ignored but counts as done.
        if (row == -999 || column == -999) {
            return true;
        }
        // Moving within the same cell while dragging does nothing. Add (1) and end (4) still act,
        // so control-clicking the same cell again toggles it.
        if (row == last_selected_row && column == last_selected_column && action != 4 && action != 1) {
            return true;
        }
        // Ending keeps the last cell untouched until it is reset below.
        if (action != 4) {
            last_selected_row = row;
            last_selected_column = column;
        }
        switch (action) {
        case 0:
            return setSelection(rangeFor(row, column));
        case 1:
            // Under policy 3, adding a cell that is already selected deselects it.
            if (isSelected(row, column) && selection_policy == 3) {
                return removeSelection(rangeFor(row, column));
            }
            return addSelection(rangeFor(row, column));
        case 2:
            // Extending to a label runs to the last row or column, matching the ranges rangeFor
            // makes for labels.
            if (row == -1) {
                row = Integer.MAX_VALUE;
            }
            if (column == -1) {
                column = Integer.MAX_VALUE;
            }
            return extendSelection(row, column);
        case 3:
            return removeSelection(rangeFor(row, column));
        case 4:
            // Reset so the next press on the same cell is not skipped as a repeat.
            last_selected_row = -999;
            last_selected_column = -999;
            // Redundant ranges are dropped before the after event is sent.
            cleanup();
            if (table != null && table.selectListeners != null && selected_cells != null) {
                // The after event carries only the last range, with action END.
                JCCellRange r = (JCCellRange) selected_cells.lastElement();
                table.fireJCSelectEvent(new JCSelectEvent(table, JCSelectEvent.AFTER_SELECTION,
                    r.start_row, r.start_column, r.end_row, r.end_column, JCSelectEvent.END));
            }
            return true;
        default:
            return false;
        }
    }

    /**
     * The range a click on the cell selects.
     */
    protected JCCellRange rangeFor(int row, int column) {
        // With no table, labels are included.
        boolean labels = table == null || table.isSelectIncludeLabels();
        int start = labels ? -1 : 0;
        // With labels included, a click on the label of column 3 gives (-1,3)-(MAX,3), and the
        // corner label gives (-1,-1)-(MAX,MAX).
        if (row == -1 && column == -1) {
            return new JCCellRange(start, start, Integer.MAX_VALUE, Integer.MAX_VALUE);
        } else if (row == -1) {
            return new JCCellRange(start, column, Integer.MAX_VALUE, column);
        } else if (column == -1) {
            return new JCCellRange(row, start, row, Integer.MAX_VALUE);
        }
        return new JCCellRange(row, column, row, column);
    }

    /**
     * Drops ranges that lie inside another selected range.
     */
    public void cleanup() {
        if (selected_cells == null) {
            return;
        }
        // A range goes when another one lies inside it but not the other way round. Two identical
        // ranges therefore both stay.
        for (int i = selected_cells.size() - 1; i >= 0; i--) {
            JCCellRange r = (JCCellRange) selected_cells.elementAt(i);
            for (int j = 0; j < selected_cells.size(); j++) {
                if (j != i && ((JCCellRange) selected_cells.elementAt(j)).inside(r)
                    && !r.inside((JCCellRange) selected_cells.elementAt(j))) {
                    selected_cells.removeElementAt(i);
                    break;
                }
            }
        }
    }

    /**
     * Fires a before or during event; returns false if a listener cancelled it.
     */
    protected boolean fire(int type, JCCellRange r, int action) {
        // With no one to ask, nothing can cancel.
        if (table == null || table.selectListeners == null) {
            return true;
        }
        JCSelectEvent e = new JCSelectEvent(table, type, r.start_row, r.start_column, r.end_row, r.end_column, action);
        table.fireJCSelectEvent(e);
        return !e.isCancelled();
    }

    /**
     * A change made by a program is finished at once; one made with the mouse ends on release.
     */
    protected void afterChange(JCCellRange r, int action) {
        // While the mouse is held, the after event waits for select(4).
        if (table != null && table.selectListeners != null && !table.isMouseSelecting()) {
            table.fireJCSelectEvent(new JCSelectEvent(table, JCSelectEvent.AFTER_SELECTION,
                r.start_row, r.start_column, r.end_row, r.end_column, action));
        }
    }

    protected void repaint() {
        if (table != null) {
            table.repaint();
        }
    }
}
