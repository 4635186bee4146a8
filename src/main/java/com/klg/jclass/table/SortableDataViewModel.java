package com.klg.jclass.table;

/**
 * A data view whose rows can be shown in another order than the data source holds them.
 */
public interface SortableDataViewModel {
    /**
     * Converts between shown row numbers and the data source's row numbers.
     */
    public int getDataRow(int view_row);
    public int getViewRow(int data_row);
    public int[] getRowMap();
    public void setRowMap(int[] rowmap);
    public void resetRowMap();
}
