package com.klg.jclass.table;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Row and column sizes are kept as run-length chains, so a table with many equal-sized rows stores
 * one entry per distinct run, not per row; index -1 always means the label row or label column,
 * held in its own field.
 */
public class JCCellLayout implements CellLayoutModel, Serializable {
    protected JCTable table;

    protected int column_label_height;
    protected int row_label_width;

    protected Chain widths;
    protected Chain heights;

    /**
     * Both chains start empty, so every row and column reads as the chain's default value of 0
     * until a size is set.
     */
    public JCCellLayout() {
	resetRows();
	resetColumns();
    }

    public JCTable getTable() {
	return table;
    }

    public void setTable(JCTable table) {
	this.table = table;
    }

    /**
     * Returns the height of the row.
     */
    public int getHeight(int row) {
	// The column labels sit above row 0, so "row" -1 maps to the label height rather than into the
	// chain.
	if (row == -1) {
	    return column_label_height;
	} else {
	    return heights.getValue(row);
	}
    }

    /**
     * Set the height of the row.
     */
    public void setHeight(int row, int height) {
	if (row == -1) {
	    column_label_height = height;
	} else {
	    heights.setValue(row, row, height);
	}
    }

    /**
     * Set the height of a range of rows.
     * setHeight(0, 20, 25) will change the height of rows 0
     * through 20 to 25.
     */
    public void setHeight(int row1, int row2, int height) {
	// This range form does not treat -1 as the label row; a range starting at -1 goes straight
	// into the chain.
	heights.setValue(row1, row2, height);
    }

    /**
     * Returns the width of the column.
     */
    public int getWidth(int column) {
	if (column == -1) {
	    return row_label_width;
	} else {
	    return widths.getValue(column);
	}
    }

    /**
     * Sets the width of a column.
     */
    public void setWidth(int column, int width) {
	if (column == -1) {
	    row_label_width = width;
	} else {
	    widths.setValue(column, column, width);
	}
    }

    /**
     * Set the width of a range of columns.
     * setWidth(0, 20, 100) will change the width of columns 0
     * though 20 to 100 pixels each.
     */
    public void setWidth(int column1, int column2, int width) {
	widths.setValue(column1, column2, width);
    }

    /**
     * Returns the column whose boundaries contain the point (x, y).
     * Points in the row label area return -1.
     */
    public int getColumn(int x, int y) {
	// Cell coordinates include the label strip, so it is subtracted before the chain lookup; for
	// example, with labels 40 wide and every column 100, x = 250 gives offset 210 and column 2.
	if (x < row_label_width) return -1;
	return widths.getIndex(x - row_label_width);
    }

    /**
     * Returns the row whose boundaries contains the point (x, y).
     */
    public int getRow(int x, int y) {
	if (y < column_label_height) return -1;
	return heights.getIndex(y - column_label_height);
    }

    /**
     * Returns the position of the left side of the column.
     * For the row labels, it returns a position of 0;
     */
    public int getColumnPosition(int column_index) {
	if (column_index == -1) return 0;
	// The left edge is the label width plus the sum of all columns before this one, so with labels
	// 40 wide and columns of 100, column 3 starts at 340.
	return row_label_width + widths.getSum(column_index);
    }

    /**
     * Returns the position of the top of the row, or 0 for the
     * column labels.
     */
    public int getRowPosition(int row_index) {
	if (row_index == -1) return 0;
	return column_label_height + heights.getSum(row_index);
    }

    /**
     * Returns the bounds of the cell.
     */
    public java.awt.Rectangle getBounds(int row_index, int column_index) {
	return getBounds(row_index, column_index, new Rectangle());
    }

    /**
     * Stores the bounds of the cell in the given rectangle and returns it.
     */
    public java.awt.Rectangle getBounds(int row_index, int column_index,
                                        java.awt.Rectangle r) {
	r.setBounds(getColumnPosition(column_index),
	getRowPosition(row_index),
	getWidth(column_index),
	getHeight(row_index));
	return r;
    }

    /**
     * Returns the bounds of the area spanning from the first cell
     * to the second cell.
     */
    public java.awt.Rectangle getBounds(int row_index1, int column_index1, 
                                        int row_index2, int column_index2) {
	return getBounds(row_index1, column_index1, row_index2,
	column_index2, new Rectangle());
    }

    public java.awt.Rectangle getBounds(int row_index1, int column_index1, 
                                        int row_index2, int column_index2, 
                                        java.awt.Rectangle r) {
	int left = getColumnPosition(column_index1);
	int top = getRowPosition(row_index1);
	// The right edge comes from the last column's own width, so the span covers the second cell
	// fully, not just up to its left side.
	int end_x = getColumnPosition(column_index2) +
	getWidth(column_index2);

	int end_y = getRowPosition(row_index2) +
	getHeight(row_index2);
	// If the second cell lies before the first, the width or height comes out negative.
	r.setBounds(left, top, end_x - left, end_y - top);
	return r;
    }

