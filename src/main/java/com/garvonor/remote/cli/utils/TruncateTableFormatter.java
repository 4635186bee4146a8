package com.garvonor.remote.cli.utils;

import com.emc.centera.util.FormatUtils;

/**
 * Implementation of the TableFormatter which provides
 * truncate formatting.
 */
public class TruncateTableFormatter implements TableFormatter {
    /** If true then the tables will be generated with gridlines */
    private boolean mGridlines;
    /** The string to postfix to any truncated data */
    private String mTruncateString;
    /** A cache of the column widths from the last format */
    private int[] mColumnWidths = null;

    /**
     * Creates a new TruncateTableFormatter with no gridlines and
     * a "..." truncate string.
     */
    public TruncateTableFormatter() {
        this(false, "...");
    }

    /**
     * Creates a new TruncateTableFormatter with the gridlines set
     * according to pGridlines and the given truncate string.
     *
     * @param pGridlines true if gridlines should be drawn in the formatted table.
     * @param pTruncateString the string that will be suffixed to any truncated string.
     */
    public TruncateTableFormatter(boolean pGridlines, String pTruncateString) {
        mGridlines = pGridlines;
        mTruncateString = pTruncateString;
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
            int vWidth = vColumn.getWidth();
            String vTitle = vColumn.getTitle();

            if (vTitle != null) {
                switch (vColumn.getAlignment()) {
                    case TableColumn.ALIGN_CENTER:
                        // Center alignment has no layout here; the literal string stands in for
                        // the title.
                        vTitle = "todo";
                        break;

                    case TableColumn.ALIGN_RIGHT:
                        vTitle = FormatUtils.RightAlign(vTitle, vWidth);
                        vHeadingLine.append(FormatUtils.Pad("", vWidth, '-'));

                        // The last column without gridlines gets no trailing separator, so lines
                        // carry no trailing blanks.
                        if ((vColumnIndex >= (pTable.getNumColumns() - 1)) &&
                            !mGridlines) {
                            break;
                        }

                        vTitle = vTitle + ' ';
                        vHeadingLine.append('-');
                        break;

                    case TableColumn.ALIGN_LEFT:
                    default:

                        // On the last column without gridlines, a long title is cut to width-1
                        // characters and is not padded.
                        if ((vColumnIndex >= (pTable.getNumColumns() - 1)) &&
                            !mGridlines) {
                            if (vTitle.length() > vWidth) {
                                vTitle = vTitle.substring(0, vWidth - 1);
                            }
                        } else {
                            vTitle = FormatUtils.Pad(vTitle, vWidth) + ' ';
                        }
                        // The rule covers the column plus its separator space, so it stays width+1
                        // even when the last title is not padded.
                        vHeadingLine.append(FormatUtils.Pad("", vWidth + 1, '-'));
                        break;
                }

                vTitleLine.append(vTitle);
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

        for (int vRowIndex = 0; vRowIndex < vNumRows; vRowIndex++) {
            for (int vColumnIndex = 0; vColumnIndex < pTable.getNumColumns();
                vColumnIndex++) {
                TableColumn vColumn = pTable.getColumn(vColumnIndex);
                int vWidth = vColumn.getWidth();
                Object vData = vColumn.get(vRowIndex);

                // Widths are recorded only inside the row loop, so a table with no rows leaves
                // this array all zeros.
                mColumnWidths[vColumnIndex] = vWidth;

                if (mGridlines) {
                    vResult.append("| ");
                }

                if (vData != null) {
                    String vText = vData.toString();

                    // The cut keeps width minus marker length characters and then adds the marker.
                    // With width 8 and "...", a 12-character value becomes 5 characters plus
                    // "...". A marker longer than the width makes the substring end negative and
                    // throws.
                    if (vText.length() > vWidth) {
                        vText = vText.substring(0, vWidth -
                                mTruncateString.length());
                        vText += mTruncateString;
                    }

                    switch (vColumn.getAlignment()) {
                        case TableColumn.ALIGN_CENTER:
                            vText = "todo ";
                            break;

                        case TableColumn.ALIGN_RIGHT:
                            vText = FormatUtils.RightAlign(vText, vWidth);

                            if ((vColumnIndex >= (pTable.getNumColumns() - 1)) &&
                                !mGridlines) {
                                break;
                            }
                            vText += " ";
                            break;

                        case TableColumn.ALIGN_LEFT:
                        default:

                            if ((vColumnIndex >= (pTable.getNumColumns() - 1)) &&
                                !mGridlines) {
                                break;
                            }

                            vText = FormatUtils.Pad(vText, vWidth);
                            vText += ' ';
                            break;
                    }

                    vResult.append(vText);
                } else {
                    // Empty cells before the last column, or any empty cell with gridlines, are
                    // filled with width+1 blanks. An empty last cell without gridlines adds
                    // nothing.
                    if ((vColumnIndex < (pTable.getNumColumns() - 1)) ||
                        mGridlines) {
                        vResult.append(FormatUtils.Pad("", vWidth + 1));
                    }
                }
            }

            if (mGridlines) {
                vResult.append('|');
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
