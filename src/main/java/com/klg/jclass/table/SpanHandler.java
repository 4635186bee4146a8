package com.klg.jclass.table;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class manages the span cells for {@link JCTable}.
 */
public class SpanHandler implements Serializable {
    
    /**
     * Spans are kept in insertion order. No two overlap, and none crosses the frozen boundary.
     */
    protected JCTable table;
    protected Vector spans;
    
    public void setTable(JCTable t) {
        table = t;
    }
    
    /**
     * Add a spanned range to the table.
     *
     * e.g.,
     *
     * <pre>
     * JCCellRange r = new JCCellRange(1, 2, 3, 4);// - ranges inclusive
     * spanHandler.addSpannedRange(r);
     * </pre>
     *
     * <ul>
     * <li>-1 values refer to labels; a range that starts with -1 must also
     * end with -1.</li>
     * </ul>
     * 
     * @param r A cell range describing the span
     * @exception IllegalArgumentException if range is not valid
     * 
     */
    public void addSpannedRange(JCCellRange r) throws IllegalArgumentException {
        // The vector is created on the first add. Before that, the read methods treat the span
        // list as empty or null.
        if (spans == null) {
            spans = new Vector();
        }
        
        // Validation runs before anything changes, so a rejected range leaves both the spans and
        // the cell components untouched.
        validateRange(spans, r);
        ComponentModel cm = table.getComponentModel();
        if (cm != null) {
            // Cell components are cleared because a new span changes which cells they belong to.
            cm.removeCellComponents();
        }
        
        spans.addElement(r);
    }
    
    /**
     * Validates whether or not a new (or modified) cell range is valid.
     */
    protected void validateRange(Vector spans, JCCellRange r) throws IllegalArgumentException {
        // Ranges are inclusive, so a single cell has start equal to end. A -1 start paired with a
        // non -1 end would mix labels and cells.
        if (r.start_row > r.end_row || r.start_column > r.end_column) {
            throw new IllegalArgumentException("End row/column must be greater than or equal to start row/column. " + r);
        } else if ((r.start_row == -1 && r.end_row != -1) || (r.start_column == -1 && r.end_column != -1)) {
            throw new IllegalArgumentException("cell range " + r +
            " contains labels and cells");
        }
        
        int i;
        int size = spans.size();
        
        for (i=0; i < size; i++) {
            JCCellRange q = (JCCellRange)spans.elementAt(i);
            if (q.overlaps(r)) {
                throw new IllegalArgumentException("cell range " + r + " overlaps an existing span");
            }
        }
        
        // A span may lie wholly inside or wholly outside the frozen rows or columns, never across
        // the boundary. For example, with 2 frozen rows, rows 1..2 are rejected but 2..5 are
        // accepted.
        int frozen_rows = table.getFrozenRows();
        int frozen_columns = table.getFrozenColumns();
        if (frozen_rows > 0 && r.start_row < frozen_rows &&
            r.end_row >= frozen_rows) {
            throw new IllegalArgumentException("cell range " + r +
            " contains frozen and non-frozen cells");
        } else if (frozen_columns > 0 && r.start_column < frozen_columns &&
            r.end_column >= frozen_columns) {
            throw new IllegalArgumentException("cell range " + r +
            " contains frozen and non-frozen cells");
        }
    }
    
    /**
     * Returns the given range (start_row, start_column, end_row, end_column)
     * expanded to include every spanned range.
     */ 
    public JCCellRange getCompleteRange(int start_row, int start_column,
        int end_row, int end_column) {
        // Widens the given range by every span, not only the spans that touch it, so the result
        // can reach far beyond the input.
        if (spans != null && spans.size() > 0) {
            // expand range to start/end row/column of all spans
            for (int i = 0; i < spans.size(); i++) {
                JCCellRange range = (JCCellRange)spans.elementAt(i);
                
                if (range.start_row < start_row) {
                    start_row  = range.start_row;
                }
                if (range.end_row > end_row) {
                    end_row  = range.end_row;
                }
                if (range.start_column < start_column) {
                    start_column  = range.start_column;
                }
                if (range.end_column > end_column) {
                    end_column  = range.end_column;
                }
            }
        }
        return new JCCellRange(start_row, start_column, end_row, end_column);
    }
    