    public void moveRows(int start_index, int end_index, int new_index) {
	// These structural changes leave the chains untouched and only ask the table to update, so
	// stored sizes stay tied to their old indices.
	table.requestChange(16);
    }

    public void moveColumns(int start_index, int end_index, int new_index) {
	table.requestChange(32);
    }

    public void addRows(int row_index, int number) {
	table.requestChange(16);
    }

    public void addColumns(int column_index, int number) {
	table.requestChange(32);
    }

    public void deleteRows(int row_index, int number) {
	table.requestChange(16);
    }

    public void deleteColumns(int column_index, int number) {
	table.requestChange(32);
    }

    public void remapRows(int[] orig_index, int[] new_index) {
	// A remap throws away every stored height instead of permuting it, so all rows fall back to
	// the default after a remap.
	resetRows();
	table.requestChange(16);
    }

    public void remapColumns(int[] orig_index, int[] new_index) {
	resetColumns();
	table.requestChange(32);
    }

    public void resetRows() {
    	heights = new Chain();
    }

    public void resetColumns() {
    	widths = new Chain();
    }

/*****************************************************************************
 * Inner classes
 *****************************************************************************/
    class Run implements Serializable {
	protected int value;
	protected int start;
	protected int end;
	public Run(int start, int end, int value) {
	    this.start = start;
	    this.end = end;
	    this.value = value;
	}
	public String toString() {
	    return new StringBuffer().append("Run(start=").append(start)
		.append(", end=").append(end)
		.append(", value=").append(value)
		.append(")").toString();
	}
    }

    /**
    * Chain is a nifty class that stores successive values in a container.
    * Values that are the same are compressed into single entries;
    * values that are adjusted at the beginning or end of a run are split off.
    */
    class Chain implements Serializable {
	/**
	 * Runs are kept sorted by start with no overlaps; indices after the last run read as the
	 * default value.
	 */
	protected List list = new Vector();
	protected int defaultValue = 0;

	public Chain() {
	    list = new Vector();
	}

	/**
	 * Finds the value at index by looking through the Run nodes.
	 */
	public int getValue(int index) {
	    ListIterator iter = list.listIterator();
	    Run prev = null;
	    int result = defaultValue;
	    try {
		while (iter.hasNext()) {
		    prev = (Run)iter.next();
		    // The first run whose end reaches the index decides the value; an index that falls in
		    // a gap before a run's start keeps the default value.
		    if (index <= prev.end) {
			if (index >= prev.start) result = prev.value;
			break;
		    }
		}
	    } catch (ConcurrentModificationException e) {
		return defaultValue;
	    }
	    return result;
	}

	public int getSum(int index) {
	    int sum = 0;
	    Run run;
	    ListIterator iter = list.listIterator();
	    try {
		while (iter.hasNext()) {
		    run = (Run)iter.next();
		    if (index <= run.end) {
			// Only the whole entries before the index are counted: with runs 0..4 at 20 and 5..9
			// at 30, getSum(7) is 5*20 + 2*30 = 160.
			return sum + run.value * Math.max(0, index - run.start);
		    }
		    sum += run.value * (run.end - run.start + 1);
		}
	    } catch (ConcurrentModificationException e) {
		return 0;
	    }
	    return sum;
	}

	/**
	 * Finds the index in the run list for this position.
	 * Find the value first, and then the starting position
	 * associated with it.
	 */
	public int getIndex(int position) {
	    Run prev = null;
	    ListIterator iter = list.listIterator();
	    try {
		while (iter.hasNext()) {
		    Run run = (Run)iter.next();
		    // A run's area is its value times its length, so a run 0..4 at 20 covers positions up
		    // to 100.
		    int area = run.value * (run.end - run.start + 1);
		    // Because the test is >=, a position exactly on a boundary resolves to the index after
		    // the run's start: position 100 in a run 0..4 at 20 gives index 5 even though the run
		    // ends at 4.
		    if (area >= position) {
			return run.start +
			(run.value == 0? 0: position / run.value); 
		    }
		    position -= area;
		    prev = run;
		}
	    } catch (ConcurrentModificationException e) {
		return 0;
	    }
	    // Positions past all runs clamp to the last stored index; -1 is returned only when the
	    // chain is empty.
	    if (prev != null) {
		return prev.end;
	    }
	    return -1;
	}

	public void setValue(int index, int value) {
	    setValue(index, index, value);
	}

