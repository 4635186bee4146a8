package com.klg.jclass.table;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Compares two data rows (given as Integer row numbers of the data source) by the values in the
 * sort columns, the first column first; each column sorts ascending or descending.
 */
public class ObjectComparator implements Comparator, Serializable {
    protected TableDataModel source;
    protected int[] columns;
    protected int[] order;
    protected Comparator compare;

    public ObjectComparator(TableDataModel source, int[] columns, int[] order, Comparator compare) {
        this.source = source;
        this.columns = columns;
        this.order = order;
        this.compare = compare;
    }

    public int compare(Object a, Object b) {
        int ra = ((Integer) a).intValue();
        int rb = ((Integer) b).intValue();
        for (int i = 0; i < columns.length; i++) {
            // Only the first column whose values differ decides; equal values fall through to the
            // next column.
            int c = compare.compare(source.getTableDataItem(ra, columns[i]), source.getTableDataItem(rb, columns[i]));
            if (c != 0) {
                // A column with no order entry uses the first entry; a null or empty order sorts
                // ascending. Example: order {DESCENDING} with columns {2, 5} sorts both columns
                // descending.
                int o = (order != null && i < order.length) ? order[i] : (order != null && order.length > 0 ? order[0] : Sort.ASCENDING);
                return o == Sort.DESCENDING ? -c : c;
            }
        }
        return 0;
    }
}
