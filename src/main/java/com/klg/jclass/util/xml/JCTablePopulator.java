package com.klg.jclass.util.xml;

import java.util.Vector;

/**
 * Receives the table data that JCTableXMLParser reads.
 */
public interface JCTablePopulator {

    /**
     * Sets the data of a table.
     * @param rows one Vector of cell values per row (rows may differ in length)
     * @param rowLabels the row labels, one per row (null for a row without); empty for none
     * @param columnLabels the column labels; empty for none
     * @param numRows the number of rows
     * @param numColumns the number of columns: the larger of the widest row and the label count
     */
    public void setTableData(Vector rows, Vector rowLabels, Vector columnLabels,
                             int numRows, int numColumns);
}
