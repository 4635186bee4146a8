package com.klg.jclass.table;

import java.util.Arrays;
import java.util.Comparator;

/**
Sorts columns.  This class cannot be instantiated; all methods are
static public methods.
*/
public class Sort {
    /**
    Indicates that column should be sorted in ascending order.
    */
    public static final int ASCENDING           = 0;

    /**
    Indicates that column should be sorted in descending order.
    */
    public static final int DESCENDING          = 1;

    /**
    Sorts a non-frozen column with compare method by order.
    When done, this method fires a sort event.
    @param table table to be sorted
    @param col column to sort
    @param order either ASCENDING or DESCENDING
    @param compare Comparator to use when comparing elements of the column
    @return true when the sort is done
    */
public static boolean sortByColumn(JCTable table, int col, int order,
				    Comparator compare) {
    // By default, sorting covers every row below the frozen rows, ending at the last row.
    return sortByColumn(table, col, order, table.getFrozenRows(),
		         table.getNumRows()-1, compare);
}

/**
Sorts a non-frozen column with compare method by order.
When done, this method fires a sort event.
@param table table to be sorted
@param col column to sort
@param order either ASCENDING or DESCENDING
@param start start row
@param end end row
@param compare Comparator to use when comparing elements of the column
@return true when the sort is done
*/
public static boolean sortByColumn(JCTable table, int col, int order,
				    int start, int end, Comparator compare){
    return sortByColumn(table, new int[]{col}, new int[]{order},
			start, end, compare);
}

/**
Sorts non-frozen columns with compare method by order.
When done, this method fires a sort event.
@param table table to be sorted
@param cols columns to sort
@param order either ASCENDING or DESCENDING
@param compare Comparator to use when comparing elements of the column
@return true when the sort is done
*/
public static boolean sortByColumn(JCTable table, int[] cols, int[] order,
				    Comparator compare) {
    return sortByColumn(table, cols, order, table.getFrozenRows(),
		         table.getNumRows()-1, compare);
}

    /**
    Sorts a non-frozen column with compare method by order.
    When done, this method fires a sort event.
    @param table table to be sorted
    @param cols columns to sort
    @param order either ASCENDING or DESCENDING
    @param start start row
    @param end end row
    @param compare Comparator to use when comparing elements of the column
    @return true when the sort is done
    */
public static boolean sortByColumn(JCTable table, int[] cols, int order[],
				    int start, int end, Comparator compare) {
    // A null comparator falls back to TableDataComparator.
    if (compare == null) {
	compare = new TableDataComparator();
    }
    // The recorded sort column and direction are kept only for a single-column sort; a
    // multi-column sort stores -999 in both.
    if (cols.length == 1) {
	table.sort_column = cols[0];
	table.sort_direction = order[0];
    } else {
	table.sort_column = - 999;
	table.sort_direction = - 999;
    }
    if (!(table.getDataView() instanceof SortableDataViewModel))
	throw new JCTableException(table.getDataView()+
				   " does not support the " +
				   "SortableDataViewModel interface");
    int numRows = table.getNumRows();
    // Out-of-range bounds are clamped to the table's rows. An end below start is not clamped.
    if (start < 0) start = 0;
    if (end >= numRows) end = numRows - 1;
    // Sort the row indices of the data view.
    SortableDataViewModel rm = (SortableDataViewModel) table.getDataView();
    ObjectComparator scomp = new ObjectComparator(table.getDataView().getDataSource(), cols, order,
						  compare);
    // Use a local Integer array for sorting.
    Integer[] rows = new Integer[numRows];
    // Copies the current view-to-data row map, so rows outside start..end keep their present
    // order.
    for (int i=0; i<numRows; i++)
	rows[i] = new Integer(rm.getDataRow(i));
    synchronized (rows) {
	// Arrays.sort takes an exclusive upper bound, hence end+1. The sort is stable, so equal rows
	// keep their previous relative order.
	Arrays.sort (rows, start, end+1, scomp);
	// Copy the values from the Integer array back into the
	// primitive row map array.  Update the RowModel
	// with the new rowmap.
	int[] rowmap = new int[numRows];
	for (int i=0; i<numRows; i++)
	    rowmap[i] = rows[i].intValue();
	// The whole map is replaced at once, including the untouched frozen rows.
	rm.setRowMap(rowmap);
    }
    // Listeners are notified only when some are registered; the event carries the new row map.
    if (table.sortListeners != null)
	table.fireJCSortEvent(new JCSortEvent(table, cols, rm.getRowMap()));
    return  true;
}
}
