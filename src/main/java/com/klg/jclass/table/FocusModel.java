/*
 * Declares how keyboard focus moves among the table, its cell editor and cell components. It
 * exposes the EditTraverseHandler and ComponentModel it works with, and handles Control-Tab given
 * the shift state and whether focus is held.
 */
package com.klg.jclass.table;

import java.awt.Component;

/**
 * Moves the keyboard focus between the table, its editors and cell components.
 */
public interface FocusModel {
    public JCTable getTable();
    public void setTable(JCTable table);
    public boolean requestFocus(Component component);
    public boolean requestFocus();
    public boolean isFocusTraversable(Component component);
    public Component findFocusOwner(Component component);
    public EditTraverseHandler getEditTraverseHandler();
    public void setEditTraverseHandler(EditTraverseHandler handler);
    public ComponentModel getComponentModel();
    public void setComponentModel(ComponentModel model);
    public void handleControlTab(boolean shift_pressed, boolean has_focus);
    public void transferFocusCycle();
}
