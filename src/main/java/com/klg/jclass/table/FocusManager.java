package com.klg.jclass.table;

/**
 * The main implementation class for the FocusModel, contains ComponentModel and EditTraverseHandler model classes.
 */
public abstract class FocusManager implements FocusModel {

protected JCTable table = null;
protected EditTraverseHandler editTraverseHandler = null;
protected ComponentModel componentHandler = null;

FocusManager () {
}

/**
 * Building a manager with a table also builds its edit/traverse handler, so setTable replaces any
 * handler set earlier.
 */
FocusManager(JCTable table) {
    this.table = table;
    editTraverseHandler = createDefaultEditTraverseHandler();
}

/**
 * Returns the current JCTable instance
 */
public JCTable getTable() {
    return table;
}

/**
 * For internal use only.  Associates a JCTable instance with this FocusModel.
 */
public void setTable(JCTable table) {
    this.table = table;
    editTraverseHandler = createDefaultEditTraverseHandler();
}

/**
 * Called after the user hits enter, or initiates focus by any mechanism on a location where a component exists.
 */
public boolean requestFocus(java.awt.Component component) {
    return true;
}

/**
 * Called after the user hits enter, or initiates focus by any mechanism on a location where a component exists.
 */
public boolean requestFocus() {
    return true;
}

public EditTraverseHandler getEditTraverseHandler() {
    return editTraverseHandler;
}

public void setEditTraverseHandler(EditTraverseHandler editHandler) {
    editTraverseHandler = editHandler;
}

public abstract EditTraverseHandler createDefaultEditTraverseHandler();

public ComponentModel getComponentModel() {
    return componentHandler;
}

/**
 *  For internal use only.  
 */
public void setComponentModel(ComponentModel handler) {
    componentHandler = handler;
}

public abstract ComponentModel createDefaultComponentModel();

/**
 * Loads the model class by name. On failure the error is printed and the previous model, or null,
 * is returned; the new model is not kept.
 */
protected ComponentModel createDefaultComponentModel(String default_class) {
    ComponentModel prev_handler = componentHandler;
    try {
        componentHandler = (ComponentModel)Class.forName(default_class).newInstance();
        componentHandler.setTable(table);
        // The previous model is passed along so the table can swap it out of its moveables.
        table.addToMoveables(componentHandler, prev_handler);
    }catch(Exception e) {
        System.out.println("ComponentHandler initialization error for class:" +default_class +" Message:"+e.getMessage());
    }
    return componentHandler;
}

/**
 * Return true if this component is focus traversable.
 */
public abstract boolean isFocusTraversable(java.awt.Component component);

/**
 * Returns the Component that owns the passed in Component's focus.
 */
public abstract java.awt.Component findFocusOwner(java.awt.Component component);

/**
 * Called in response to a keyPress, and a Control or Control-Shift TAB is pressed.  Takes an optional shift modifier parameter,
 * and a boolean of true if the table has focus.
 */
public abstract void handleControlTab(boolean shift_pressed, boolean has_focus);

/**
 * Initiates a traversal to the next focus traversable component.
 */
public abstract void transferFocusCycle();


}
