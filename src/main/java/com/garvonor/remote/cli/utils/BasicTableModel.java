package com.garvonor.remote.cli.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * BasicTableModel - the default table data structure.
 */
public class BasicTableModel implements TableModel {
    /** The column list */
    private List mColumns = new ArrayList(10);

    /**
     * Creates a TableModel from the provided header line.
     *
     * Format of header line:
     *
     * <pre>Your_Column_Title    Column_Title_2     another_column</pre>
     *
     * From the example, the following three columns would be created:
     *
     * <pre>Your Column Title
     * Column Title 2
     * another column</pre>
     *
     * The title width is determined by the number of spaces dividing the
     * columns.
     *
     * @param pHeader the header line
     * @return a new TableModel
     */
    public static TableModel create(String pHeader) {
        TableModel vTable = new BasicTableModel();

        StringTokenizer vTokens = new StringTokenizer(pHeader);
        int vPos = 0;
        while (vTokens.hasMoreTokens()) {
            String vTitle = vTokens.nextToken();
            // The title is quoted into the regex and searched from the end of the previous
            // column, so each title is matched at its own place in the header.
            Pattern vPattern = Pattern.compile("(" + Pattern.quote(vTitle) + " *)");
            Matcher vMatcher = vPattern.matcher(pHeader);
            boolean vMatches = vMatcher.find(vPos);
            if (vMatches) {
                String vGroup = vMatcher.group(1);
                vPos = vMatcher.end();
                // Underscores only join words within one header token; they become spaces in the
                // shown title after the width has been measured.
                vTitle = vTitle.replace('_', ' ');
                int vLength = vGroup.length();

                // The group is the title plus the spaces after it; one space is dropped as the gap
                // between columns. For "Name___  Size", the group "Name___  " has length 9, so the
                // width is 8.
                if (vGroup.charAt(vGroup.length() - 1) == ' '){
                  vLength--;
                }
                TableColumn vColumn = new BasicTableColumn(vTitle, vLength);
                vTable.addColumn(vColumn);
            } else {
                // A header that cannot be matched gives null, not a partial table, so callers must
                // check the result.
                return null; // invalid table
            }
        }
        return vTable;
    }

    /**
     * Adds a column to the table.
     *
     * @param pColumn
     *   a non-null instance of TableColumn.
     */
    public void addColumn(TableColumn pColumn) {
        mColumns.add(pColumn);
    }

    /**
     * Returns the table column based on the column index.
     *
     * @param pIndex
     *   a 0-based column index
     * @return a TableColumn instance.
     */
    public TableColumn getColumn(int pIndex) {
        return (TableColumn) mColumns.get(pIndex);
    }

    /**
     * Returns the number of columns in this table.
     *
     * @return the number of columns in this table.
     */
    public int getNumColumns() {
        return mColumns.size();
    }

    /**
     * Returns the number of rows in this table.
     *
     * @return the number of rows in this table.
     */
    public int getNumRows() {
        // Starts at -1, so a table with no columns reports -1 rows; formatters then loop zero
        // times. Otherwise the count is the longest column.
        int vResult = -1;
        for (int i = 0; i < getNumColumns(); i++) {
            TableColumn vColumn = getColumn(i);
            int vRowCount = vColumn.getNumRows();
            if (vRowCount > vResult){
              vResult = vRowCount;
            }
        }
        return vResult;
    }

    /**
     * Sets the data value at the coordinates provided.
     *
     * @param pRow
     *   the 0-based row index
     * @param pColumn
     *   the 0-based column index
     * @param pData
     *   the data value or a simple object.
     */
    public void set(int pRow, int pColumn, Object pData)
        throws IndexOutOfBoundsException {
          // Both the column index and the row go to the list as given, so a bad column index
          // throws IndexOutOfBoundsException from the list.
          TableColumn vColumn = (TableColumn)mColumns.get( pColumn );
          vColumn.set( pRow, pData );
    }

    /**
     * Returns the data value object at the coordinates specified.
     *
     * @param pRow
     *   the 0-based row index
     * @param pColumn
     *   the 0-based column index
     * @return the data value object.
     */
    public Object get(int pRow, int pColumn) throws IndexOutOfBoundsException {
      // A bad column index throws, but a bad row index only gives null, because
      // BasicTableColumn.get catches it.
      TableColumn vColumn = (TableColumn)mColumns.get( pColumn );
      return vColumn.get( pRow );
    }
}
