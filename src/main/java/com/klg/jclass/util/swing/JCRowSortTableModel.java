package com.klg.jclass.util.swing;

/**
 * A table model whose rows can be shown sorted by a column (then by key columns) without changing
 * the data, as JCSortableTable uses it.
 */
public interface JCRowSortTableModel {

    /** Sort orders, as getSortOrder returns them. */
    public static final int ASCENDING = -1;
    /**
     * ASCENDING is negative and DESCENDING positive; compare with the constants rather than their
     * values.
     */
    public static final int DESCENDING = 1;

    /** Returns the data's row shown at sorted row <code>row</code>; the row itself when unsorted. */
    public int getUnsortedRow(int row);

    /**
     * True when a changed value re-sorts the rows; see setAutoSort.
     */
    public boolean getAutoSort();

    /** With auto sort on, a changed value re-sorts the rows. */
    public void setAutoSort(boolean autoSort);

    /**
     * Sets the columns that order rows with equal values in the sort column: the first
     * <code>numKeys</code> entries of <code>keyList</code>, most significant first.
     */
    public void setKeyColumns(int numKeys, int[] keyList);

    /** Returns the key columns (withKeys non-zero) or the other columns (withKeys zero). */
    public int[] getKeyColumns(int withKeys);

    /** Returns the sort column (a model index); -1 for none. */
    public int getSortColumn();

    /** Makes <code>column</code> the sort column, in ascending order. */
    public void setSortColumn(int column);

    /** Returns ASCENDING or DESCENDING. */
    public int getSortOrder();

    /** Reverses the sort order. */
    public void toggleSortOrder();

    /**
     * False means rows show in their own order, and getUnsortedRow then returns its argument.
     */
    public boolean isDataSorted();

    /** Shows the rows sorted (true) or in their own order (false). */
    public void setDataSorted(boolean sorted);
}