	/**
	 * Sets value on all runs in the run list from start to end,
	 * while maintaining the start..end runs in the run list.
	 * using the following general algorithm:
	 * <ol>
	 * <li>If value is the same, no need to do anything.
	 * <li>Move to appropriate position in the run list
	 * <li>Search for the end value
	 * <li>Split intervening values; remove in the middle
	 * <li>Handle end points as appropriate, including merging right side
	 * <li>Handle starting point and merge left side if necessary
	 * </ol>
	 */
	public void setValue(int start, int end, int value) {
	    int state = 0;
	    ListIterator iter = list.listIterator();

	    while (iter.hasNext()) {
		/* Find the interval which straddles start. */
		Run prev = (Run)iter.next();
		// Runs that end before start are skipped; the first run whose end reaches start is the one
		// to edit.
		if (start > prev.end) continue;

		if (end > prev.end) {
		    /* The range reaches past this run */
		    Run first = prev;
		    Run run = prev;

		    /* Determine if we must split either end */
		    boolean need_to_split_left = (start > first.start);
		    boolean need_to_split_right = false;
	            
		    /* loop until we fall off the end of the list,
		     * or we find the run which we stop in.
		     */
		    while (iter.hasNext()) {
			run = (Run)iter.next();

			if (run.end > end) break;
			// Runs lying wholly inside start..end are dropped, since the new run replaces them.
			iter.remove();
		    }

		    // A run reaching past end is kept but trimmed to start after end, and the cursor is
		    // moved back before it so the new range goes in after the first run.
		    need_to_split_right = (end < run.end);
		    if (need_to_split_right) {
			run.start = Math.max(run.start, end + 1);
			iter.previous();
		    }
	            
                    if (need_to_split_left) {
                        splitLeft(iter, first, start, end, value);
                    } else {
                        // The first run starts at or after start, so it is reused for the new range.
                        first.start = start;
                        first.end = end;
                        first.value = value;
                    }

                    mergeRuns(iter, need_to_split_left);
                    state = 1;
                    break;
                }

                if (end < prev.start) {
                    /* The range lies wholly in the gap before this run */
                    iter.previous();
                    iter.add(new Run(start, end, value));
                    state = 1;
                    break;
                }
                if (start < prev.start) prev.start = start;
                /* The range lies within this run */
                if (value == prev.value) {
                    /* nothing to do, because it matches */
                    state = 1;
                } else {
                    boolean need_to_split_left = (start > prev.start);
                    boolean need_to_split_right = (end < prev.end);
                    
                    if (need_to_split_left && need_to_split_right) {
                        splitLeftAndRight(iter, prev, prev, 
                                start, end, value);
                    } else {
                        if (need_to_split_left) {
                            splitLeft(iter, prev, start, end, value);
                        } else if (need_to_split_right) {
                            splitRight(iter, prev, start, end, value);
                        } else {
                            prev.value = value;
                        }
                        mergeRuns(iter, need_to_split_left);                            
                    }
                    state = 1;
                }
                break;
        }
        // The range starts past every run, so it is appended. Any gap before it reads as the
        // default value in getValue.
        if (state == 0) {
            /* No run reaches start, so just append it */
            list.add(new Run(start, end, value));
        }
    }

    protected void splitLeftAndRight(ListIterator iter, 
                                     Run left_run,
                                     Run right_run, 
                                     int start, int end, 
                                     int value) {
        Run r1 = new Run(start, end, value);
        Run r2 = new Run(end + 1, right_run.end, right_run.value);
        // The left run is cut to end just before the new range, and the new range plus the
        // right-hand remainder are inserted after the iterator's position.
        left_run.end = start - 1;
        iter.add(r1);
        iter.add(r2);
    }

    protected void splitLeft(ListIterator iter, 
                             Run left_run, 
                             int start, 
                             int end, 
                             int value) {
        Run r1 = new Run(start, end, value);
        left_run.end = start - 1;
        iter.add(r1);
    }

    protected void splitRight(ListIterator iter, 
                              Run right_run, 
                              int start, 
                              int end, 
                              int value) {
        Run r2 = new Run(end + 1, right_run.end, right_run.value);
        // The existing run is reused for the new range and the old value moves into a new run that
        // starts at end + 1.
        right_run.end = end; /* start stays the same */
        right_run.value = value;
        iter.add(r2);
    }

    /**
     * The whole list is scanned again from the front, so neither parameter affects the result;
     * equal-valued neighbours that touch are joined even if they lie far from the edit.
     */
    protected void mergeRuns(ListIterator iter, boolean first) {
        /* Merge neighbouring runs that hold the same value */
        ListIterator iter2 = list.listIterator();
        Run a = null;
        Run b;

        if (iter2.hasNext()) a = (Run)iter2.next();
        while (iter2.hasNext()) {
            b = (Run)iter2.next();
            if (a.value == b.value && a.end + 1 >= b.start) {
                a.end = b.end;
                iter2.remove();
            } else {
                a = b;
            }
        }
    }
    
    public String toString() {
	return list.toString();
    }
    }

}
