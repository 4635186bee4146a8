package com.klg.jclass.table.beans;

import com.klg.jclass.table.JCCellRange;

/**
 * The table the LiveTable property editors show the bean's data in and select regions on.
 */
public class PropertyEditorTable extends LiveTable {

    /**
     * @param editable whether the data can be edited (the data editor edits it)
     */
    public PropertyEditorTable(boolean editable) {
        super(editable);
    }

    /**
     * The value the name stands for, the number the text holds, or Integer.MIN_VALUE.
     */
    public static int toIntValue(EnumString[] e, String name) {
        if (name == null) {
            return Integer.MIN_VALUE;
        }
        // Names match ignoring case and surrounding spaces, and a name is tried before a number,
        // so a name "3" wins over parsing.
        name = name.trim();
        for (int i = 0; i < e.length; i++) {
            if (e[i].name.equalsIgnoreCase(name)) {
                return e[i].value;
            }
        }
        try {
            return Integer.parseInt(name);
        } catch (NumberFormatException ex) {
            // The text "-2147483648" also gives Integer.MIN_VALUE, the same answer as no match.
            return Integer.MIN_VALUE;
        }
    }

    /**
     * The name of the value, or the value as text.
     */
    public static String toString(EnumString[] e, int value) {
        // When two entries share a value, the first one's name is returned.
        for (int i = 0; i < e.length; i++) {
            if (e[i].value == value) {
                return e[i].name;
            }
        }
        return String.valueOf(value);
    }

    /**
     * The first selected range with whole rows or columns written as the editors' codes: -998
     * for labels and all, -997 for all cells; null when nothing is selected.
     */
    public JCCellRange getRangedSelection() {
        JCCellRange r = getSelectedRange();
        if (r == null) {
            return null;
        }
        // A copy, so the table's own selection is not changed.
        JCCellRange s = new JCCellRange(r.start_row, r.start_column, r.end_row, r.end_column);
        // A whole row span ends at Integer.MAX_VALUE: starting at -1 it becomes -998, at 0 it
        // becomes -997; any other start is kept. Columns follow the same rule.
        if (s.end_row == Integer.MAX_VALUE) {
            if (s.start_row == -1) {
                s.start_row = -998;
                s.end_row = -998;
            } else if (s.start_row == 0) {
                s.start_row = -997;
                s.end_row = -997;
            }
        }
        if (s.end_column == Integer.MAX_VALUE) {
            if (s.start_column == -1) {
                s.start_column = -998;
                s.end_column = -998;
            } else if (s.start_column == 0) {
                s.start_column = -997;
                s.end_column = -997;
            }
        }
        return s;
    }
}
