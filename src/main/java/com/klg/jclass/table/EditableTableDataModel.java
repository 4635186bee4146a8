package com.klg.jclass.table;

/**
 * A data source whose cells can be written; returns false when the value is refused.
 */
public interface EditableTableDataModel extends TableDataModel {
    /**
     * Callers must check the result; false means the value was not taken.
     */
    public boolean setTableDataItem(Object o, int row, int column);
}
