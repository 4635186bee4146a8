package com.garvonor.analyzer.ui;

import com.klg.jclass.table.JCCellRange;
import com.klg.jclass.table.JCSelection;
import com.klg.jclass.table.JCTable;

import java.util.Collection;
import java.util.Iterator;

/**
 * This class is used to restrict the selection of table rows to whole
 * rows only.  To prevent tables from becomming sparse matrices the
 * selection can be easily expanded to cover the whole table using the
 * extendSelection method.
 */
public class LineSelectionModel extends JCSelection
{
    /** When true then each new selection will unselect old selection */
    private boolean mSingleLineSelection = true;

    /** First column in the selected range */
    private int mStartColumn = 0;

    /** Last column in the selected range */
    private int mEndColumn = Integer.MAX_VALUE;

    /**
     * Configure the selection model to cover specific
     * column range.
     *
     * @param pTable    Table configured for
     * @param pStartColumn  Beginning column index for all selections
     * @param pEndColumn    Ending column index for all selections
     */
    public LineSelectionModel( JCTable pTable, int pStartColumn, int pEndColumn )
    {
        // Defaults to single-row selection.
        this( pTable, pStartColumn, pEndColumn, true );
    }

    /**
     * Creates an instance of the selection model.  Selections are
     * restricted to entire rows only.  If single row selection is
     * true then only one row can be selected at a time.
     *
     * @param pTable     The table to configure for
     * @param pStartColumn  Beginning column index for all selections
     * @param pEndColumn    Ending column index for all selections
     * @param pSingleSelection  True if only one row may be selected at a time
     */
    public LineSelectionModel( JCTable pTable, int pStartColumn, int pEndColumn, boolean pSingleSelection )
    {
        super( pTable );
        mStartColumn = pStartColumn;
        mEndColumn = pEndColumn;
        mSingleLineSelection = pSingleSelection;
        if (mSingleLineSelection)
        {
            setSelectionPolicy( 2 );
        }
        else
        {
            setSelectionPolicy( 3 );
        }
    }

    /**
     * Configure the selection model to cover all columns.
     *
     * @param pTable     The table to configure for
     * @param pSingleSelection  True if only one row may be selected at a time
     */
    public LineSelectionModel( JCTable pTable, boolean pSingleSelection )
    {
        // The end column is the column count at construction time, so columns added later are not
        // covered.
        this( pTable, 0, pTable.getNumColumns(), pSingleSelection );
    }

    /**
     * Creates an instance of the selection model.  Selections are
     * restricted to entire rows only.  If single row selection is
     * true then only one row can be selected at a time.
     *
     * @param pSingleSelection  True if only one row may be selected at a time
     */
    public LineSelectionModel( boolean pSingleSelection )
    {
        // Without a table, the column bounds keep their defaults of 0 and Integer.MAX_VALUE, so
        // every row range spans all columns.
        mSingleLineSelection = pSingleSelection;
        if (mSingleLineSelection)
        {
            this.setSelectionPolicy( 2 );
        }
        else
        {
            this.setSelectionPolicy( 3 );
        }
    }


    /**
     * Set the selection to a range of cells (this should be a range
     * that covers the whole table from start to end columns).
     *
     * @param range Range to select
     * @return True if successful
     */
    public boolean setSelection( JCCellRange range )
    {
        // The caller's range is modified in place, and any columns it asked for are replaced by
        // the configured bounds.
        range.end_column = mEndColumn;
        range.start_column = mStartColumn;
        return super.setSelection( range );
    }

    /**
     * Select all columns in the defined range.
     *
     * @param start_row The start row
     * @param start_col The start column
     * @param end_row   The end row
     * @param end_col   The end column
     * @return True if successful
     */
    public boolean setSelection( int start_row, int start_col, int end_row, int end_col )
    {
        // end_col is replaced by the table's current column count; start_col is passed through as
        // given.
        return( super.setSelection( start_row, start_col, end_row, getTable().getNumColumns() ) );
    }

    /**
     * Set the selection to a range of cells.
     *
     * @param range Ranges to select
     * @return True if successful
     */
    public boolean setSelection( Collection range )
    {
        clearSelection();
        Iterator iter = range.iterator();
        while ( iter.hasNext() )
        {
            // Processing stops at the first range that fails, and ranges already applied are kept.
            // Every element must be a JCCellRange.
            if ( !addSelection( (JCCellRange)iter.next() ) )
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds a range of whole row selection to the selection set (this should be a range
     * that covers the whole table from start to end columns).
     *
     * @param range Range to select
     * @return True if successful
     */
    public boolean addSelection( JCCellRange range )
    {
        range.end_column = mEndColumn;
        range.start_column = mStartColumn;
        return super.addSelection( range );
    }

    /**
     * Adds a range of cells to the selection set.
     *
     * @param start_row The start row
     * @param start_col The start column
     * @param end_row   The end row
     * @param end_col   The end column
     * @return True if successful
     */
    public boolean addSelection( int start_row, int start_col, int end_row, int end_col )
    {
        // As with setSelection, only end_col is forced to the table's column count.
        return( super.addSelection( start_row, start_col, end_row, getTable().getNumColumns() ) );
    }

    /**
     * Adds a range of cells to the selection set.
     *
     * @param range Ranges to select
     * @return True if successful
     */
    public boolean addSelection( Collection range )
    {
        Iterator iter = range.iterator();
        while ( iter.hasNext() )
        {
            if ( !addSelection( (JCCellRange)iter.next() ) )
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds a row range to the selection.
     *
     * @param start_row The starting row index
     * @param end_row   The ending row index
     * @return True if operation succeeded
     */
    public boolean addRowSelection( int start_row, int end_row )
    {
        // Unlike addSelection, this uses the configured start and end columns.
        return super.addSelection( start_row, mStartColumn, end_row, mEndColumn );
    }

    /**
     * This method can be called externally (in response to cell
     * selection events) to expand the selection to the maximum
     * allowable columns (if the row is not already selected).
     *
     * For example:
     *
     * <code>
     * <pre>
     *  public void cellSelected(JCTableCellEvent e) {
     *      LineSelectionModel model = getLineSelectionModel();
     *      model.extendSelection( e.getRow(), e.getCol() );
     *  }
     * </pre>
     * </code>
     *
     * @param pRow  The row to expand to multiple columns
     * @param pCol  The column the user clicked on
     * @return True if successful
     */
    public boolean extendSelection( int pRow, int pCol )
    {
        if ( mSingleLineSelection )
        {
            // The old selection is cleared first, so exactly one row stays selected.
            clearSelection();
            return setSelection( pRow, mStartColumn, pRow, mEndColumn );
        }
        else
        {
            // We do not want to unselect if they pick the same
            // row again.  This would only apply if flat selection
            // is allowed.
            if ( !isSelected( pRow, mStartColumn ) )
            {
                return addSelection( pRow, mStartColumn, pRow, mEndColumn );
            }
        }
        // Also reached when the row was already selected in multi-row mode; nothing changes then.
        return true;
    }
}
