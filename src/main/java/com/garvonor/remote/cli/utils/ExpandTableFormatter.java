package com.garvonor.remote.cli.utils;

import com.emc.centera.util.FormatUtils;

/**
 * Implementation of the TableFormatter which provides
 * expand formatting.
 */
public class ExpandTableFormatter implements TableFormatter {
    /** If true then the tables will be generated with gridlines */
    private boolean mGridlines;
    /** A cache of the column widths from the last format */
    private int[] mColumnWidths = null;

    /**
     * Creates a new ExpandTableFormatter with no gridlines.
     */
    public ExpandTableFormatter() {
        this(false);
    }

    /**
     * Creates a new ExpandTableFormatter with the gridlines set
     * according to pGridlines.
     *
     * @param pGridlines true if gridlines should be drawn in the formatted table.
     */
    public ExpandTableFormatter(boolean pGridlines) {
        mGridlines = pGridlines;
    }

    /**
     * Calculates the column width allowing the column to expand
     * based on the widest data item in each column.
     *
     * @param pColumn The TableColumn used to measure.
     * @return The width for the column.
     */
    private int getColumnWidth(TableColumn pColumn) {
       //Get the start width from the minimum column width
       int vResult = pColumn.getWidth();

       // Determine the maximum width of the column
       int len = 0;
       // The title and each value count one extra character for the separating space; format then
       // subtracts it again. A 5-character title over a width-3 column gives 6, which is stored as
       // 5.
       if (pColumn.getTitle() != null) {
      len = pColumn.getTitle().length() + 1;
       }

       // The declared width is only a minimum; the column grows to fit the title or the widest
       // value.
       if (len > vResult) {
      vResult = len;
       }

       // Expand width based on data contained in the column
       int vNumRows = pColumn.getNumRows();
       for (int vRowIndex = 0; vRowIndex < vNumRows; vRowIndex++) {
      Object vData = pColumn.get(vRowIndex);
      if (vData != null) {
          String vText = vData.toString();
          len = vText.length() + 1;
          if (len > vResult) {
         vResult = len;
          }
      }
       }
       // vResult now contains the width of the widest item.
       return vResult;
    }

    /**
     * Returns a string representing the table provided.
     *
     * @param pTable a non-null TableModel instance.
     * @return a non-null string that formats the provided table.
     */
    public String format(TableModel pTable) {
        StringBuffer vResult = new StringBuffer(500);
        StringBuffer vHeadingLine = new StringBuffer(80);
        StringBuffer vTitleLine = new StringBuffer(80);
        boolean vHasHeading = false;

        // Replaced on each call, so getColumnWidths reflects only the most recent format and
        // returns null before the first one.
        mColumnWidths = new int[pTable.getNumColumns()];

        // Precalculate the column widths
        for (int vColumnIndex = 0; vColumnIndex < pTable.getNumColumns();
            vColumnIndex++) {
            TableColumn vColumn = pTable.getColumn(vColumnIndex);
            // Widths must be known before the header is written, because every row has to line up
            // with the widened titles.
            mColumnWidths[vColumnIndex] = getColumnWidth(vColumn) - 1;
        }

        // Add our headers and headerline to the model
        for (int vColumnIndex = 0; vColumnIndex < pTable.getNumColumns();
            vColumnIndex++) {
            if (mGridlines) {
                vTitleLine.append("| ");
                vHeadingLine.append("|-");
            }

            TableColumn vColumn = pTable.getColumn(vColumnIndex);
            int vWidth = mColumnWidths[vColumnIndex] + 1;
            String vTitle = vColumn.getTitle();

            if (vTitle != null) {
                vTitleLine.append(FormatUtils.Pad(vTitle, vWidth));
                vHeadingLine.append(FormatUtils.Pad("", vWidth, '-'));
                vHasHeading = true;
            }
        }

        if (mGridlines) {
            vTitleLine.append('|');
            vHeadingLine.append('|');
        }

        if (vHasHeading) {
            vResult.append(vTitleLine);
            vResult.append('\n');
            vResult.append(vHeadingLine);
            vResult.append('\n');
        }

        // Now add the rows to the model
        int vNumRows = pTable.getNumRows();
        for (int vRowIndex = 0; vRowIndex < vNumRows; vRowIndex++) {
            for (int vColumnIndex = 0; vColumnIndex < pTable.getNumColumns();
                vColumnIndex++) {
                if (mGridlines) {
                    vResult.append("| ");
                }

                TableColumn vColumn = pTable.getColumn(vColumnIndex);
                int vWidth = mColumnWidths[vColumnIndex] + 1;
                Object vData = vColumn.get(vRowIndex);

                if (vData != null) {
                    String vText = vData.toString();
                    // Pads to the content width and then adds the separator, so a value exactly as
                    // wide as the column still leaves one space before the next column.
                    vResult.append(FormatUtils.Pad(vText, vWidth - 1));
                    vResult.append(' ');
                } else {
                    vResult.append(FormatUtils.Pad("", vWidth));
                }
            }

            if (mGridlines) {
                vResult.append('|');
            }

            vResult.append('\n');
        }

        if (vHasHeading) {
            // The closing rule takes the heading line's length, so its length matches the heading
            // rule.
            vResult.append(FormatUtils.Pad("", vHeadingLine.length(), '-'));
            vResult.append('\n');
        }

        return vResult.toString();
    }

    /**
     * Returns an array of actual column widths used in the formatted table.
     *
     * @return an array of actual column widths.
     */
    public int[] getColumnWidths() {
        return mColumnWidths;
    }
}
