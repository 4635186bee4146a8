package com.garvonor.remote.cli.utils;

/**
 * A table column contains data and formatting information.  The formatter
 * or class implementing this interface may take the data and display it in a
 * proper format.
 */
public interface TableColumn {
    /** Left align data in the column */
    public static final int ALIGN_LEFT = 0;
    /** Center align data in the column */
    public static final int ALIGN_CENTER = 1;
    /** Right align data in the column */
    public static final int ALIGN_RIGHT = 2;

    /**
     * Sets the data value object at the row index specified.  If the pRow
     * parameter is greater than the number of rows in the column then
     * the intermediate rows will be filled with null values.
     *
     * @param pRow a 0-based row index.
     * @param pData the data value object to be inserted.
     */
    void set(int pRow, Object pData);

    /**
     * Returns the data value object at the row index specified.  If the
     * row index specified is greater than the number of rows currently in the
     * list then null will be returned.
     *
     * @param pRow the 0-based row index specified by the caller.
     * @return the data value object specified at the pRow index.
     */
    Object get(int pRow);

    /**
     * Returns the width of the column in character units.
     *
     * @return the width of the column in character units.
     */
    int getWidth();

    /**
     * Returns the title of this column.
     *
     * @return the title of this column.
     */
    String getTitle();

    /**
     * Returns the number of rows of data in this column.
     *
     * @return the number of rows of data in this column.
     */
    int getNumRows();

    /**
     * Returns the alignment - must be one of ALIGN_LEFT, ALIGN_CENTER, or
     * ALIGN_RIGHT.
     *
     * @return  the alignment - must be one of ALIGN_LEFT, ALIGN_CENTER, or ALIGN_RIGHT.
     */
    int getAlignment();

    /**
     * Sets the alignment of the column to ALIGN_LEFT, ALIGN_CENTER, or ALIGN_RIGHT.
     *
     * @param pAlign must be one of ALIGN_LEFT, ALIGN_CENTER, or ALIGN_RIGHT.
     */
    void setAlignment(int pAlign);
}
