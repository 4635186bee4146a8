package com.garvonor.remote.cli.utils;

/**
 * Provides a standard interface for any implementor choosing to provide
 * formatting of a table.
 */
public interface TableFormatter {
    /**
     * Returns a formatted table structure.
     *
     * @param pTable
     *   the table that will be formatted.
     * @return a formatted string.
     */
    String format(TableModel pTable);

    /**
     * Returns an array that defines each column width.  This array
     * length will match the number of columns.
     *
     * @return an array indicating the column widths from the last format operation.
     */
    int[] getColumnWidths();
}
