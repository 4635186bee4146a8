package com.garvonor.remote.cli.utils;

import com.emc.centera.util.FormatUtils;

/**
 * Implementation of the TableFormatter which provides
 * wrap formatting.  This formatter does not support column
 * alignment.
 */
public class WrapTableFormatter implements TableFormatter {
    /** If true then the tables will be generated with gridlines */
    private boolean mGridlines;
    /** A cache of the column widths from the last format */
    private int[] mColumnWidths = null;

    /**
     * Creates a new WrapTableFormatter with no gridlines.
     */
    public WrapTableFormatter() {
        this(false);
    }

    /**
     * Creates a new WrapTableFormatter with the gridlines set
     * according to pGridlines.
     *
     * @param pGridlines true if gridlines should be drawn in the formatted table.
     */
    public WrapTableFormatter(boolean pGridlines) {
        mGridlines = pGridlines;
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

        mColumnWidths = new int[pTable.getNumColumns()];

        for (int vColumnIndex = 0; vColumnIndex < pTable.getNumColumns();
            vColumnIndex++) {
            if (mGridlines) {
                vTitleLine.append("| ");
                vHeadingLine.append("|-");
            }

            TableColumn vColumn = pTable.getColumn(vColumnIndex);
            // The +1 holds the separator space in the header; the row loop uses the bare width.
            int vWidth = vColumn.getWidth() + 1;
            String vTitle = vColumn.getTitle();

            if (vTitle != null) {
                if ((vColumnIndex >= (pTable.getNumColumns() - 1)) &&
                    !mGridlines) {
                    vTitleLine.append(vTitle);
                } else {
                    vTitleLine.append(FormatUtils.Pad(vTitle, vWidth));
                }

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

        int vNumRows = pTable.getNumRows();
        // Counts which slice of the current row is being printed. It is shared across columns, so
        // every column prints its slice number N together on the same line.
        int vColumnOverflowIndex = 0;

        for (int vRowIndex = 0; vRowIndex < vNumRows; vRowIndex++) {
        	// Whether the row has "more lines" to display
        	boolean vColumnOverflow = false;
            for (int vColumnIndex = 0; vColumnIndex < pTable.getNumColumns();
                vColumnIndex++) {
                TableColumn vColumn = pTable.getColumn(vColumnIndex);
                int vWidth = vColumn.getWidth();
                Object vData = vColumn.get(vRowIndex);

                mColumnWidths[vColumnIndex] = vWidth;
                if (mGridlines) {
                    vResult.append("| ");
                }

                if (vData != null) {
                    String vText = vData.toString();

                    if (vText.length() > vWidth) {
                    	// Slice N covers the characters from N*width to (N+1)*width. With width 4
                    	// and a 10-character value, the slices are 0-4, 4-8 and 8-10.
                    	int vEndIndex = (vColumnOverflowIndex + 1) * vWidth;
                    	if (vEndIndex > vText.length()) {
                    		vEndIndex = vText.length();
                    	} else {
                    		// The flag is set only when this slice ends short of the text's end. A
                    		// value exactly twice the width therefore sets it on the second slice,
                    		// and the next line comes out blank.
                    		vColumnOverflow = true;
                    	}

                    	if (vColumnOverflowIndex * vWidth < vEndIndex) {
                    		vText = vText.substring( vColumnOverflowIndex * vWidth, vEndIndex);
                    	} else {
                    		vText = "";
                    	}
                    } else if (vColumnOverflowIndex > 0){
                    	vText = "";
                    }

                    if ((vColumnIndex >= (pTable.getNumColumns() - 1)) &&
                            !mGridlines) {
                    	vResult.append(vText);
                    } else {
                    	vResult.append(FormatUtils.Pad(vText, vWidth)).append(' ');
                    }
                } else {
                    	vResult.append(FormatUtils.Pad("", vWidth + 1));
                }
            }

            if (mGridlines) {
                vResult.append('|');
            }
            if ( vColumnOverflow ) {
            	// We have another line to display for this row
            	vColumnOverflowIndex++;
            	// Running the same row again prints its next slice. The loop ends only when no
            	// column sets the flag, and the flag can only be set while a value still has
            	// characters left.
            	vRowIndex--;
            } else {
            	// Reset the overflow index so that the next row starts at its first line
            	vColumnOverflowIndex = 0;
            }
            vResult.append('\n');
        }

        if (vHasHeading) {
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