    /**
     * Calling this method causes every spanned range to be re-validated.
     * Invalid ranges are dropped.
     */
    public void validateAllRanges() throws IllegalArgumentException {
        if (spans == null || spans.size() == 0) {
            return;
        }
        
        // Each span is checked only against spans already kept, so when two overlap, the earlier
        // one wins. The trimmed list is stored before the exception is thrown.
        boolean valid = true;
        Vector tmpSpans = new Vector();
        for (int i=0; i < spans.size(); i++) {
            JCCellRange sr = (JCCellRange) spans.elementAt(i);
            try {
                validateRange(tmpSpans, sr);
                tmpSpans.addElement(sr);
            } catch (IllegalArgumentException e) {
                valid = false;
            }
        }
        spans = tmpSpans;
        
        if (!valid) {
            throw new IllegalArgumentException("one or more spanned cell ranges failed validation");
        }
    }
    
    /**
     * Removes all spanned ranges from the table.
     */
    public void clearSpannedRanges() {
        
        if (spans == null || spans.size() == 0) {
            return;
        }
        // Removes by equality from the front until the list is empty.
        while (spans.size() > 0) {
            removeSpannedRange((JCCellRange)spans.elementAt(0));
        }
    }
    
    /**
     * Retrieves a clone of the cell range vector.
     */
    public Collection getSpannedRanges() {
        if (spans == null) return null;
        return (Vector)spans.clone();
    }
    
    
    /**
     * Removes an individual spanned range from the table.
     *
     * @param r A cell range describing the span
     */
        public void removeSpannedRange(JCCellRange r) {
        if (spans == null) return;
        int i;
        int size = spans.size();
        for (i=0; i < size; i++) {
            // Only the first equal range is removed; a range that is not found is ignored.
            if (((JCCellRange)spans.elementAt(i)).equals(r)) {
                spans.removeElementAt(i);
                return;
            }
        }
    }
    
    /**
     * Replaces all spanned ranges with the given ones.
     *
     * @exception IllegalArgumentException if any range in range collection is not valid
     */
    public void setSpannedRanges(Collection c) throws IllegalArgumentException {
        // The old spans are dropped before the new ones are added, so a failure partway leaves
        // only the ranges added before it.
        spans = null;
        Iterator iter = c.iterator();
        while (iter.hasNext()) {
            this.addSpannedRange((JCCellRange)iter.next());
        }
    }
    
    
    /**
     * Returns the spanned range containing the given row/column, or null.
     *
     * @param row Row value to be tested
     * @param col Column value to be tested
     */
    public JCCellRange getSpannedRange(int row, int col) {
        // Returns the first span that contains the cell, since spans do not overlap.
        if (spans == null) {
            return null;
        }
        
        int i;
        int size = spans.size();
        
        for (i=0; i < size; i++) {
            JCCellRange r = (JCCellRange)spans.elementAt(i);
            if (r.inside(row, col)) {
                return r;
            }
        }
        
        return null;
    }
    
    /**
     * Determines if the given cell is the controlling cell for the
     * specified range.
     *
     * @param r The cell range
     * @param row The row number for the cell
     * @param col The column number for the cell
     */
    public boolean isControllingCell(JCCellRange r, int row, int col)
    {
        // The controlling cell is the first visible cell of the span, scanning row by row from the
        // top-left. If the given cell is hidden, it is never the controlling cell.
        boolean isControlling = false;
        
        if (cellIsNotHidden(row, col))
        {
            int i = r.start_row;
            int j = r.start_column;
            isControlling = true;
            for(i = r.start_row; i < row + 1 && isControlling; ++i)
            {
                for (j = r.start_column; j < col + 1; ++j)
                {
                    if (cellIsNotHidden(i, j))
                    {
                        // Any visible cell above the given row, or to its left within the scanned
                        // block, means the given cell does not control the span.
                        if (i < row || j < col)
                        {
                            isControlling = false;
                            break;
                        }
                    }
                }
            }
        }
        return isControlling;
    }
    
    /**
     * Returns true if both the given row and given column are not hidden.
     */
    private boolean cellIsNotHidden(int row, int col)
    {
        return !table.isRowHidden(row) && !table.isColumnHidden(col);
    }
    
}
