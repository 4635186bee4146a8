package com.garvonor.analyzer.ui;

import javax.swing.JCheckBox;

/**
 * Each check box is keyed by its column index as a string, so the lookups below rely on that
 * naming.
 */
public class ColumnsSelectPanel extends CheckBoxesPanel {

    private String[] mColumns;

    // Constructor
    public ColumnsSelectPanel(String[] pColumns) {
        this(pColumns, null);
    }

    // Constructor
    public ColumnsSelectPanel(String[] pColumns, String[] pVisibleColumns) {
        super("Columns");
        mColumns = pColumns;

        // build list of check boxes
        for(int i = 0; i < mColumns.length; i++)
            AddCheckBox(String.valueOf(i), mColumns[i], false);

        // Applied after all boxes exist, since SetVisibleColumns only touches boxes already added.
        if(pVisibleColumns != null)
            SetVisibleColumns(pVisibleColumns);
    }
    
    // get number of columns
    public int GetNumColumns() {
        return mColumns.length;
    }
    
    // check if the column is actively selected
    public boolean IsColumnSelected(int i) {
        boolean rVal = false;

        // An index with no box, out of range or negative, reads as not selected rather than
        // throwing.
        JCheckBox vFlag = getCheckBox(String.valueOf(i));
        if(vFlag != null)
            rVal = vFlag.isSelected();
        
        return rVal;
    }
    
    // Set the column to the desired state
    public void SetColumnSelected(int i, boolean pVal) {
        JCheckBox vFlag = getCheckBox(String.valueOf(i));
        if(vFlag != null)
            vFlag.setSelected(pVal);
    }
    
    // make a specified list of columns visible
    public void SetVisibleColumns(String pNames[]) {
        // A null list leaves the current selection untouched, while an empty array clears every
        // box.
        if(pNames == null)
            return;

        // find and set only the ones in the list
        for(int vCol = 0; vCol < mColumns.length; vCol++) {
            JCheckBox vFlag = getCheckBox(String.valueOf(vCol));
            if(vFlag != null) {
                vFlag.setSelected(false);

                for(int i = 0; i < pNames.length; i++) {
                    // Names match without regard to case, and a duplicate name simply selects the
                    // same box again.
                    if(pNames[i].equalsIgnoreCase(mColumns[vCol]))
                        vFlag.setSelected(true);
                }
            }
        }
    }
}
