/*
 * Redistributes width among a JClass table's other columns while one column is dragged, so the
 * total width stays the same. resizeCellDragged computes the change from the column's current
 * width to the dragged width, picks the absorbing columns according to the mode (next visible,
 * every visible one to the right, last visible, or every visible one but the dragged column), and
 * splits the change evenly across them. Columns that would fall below their minimum width are
 * clamped and the excess is carried over as a leftover. Any remainder is then spread one pixel at
 * a time, starting at a random column, before the new widths are written back to the table.
 */
package com.garvonor.analyzer.ui;

import com.klg.jclass.table.JCResizeCellEvent;
import com.klg.jclass.table.JCResizeCellMotionListener;
import com.klg.jclass.table.JCTable;

public class SwingResizeHandler implements JCResizeCellMotionListener
{
// Swing resize flags.
    private int autoResizeMode = AUTO_RESIZE_OFF;

 // Private members.
    private JCTable table;
    private int resizedColumn;
    private int tableColumns;
    private int oldWidth;
    private int newWidth;
    private int minWidth;
    private int widthChange;
    private int adjustmentColumns;
    private int columnAdjustment;
    private int leftoverAdjustment;
    private int leftoverStartColumn;
    /**
     * Holds the new width for each column that absorbs the change; 0 marks a column that is left
     * untouched.
     */
    private int adjustedWidths[];

    public static final int AUTO_RESIZE_OFF = 0;
    public static final int AUTO_RESIZE_NEXT_COLUMN = 1;
    public static final int AUTO_RESIZE_SUBSEQUENT_COLUMNS = 2;
    public static final int AUTO_RESIZE_LAST_COLUMN = 3;
    public static final int AUTO_RESIZE_ALL_COLUMNS = 4;

 // Constructor.
    public SwingResizeHandler(int pMode)
    {
        setAutoResizeMode(pMode);
    }

    public int getAutoResizeMode()
    {
        return autoResizeMode;
    }

    public void setAutoResizeMode(int mode)
    {
        // Unknown values fall through the switch, keeping the current mode.
        switch (mode) {
            case AUTO_RESIZE_OFF:
            case AUTO_RESIZE_NEXT_COLUMN:
            case AUTO_RESIZE_SUBSEQUENT_COLUMNS:
            case AUTO_RESIZE_LAST_COLUMN:
            case AUTO_RESIZE_ALL_COLUMNS:
                autoResizeMode = mode;
            break;
        }
    }

