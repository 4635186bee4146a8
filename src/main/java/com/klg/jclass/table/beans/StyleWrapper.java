package com.klg.jclass.table.beans;

import com.klg.jclass.table.CellRangeValue;

import java.io.Serializable;

/**
 * The cell styles of a LiveTable with the ranges they apply to, as one bean property.
 */
public class StyleWrapper implements Serializable {
    public CellRangeValue[] styles;

    public StyleWrapper(CellRangeValue[] styles) {
        // Null becomes an empty array, so toString reports "0 styles".
        this.styles = styles != null ? styles : new CellRangeValue[0];
    }

    public String toString() {
        return styles.length + " styles";
    }
}
