/*
 * Declares how the current cell moves and how an edit on it runs. It covers traversal that may
 * extend the selection or start an edit, and commit or cancel with an event flag. It also sizes,
 * moves, reparents and focuses the active editor.
 */
package com.klg.jclass.table;

import com.klg.jclass.cell.JCCellEditor;

import java.awt.AWTEvent;

/**
 * Moves the current cell and runs cell edits.
 */
public interface EditTraverseHandler {
    public JCCellEditor getCellEditor();
    public void setCellEditor(JCCellEditor editor);
    public int getEditRow();
    public int getEditColumn();
    public boolean traverse(int row, int column, boolean extend_selection, AWTEvent evt, int reason,
                            boolean start_edit);
    public void traverseInitial();
    public boolean cancel(boolean fire);
    public boolean commit(boolean fire);
    public void checkAndReparentEditor();
    public void setWidth(int width);
    public void setHeight(int height);
    public void repositionEditor();
    public void move(int scroll_orientation, int delta);
    public void setFocusOnEditor();
}
