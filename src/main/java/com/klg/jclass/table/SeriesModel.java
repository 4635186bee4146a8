/*
 * Declares a store of values placed on cells, rectangles of cells and wider positions, with a
 * default for positions given nothing; it can list its distinct values and the ranges each covers,
 * and takes row and column moves, shifts and remappings so stored positions can follow structural
 * changes.
 */
package com.klg.jclass.table;

import java.util.Collection;
import java.util.List;

/**
 * Values set for cells, rows, columns and the whole table (see JCSeries for the codes).
 */
public interface SeriesModel {
    public Object getDefault();
    public void setDefault(Object val);
    public Object getValue(int row, int col);
    public boolean setValue(int row, int col, Object val);
    public boolean setValue(int sr, int sc, int er, int ec, Object value);
    public boolean setValue(JCCellRange cr, Object value);
    public Collection getUniqueValues();
    public Collection getCellRanges(Object obj);
    public List getSeriesValues();
    public void moveRows(int start, int length, int target);
    public void moveColumns(int start, int length, int target);
    public void shiftRow(int position, int length, int direction);
    public void shiftColumn(int position, int length, int direction);
    public void remapRows(int[] newrows);
    public void remapColumns(int[] newcolumns);
}
