package com.garvonor.remote.cli.utils;

/**
 * Defines the data structure used in a TableFormatter.
 */
public interface TableModel {
    /**
     * Adds a column to the table.  Typically this column will be
     * added to the end of the table when using a BasicTableModel instance.
     *
     * @param pColumn a non-null instance of a TableColumn implementation.
     */
    void addColumn(TableColumn pColumn);

    /**
     * Returns the TableColumn specified by the column parameter.
     *
     * @param pIndex the 0-based column index.
     * @return a TableColumn instance.
     */
    TableColumn getColumn(int pIndex);

    /**
     * Returns the number of columns in this table.
     *
     * @return the number of columns in this table.
     */
    int getNumColumns();

    /**
     * Returns the number of rows in this table.
     *
     * @return the number of rows in this table.
     */
    int getNumRows();

    /**
     * Sets a data value.
     *
     * @param pRow the 0-based row index.
     * @param pColumn the 0-based column index.
     * @param pData the data value to insert.
     * @throws IndexOutOfBoundsException if the pRow or pColumn index is out of range.
     */
    void set(int pRow, int pColumn, Object pData)
        throws IndexOutOfBoundsException;

    /**
     * Returns a data value based on the row and column.
     *
     * @param pRow the 0-based row index.
     * @param pColumn the 0-based column index.
     * @return an Object instance.
     * @throws IndexOutOfBoundsException if the pRow or pColumn index is out of range.
     */
    Object get(int pRow, int pColumn) throws IndexOutOfBoundsException;
}
