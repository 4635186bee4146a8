package com.garvonor.remote.cli.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation of TableColumn
 *
 */
public class BasicTableColumn implements TableColumn {
    /** The list of row data objects */
    private List mList = new ArrayList(10);
    /** The width of the column */
    private int mWidth;
    /** The title of the column */
    private String mTitle;
    /** The horizontal alignment of the column */
    private int mAlignment;

    /**
     * Creates a new BasicTableColumn with a title and width.  The default
     * alignment is left align.
     *
     * @param pTitle the title of the new column
     * @param pWidth the width of the new column in characters
     */
    public BasicTableColumn( String pTitle, int pWidth ) {
        this( pTitle, pWidth, ALIGN_LEFT );
    }

    /**
     * Creates a new BasicTableColumn with a title, width, and alignment.
     *
     * @param pTitle the title of the new column
     * @param pWidth the width of the new column in characters
     * @param pAlign the horizontal alignment of the column.
     */
    public BasicTableColumn( String pTitle, int pWidth, int pAlign ) {
        // Title and alignment are stored as given with no checks; a null title is allowed and
        // makes formatters skip this column's header.
        mTitle = pTitle;
        mWidth = pWidth;
        mAlignment = pAlign;
    }

    /**
     * Set the data value at the row index of the column.  If the specified row
     * is larger than the current table then null rows will be inserted.
     *
     * @param pRow the row index
     * @param pData the data value for that row or null
     */
    public void set( int pRow, Object pData ) {
        // Pads with nulls up to and including pRow, so a row index well past the end (say 5 on an
        // empty column) grows the list to six entries and getNumRows reports 6. A negative row
        // adds nothing and the set call below throws.
        for( int i=mList.size(); i <= pRow; i++ ){
          mList.add( null );
        }
        mList.set( pRow, pData );
    }

    /**
     * Returns the data value from the row specified or null if the row is
     * outside the range of the table.
     *
     * @param pRow the desired row
     * @return the data value from the row specified or null
     */
    public Object get( int pRow ){
      // Any index outside the list, negative ones too, gives null rather than an exception, so
      // callers can read past a shorter column without checking its row count first.
      try {
          return mList.get( pRow );
      }
      catch( IndexOutOfBoundsException x ){
        return null;
      }
    }

    /**
     * Returns the width of the column in characters.
     *
     * @return the width of the column in characters
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * Returns the title of this column.
     *
     * @return the title of this column or null
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * Returns the number of rows contained in this column.
     *
     * @return the number of rows contained in this column
     */
    public int getNumRows() {
        return mList.size();
    }

    /**
     * Returns the horizontal alignment of the column.
     *
     * @return TableColumn.ALIGN_LEFT, TableColumn.ALIGN_CENTER, or TableColumn.ALIGN_RIGHT
     */
    public int getAlignment() {
        return mAlignment;
    }

    /**
     * Sets the horizontal alignment of the column.
     *
     * @param pAlign must be TableColumn.ALIGN_LEFT, TableColumn.ALIGN_CENTER, or TableColumn.ALIGN_RIGHT
     */
    public void setAlignment(int pAlign) {
      mAlignment = pAlign;
    }
}