    public void resizeCellDragged(JCResizeCellEvent ev)
    {
     // If Swing resize mode is off, do nothing.
        if (autoResizeMode == AUTO_RESIZE_OFF) {
            return;
        }

        resizedColumn = ev.getColumn();

     // If the event has no column, just exit.
        if (resizedColumn == -999) {
            return;
        }

        table = (JCTable) ev.getSource();
        tableColumns = table.getNumColumns();

     // If even resize is set, the rest of the columns are already adjusted.
        if (table.isResizeEven()) {
            return;
        }

     // If the column is the last visible column, return.
        if (autoResizeMode != AUTO_RESIZE_ALL_COLUMNS) {
            for (int i = tableColumns - 1; i >= resizedColumn; i--) {
                if (resizedColumn == i) {
                    return;  // this column is the last visible column
                }

                if (table.isColumnHidden(i) == false) {
                    break;  // some column to the right is visible
                }
            }
        }

        oldWidth = table.getColumnPixelWidth(resizedColumn);
        newWidth = ev.getNewColumnWidth();
        // Positive when the column grows, so the absorbing columns must shrink, and negative when
        // it narrows.
        widthChange = newWidth - oldWidth;

     // If there is no change in column width, return.
        if (widthChange == 0) {
            return;
        }

     // Determine the adjustment for each subsequent column.
        adjustedWidths = new int[tableColumns];

     // Adjust columns.
        switch (autoResizeMode) {
            // Keeps only the first visible column to the right, and when growing it must still be
            // above its minimum width; every other entry becomes 0.
            case AUTO_RESIZE_NEXT_COLUMN: {
                adjustmentColumns = 1;

                boolean done = false;

                for (int i = 0; i < tableColumns; i++) {
                    adjustedWidths[i] = table.getColumnPixelWidth(i);

                    if (i > resizedColumn && done == false &&
                                             !table.isColumnHidden(i) &&
                                             (widthChange <= 0 || adjustedWidths[i] > table.getMinWidth(i))) {
                        done = true;
                    } else {
                        adjustedWidths[i] = 0;
                    }
                }

                if (done == false) {  // no column to the right is visible
                    return;
                }
            }
            break;
            // Counts down from the table width, removing the dragged column, every column to its
            // left, hidden columns and, when growing, those already at minimum width.
            case AUTO_RESIZE_SUBSEQUENT_COLUMNS:
                adjustmentColumns = tableColumns;

                for (int i = 0; i < tableColumns; i++) {
                    adjustedWidths[i] = table.getColumnPixelWidth(i);

                    if (i <= resizedColumn || table.isColumnHidden(i) == true  ||
                                              widthChange > 0 && adjustedWidths[i] <= table.getMinWidth(i)) {
                        adjustedWidths[i] = 0;
                        adjustmentColumns--;
                    }
                }

                if (adjustmentColumns == 0) {  // no column to the right can be adjusted
                    return;
                }
            break;
            // Same test as NEXT_COLUMN but scanning from the right, so the rightmost qualifying
            // column is kept.
            case AUTO_RESIZE_LAST_COLUMN: {
                adjustmentColumns = 1;

                boolean done = false;

                for (int i = tableColumns - 1; i >= 0; i--) {
                    adjustedWidths[i] = table.getColumnPixelWidth(i);

                    if (i > resizedColumn && done == false &&
                                             !table.isColumnHidden(i) &&
                                             (widthChange <= 0 || adjustedWidths[i] > table.getMinWidth(i))) {
                        done = true;
                    } else {
                        adjustedWidths[i] = 0;
                    }
                }

                if (done == false) {  // no column to the right is visible
                    return;
                }
            }
            break;
            // Like SUBSEQUENT_COLUMNS, but columns on both sides qualify and only the dragged
            // column itself is excluded.
            case AUTO_RESIZE_ALL_COLUMNS:
                adjustmentColumns = tableColumns;

                for (int i = 0; i < tableColumns; i++) {
                    adjustedWidths[i] = table.getColumnPixelWidth(i);

                    if (i == resizedColumn || table.isColumnHidden(i) == true  ||
                                              widthChange > 0 && adjustedWidths[i] <= table.getMinWidth(i)) {
                        adjustedWidths[i] = 0;
                        adjustmentColumns--;
                    }
                }

                if (adjustmentColumns == 0) {  // no column to either side can be adjusted
                    return;
                }
            break;
        }

        // Java division truncates toward zero: a change of 10 over 3 columns gives 3 each with 1
        // left over, and a change of -10 gives -3 each with -1 left over.
        columnAdjustment = widthChange / adjustmentColumns;
        leftoverAdjustment = widthChange % adjustmentColumns;

        for (int i = 0; i < adjustedWidths.length; i++) {
            if (adjustedWidths[i] != 0) {
                adjustedWidths[i]-= columnAdjustment;
                minWidth = table.getMinWidth(i);

                // Any shortfall below the minimum is added to the leftover, e.g. width 25 minus 10
                // against a minimum of 20 clamps to 20 and adds 5.
                if (adjustedWidths[i] < minWidth) {
                    leftoverAdjustment+= minWidth - adjustedWidths[i];
                    adjustedWidths[i] = minWidth;
                }

                if (leftoverAdjustment > 0) {
                    switch (autoResizeMode) {
                        // Loads the next visible column with its current width and makes the whole
                        // leftover its adjustment for when the loop reaches it; the leftover is
                        // cleared whether or not such a column exists.
                        case AUTO_RESIZE_NEXT_COLUMN:
                            for (int j = 1; i + j < adjustedWidths.length; j++) {
                                if (table.isColumnHidden(i + j) == false) {
                                    adjustedWidths[i + j] = table.getColumnPixelWidth(i + j);
                                    columnAdjustment = leftoverAdjustment;

                                    break;
                                }
                            }

                            leftoverAdjustment = 0;
                        break;
                        case AUTO_RESIZE_LAST_COLUMN: {
                            int j = 1;

                            // Walks left, staying to the right of the dragged column, to find a
                            // visible column not yet chosen and loads it to take the leftover.
                            while (i - j > resizedColumn && adjustedWidths[i - j] == 0) {
                                if (table.isColumnHidden(i - j) == false) {
                                    adjustedWidths[i - j] = table.getColumnPixelWidth(i - j);
                                    columnAdjustment = leftoverAdjustment;
                                    // Subtracting j + 1 means the for loop's i++ lands on column i
                                    // - j, the one just loaded.
                                    i-= j + 1;

                                    break;
                                }

                                j++;
                            }

                            leftoverAdjustment = 0;
                       }
                       break;
                    }
                }
            }
        }

        if (leftoverAdjustment != 0) {
            // The start column is random in 0 to tableColumns - 1, so one-pixel remainders do not
            // always land on the same column.
            leftoverStartColumn = (int) (Math.random() * (double) tableColumns) % tableColumns;

         // Go through each column from leftoverStartColumn to leftoverStartColumn-1.
            int j = leftoverStartColumn % adjustedWidths.length;

            // One circular pass over all columns from the start column; a positive leftover
            // shrinks columns above their minimum by one pixel each, a negative one grows columns
            // by one pixel each, stopping early once it reaches 0.
            for (int i = leftoverStartColumn; i < adjustedWidths.length + leftoverStartColumn && leftoverAdjustment != 0; i++) {
                if (adjustedWidths[j] != 0) {
                    if (leftoverAdjustment > 0) {
                        if (adjustedWidths[j] > table.getMinWidth(j)) {
                            adjustedWidths[j]--;
                            leftoverAdjustment--;
                        }
                    } else if (leftoverAdjustment < 0) {
                        adjustedWidths[j]++;
                        leftoverAdjustment++;
                    }
                }

                j = (i + 1) % adjustedWidths.length;
            }
        }

        // Only nonzero entries are written, so columns that were never chosen keep their current
        // width.
        for (int i = 0; i < adjustedWidths.length; i++) {
            if (adjustedWidths[i] != 0) {
                table.setPixelWidth(i,adjustedWidths[i]);
            }
        }
    }
}
