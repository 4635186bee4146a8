/*
 * Implements the table's focus manager hooks with standard Swing and AWT focus calls: requests use
 * requestFocusInWindow, the focus owner comes from the KeyboardFocusManager, and leaving the table
 * by control-tab first commits any pending edit.
 */
package com.klg.jclass.table;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;

/**
 * The focus manager for Swing: focus requests go to the components themselves, control-tab
 * leaves the table.
 */
public class SwingFocusManager extends FocusManager {

    public SwingFocusManager(JCTable table) {
        super(table);
    }

    public boolean requestFocus(Component component) {
        if (component == null) {
            return false;
        }
        // Reports true once the request is made, whether or not focus is granted.
        component.requestFocusInWindow();
        return true;
    }

    public boolean requestFocus() {
        if (table == null) {
            return false;
        }
        table.requestFocusInWindow();
        return true;
    }

    public EditTraverseHandler createDefaultEditTraverseHandler() {
        return new SwingEditTraverseHandler(table);
    }

    public ComponentModel createDefaultComponentModel() {
        return createDefaultComponentModel("com.klg.jclass.table.ComponentHandler");
    }

    public ComponentModel getComponentModel() {
        // Creates the default model on first use when none exists and a table is set; the result
        // is then read from componentHandler.
        if (componentHandler == null && table != null) {
            createDefaultComponentModel();
        }
        return componentHandler;
    }

    public boolean isFocusTraversable(Component component) {
        return component != null && component.isFocusable() && component.isEnabled();
    }

    public Component findFocusOwner(Component component) {
        Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (owner == null) {
            return null;
        }
        // Returns the focus owner only when the component is that owner or one of its ancestors.
        for (Component c = owner; c != null; c = c.getParent()) {
            if (c == component) {
                return owner;
            }
        }
        return null;
    }

    public void handleControlTab(boolean shift_pressed, boolean has_focus) {
        // Focus leaves only when the pending edit commits; shift sends it backward.
        if (table.commitEdit(true)) {
            if (shift_pressed) {
                table.transferFocusBackward();
            } else {
                table.transferFocus();
            }
        }
    }

    public void transferFocusCycle() {
        Container root = table.getFocusCycleRootAncestor();
        // Focus moves on only when the table has a focus cycle root ancestor.
        if (root != null) {
            table.transferFocus();
        }
    }
}
