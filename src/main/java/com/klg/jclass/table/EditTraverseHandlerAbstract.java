package com.klg.jclass.table;

import com.klg.jclass.cell.JCCellEditor;
import com.klg.jclass.cell.JCCellEditorEvent;
import com.klg.jclass.cell.JCCellEditorListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.Serializable;

/**
 * Implements some of the standard EditTraverseHandler capabilities, and provides core implementation for CellEditorListener implementation.
 */
public abstract class EditTraverseHandlerAbstract implements EditTraverseHandler, FocusListener, JCCellEditorListener, Serializable {

protected JCTable table;
protected JCCellEditor editor;
protected java.awt.Component component;
protected int edit_row;
protected int edit_column;

public EditTraverseHandlerAbstract (JCTable table) {
    this.table = table;
}

public JCCellEditor getCellEditor() {
    return editor;
}

// adds the given key and focus listeners to the component - override as necessary
protected void addKeyAndFocusListeners(java.awt.Component comp, java.awt.event.KeyListener key, 
                                        java.awt.event.FocusListener focus) {
    if (comp == null)
        return;
    // Removing before adding keeps each listener registered once when the same component is wired
    // again by a later edit.
    comp.removeKeyListener(key);
    comp.addKeyListener(key);
    comp.removeFocusListener(focus);
    comp.addFocusListener(focus);
}

protected abstract void addListeners(java.awt.Component comp, java.awt.event.KeyListener key, 
                                        java.awt.event.FocusListener focus);

/**
 * A null editor ends the session: it detaches this listener and the table key handler and clears
 * component. Either way the edit cell is taken from the table's current cell at the time of the
 * call.
 */
public void setCellEditor(JCCellEditor editor) {
    // if a new editor is being set, grab the component and add the default keyListener (traversal & editing),
    // then listen to it via the CellEditorListener interface
    if (editor != null) {
        this.component = editor.getComponent();
        if (component != null)
            addListeners(component, table.keyHandler, this);
        editor.addCellEditorListener(this);
    } else {
        // new editor is null, this is a cleanup step
        // remove our listener from the current editor, clear the keyListener and assign this.component to null
        if (this.editor != null)
            this.editor.removeCellEditorListener(this);
        // Only the key listener is removed here; the focus listener added by
        // addKeyAndFocusListeners stays on the component.
        if (component != null) {
            component.removeKeyListener(table.keyHandler);
        }
        component = null;
    }
    this.editor = editor;
    edit_row = table.getCurrentRow();
    edit_column = table.getCurrentColumn();
}

public int getEditRow() {
    return edit_row;
}

public int getEditColumn() {
    return edit_column;
}

/**
 * <b>For internal use only.</b><br>
 * Traverses to the cell row,column.  A cell traverse initiater may also start an edit at that cell.
 * @param row   row to move to
 * @param column    column to move to
 * @param extend_selection  if true selects the new cell when traversing
 * @param evt   if the traverse was the result of an event (a key or mouse event), passes that event
 * @param reason    the traverse reason
 * @param start_edit    if true, starts an editing session if the traverse was successful
 * @return  if the traverse was successful
 */
public boolean traverse(int row, int column, boolean extend_selection, 
        java.awt.AWTEvent evt, int reason, boolean start_edit) {
    
    // -999 in either coordinate aborts the traverse before any state changes.
    if (row == -999 || column == -999)
        return false;

    // never traverse to a shift modifier - just adjusts the selection
    if (evt != null && evt instanceof KeyEvent && 
            (((KeyEvent)evt).getKeyCode() == KeyEvent.VK_SHIFT))
        return false;
    
    JCTable t = table;
    // A cell inside a span is redirected to the span's top-left cell, so the traverse and any edit
    // always use the span's anchor.
    JCCellRange span = t.getSpannedRange(row, column);
    if (span != null) {
        row = span.start_row;
        column = span.start_column;
    }            
    int run_new_row = row;
    int run_new_column = column;
    
    t.getCurrentRow();
    t.getCurrentColumn();

    // traverseInitial may move to a cell other than the one asked for when a traverse listener
    // changes next_row/next_column, so the row and column are read back from the table afterwards.
    if (!traverseInitial(run_new_row, run_new_column, extend_selection, reason)) {
        return false;
    }

    row = t.getCurrentRow();
    column = t.getCurrentColumn();
    
    // check for in place editing
    java.awt.Component comp = t.getComponent(row, column);
    
    // A cell that holds its own component gets focus instead of a cell editor, and no edit session
    // starts.
    if (comp != null) {
        t.getFocusManager().requestFocus(comp);
        t.setCurrentCell(row, column);
        return true;
    } 

    if (evt == null && start_edit) {
        // clear selected cells
        t.clearSelectedCells();
    }

    if (t.auto_edit==true) {
        start_edit = true;
    }

    // Editing needs both the data view and the cell style to allow it; this overrides auto_edit
    // and the caller's start_edit.
    if ((!t.getDataView().isEditable()) ||
                (!t.getCellStyle(row, column).isEditable())) {
        start_edit = false;
    }

    if (start_edit) {
        // now start the edit session
        JCEditCellEvent ecevt = null;
        // Edit events use type 1 before the editor is shown, 2 once it is shown and 3 when the
        // edit ends. A cancelled type 1 is followed by a type 3 so listeners see the session
        // close.
        if (t.editCellListeners != null) {
            ecevt = new JCEditCellEvent(t, 1, row, column);
            t.fireJCEditCellEvent(ecevt);
            if (ecevt.isCancelled()) {
                // editor not visible
                ecevt.type = 3;
                t.fireJCEditCellEvent(ecevt);
                return false;
            }
        }
        JCCellEditor editor = t.getDataView().getCellEditor(row, column);
        // A different editor still open from an earlier cell is cancelled first so its listener
        // and component are released before the new one is wired.
        if (this.editor != null && this.editor != editor)
            cancel();
        Object cell_value = table.getDataView().getTableDataItem(row, column);
        setCellEditor(editor);
        TableCellInfoModel tci = 
            t.getCellAreaHandler().getTableCellInfo();
        tci.initialize(t, cell_value, row, column);
        if (this.editor != null) {
            Rectangle r = table.getCellAreaHandler().getBounds(row, column);
            this.editor.initialize(evt, tci, cell_value);
            if (this.component != null) {
                java.awt.Color bg = t.getCellStyle(row, column).getBackground();
                // The style background is copied into a plain Color holding the same RGB; bg is
                // not used later in this method.
                if (bg instanceof java.awt.SystemColor)
                    bg = new java.awt.Color(((java.awt.SystemColor)bg).getRGB());
                // The component stays hidden while it is reparented and sized; it is shown only if
                // setValues succeeds.
                component.setVisible(false);
                CellArea area = t.getCellAreaHandler().find(row, column);
                // The borderless component goes in at index 0 of the cell area, in front of the
                // other children.
                if (this.component.getParent() != table) {
                    if (this.component instanceof javax.swing.JComponent)
                        ((javax.swing.JComponent)this.component).setBorder(null);
                    area.add(this.component, 0);
                }
                if (setValues(area, row, column, r))
                    if (this.component != null) {
                        component.setVisible(true);
                        setFocusOnEditor(component);
                    }
            }
        }
        if (ecevt != null) {
            ecevt.type = 2;
            ecevt.editComponent = this.component;
            t.fireJCEditCellEvent(ecevt);
        }
    }
    return true;
}

/**
 *  Traverses to the initial cell
 */
public void traverseInitial() {
	// Starts at cell 0,0; if that cell cannot be traversed, the key handler searches for a
	// traversable cell, and nothing happens when none is found.
	int r = 0;
	int c = 0;
	if (table.isTraversable(r,c))
		traverseInitial(r,c,false, 11);
	else {
		JCCellPosition pos = table.keyHandler.findTraversableCell(4, r, c);
		if (pos == null)
			return;
		else
			traverseInitial(pos.row, pos.column, false, 11);
	}			 
}

// Moves to the given row, column.
protected boolean traverseInitial(int run_new_row, int run_new_column, boolean extend_selection, int reason) {
    // Only real cells are accepted; labels at -1 and out-of-range indices fail here.
    if (run_new_row < 0 || run_new_row >= table.getNumRows() ||
        run_new_column < 0 || run_new_column >= table.getNumColumns())
        return false;

    // let's not go to a cell that is traversable false
    if (!table.getCellStyle(run_new_row,run_new_column).isTraversable())
    	return false;
    
    CellAreaRenderer r = table.getCellAreaHandler().getCellAreaRenderer();

    // The table's current cell is changed before listeners run, so they see the new cell as
    // current.
    int current_row = table.current_row;
    int current_column = table.current_column;
    table.current_row = run_new_row;
    table.current_column = run_new_column;
    
    // check to see that current_row & column are within range
    // could be less if data source has changed
    if (isValidCell(current_row, current_column)) {
        // repaint old focus cell
        if ((current_row != run_new_row) || (current_column != run_new_column)) {
            // take focus back from a component in the old cell
            if (table.getComponent(current_row, current_column) != null) {
                table.getFocusManager().requestFocus();
            }
            r.repaintCell(current_row, current_column, true);
        }
    }

    if (extend_selection) {
        table.setSelection(run_new_row, run_new_column, 
                run_new_row, run_new_column);
    }
    // The move fails if the cell cannot be scrolled into view, but current_row/current_column
    // already hold the new cell.
    if (!table.makeVisible(run_new_row, run_new_column)) {
        return false;
    }
    
    JCTraverseCellEvent evt = null;
    if (table.traverseListeners != null) {
        evt = new JCTraverseCellEvent(table, 1, 
                current_row, current_column, run_new_row, run_new_column, reason);
        table.fireJCTraverseCellEvent(evt);
        
        // A cancelled traverse puts the table back on the old cell. A listener may also change
        // next_row/next_column to move somewhere else.
        if (evt.isCancelled()) {
            evt.next_row = current_row;
            evt.next_column = current_column;
        }
        run_new_row = evt.next_row;
        run_new_column = evt.next_column;
        table.current_row = run_new_row;
        table.current_column = run_new_column;
    }
    r.repaintCell(run_new_row, run_new_column);
    // The type 2 event fires after the repaint. A cancel in either phase makes the method return
    // false.
    if (evt != null) {
        evt.type = 2;
        table.fireJCTraverseCellEvent(evt);
    }
    if (evt != null && evt.isCancelled()) {
        return false;
    }
    return true;   
}


protected boolean isValidCell(int row, int column) {
    // -1 is allowed in both coordinates so that label cells count as valid.
    return (row >= -1 && row<table.getNumRows() && 
            column>=-1 && column<table.getNumColumns());
}

/**
 *  Sets the bounds and places the editor in the area of the given cell.
 */
protected boolean setValues(int row, int column, Rectangle rect) {
    return setValues(table.getCellAreaHandler().find(row, column), row, column, rect);
}

/**
 *  Use when initializing an an edit, places the component in the correct area.
 */
protected boolean setValues(CellArea area, int row, int column, Rectangle rect) {
    if ((area == null) || (editor == null))
        return false;
    if (component == null)
        return true;

    if (1 == 0)
        return false;

    int edit_height_policy = table.getEditHeightPolicy();
    int edit_width_policy = table.getEditWidthPolicy();

    int width;
    int height;
    int x=0;
    int y=0; 

    // Width and height never go below 10 pixels.
    width= Math.max(rect.width, 10);
    height = Math.max(rect.height, 10);

    // Only 0 or 1 pixel of border is used, whatever the configured border width.
    int border_width = table.getCellBorderWidth()>0?1:0;
    int thin_sides = table.cellAreaHandler.determineThinSides(row, column);
    // Bits 0x10 and 0x20 mark a thin left and a thin top side; a thin side takes twice the border
    // inset.
    boolean left_thin = (thin_sides & 0x10) > 0;                          
    boolean top_thin = (thin_sides & 0x20) > 0;

    // Policy 1 grows the editor to its minimum size and policy 2 to its preferred size. Any other
    // policy keeps the cell size, and an editor is never shrunk below the cell.
    switch(edit_width_policy) {
        case 1:
            if (component.getMinimumSize().width > width) {
                width = component.getMinimumSize().width + (left_thin?(2*border_width):(1*border_width));
            }
            break;
        case 2:
            if (component.getPreferredSize().width > width) {
                width = component.getPreferredSize().width + (left_thin?(2*border_width):(1*border_width));
            }
            break;
    }  
    switch (edit_height_policy) {
        case 1:                  
            if (component.getMinimumSize().height > height) {
                height = component.getMinimumSize().height;
            }
            break;
        case 2:
            if (component.getPreferredSize().height > height) {
                height = component.getPreferredSize().height;
            }
            break;
    }         
    // In scrollable areas the cell origin is added to the cell rectangle.
    if (area.isHorizontalScrollable())
        rect.x = rect.x + table.cellAreaHandler.cellOrigin.x;
    if (area.isVerticalScrollable())
        rect.y = rect.y + table.cellAreaHandler.cellOrigin.y;
    x = rect.x;
    y = rect.y;
    // The position is made relative to the area, and the width is clipped at the area's right
    // edge. Example: with an area width 200, x 150 and width 80, the width becomes 50.
    x = x-area.getX();
    if (x + width > area.getWidth()) 
        width = area.getWidth()-x;
    // have to adjust here for X and Y if Label editor
    x += border_width;                        
    y = y + border_width - area.getY();                         
    // Example: a 1 pixel border with a thin left side and width 50 gives a final width of 48.
    component.setBounds(x, y, 
                width-(left_thin?(2*border_width):(1*border_width)), 
                height-(top_thin?(2*border_width):(1*border_width)));
    return true;
}

/**
 * <b>For internal use only.</b><br>
 * If an editor was running, and a CellEditorEvent caused a move to another table cell, that area must be removed from the
 * old DataCellArea.
 */
public void checkAndReparentEditor() {
    if (component != null) {
        // Moves the editor component into the area that now holds the edit cell, for example after
        // the cell moved between frozen and scrolling areas.
        CellArea area = table.getCellAreaHandler().find(edit_row, edit_column);
        if (area != component.getParent())
            area.add(component, 0);
    }
}

/**
 * <b>For internal use only.</b><br>
 * This routine is called after a column resize, to repaint the editor at the correct position.
 * @param width New width in pixels for the editor
 */
public void setWidth(int width) {
    // Only the width is changed on a fresh copy of the cell bounds, and the rest of the layout is
    // reused.
    Rectangle rect = table.getCellAreaHandler().getBounds(edit_row, edit_column);
    rect.width = width;
    setValues(edit_row, edit_column, rect);
}

/**
 * <b>For internal use only.</b><br>
 * This routine is called after a row resize to repaint the editor at the correct position.
 * @param height New height in pixels for the editor
 */
public void setHeight(int height) {
    Rectangle rect = table.getCellAreaHandler().getBounds(edit_row, edit_column);
    rect.height = height;
    setValues(edit_row, edit_column, rect);
}

/**
 * <b>For internal use only.</b><br>
 * This routine is called after a row or column layout has changed, to repaint the editor at the correct position.
 */
public void repositionEditor() {
    if (editor != null && component != null) {
        Rectangle rect = table.getCellAreaHandler().getBounds(edit_row, edit_column);
        setValues(edit_row, edit_column, rect);
    }
}

/**
 * <b>For internal use only.</b><br>
 * This routine is called after an AdjustEvent to reset the editor.
 */
// delta is value to move editor by
public void move(int scroll_orientation, int delta) {
    if (component == null)
        return;
    
    // An area of type 3, or of type 4 when the edit column is frozen, does not scroll
    // horizontally, so the editor stays put. The same holds vertically for type 1, or type 4 when
    // the edit row is frozen.
    CellArea area = table.getCellAreaHandler().find(edit_row, edit_column);
    if (area != null) {
        // if a column adjust, then no need to move 
        // if editor is on corner
        if (scroll_orientation == 0) {
            if (area.getType() == 3)
                return;
            else if (area.getType() == 4 &&
                        edit_column < table.getFrozenColumns())
                return;
        } else if (scroll_orientation == 1) {
            if (area.getType() == 1)
                return;
            else if (area.getType() == 4 &&
                        edit_row < table.getFrozenRows())
                return;
        }
    }
        
    switch (scroll_orientation) {
        case 0:
            int x = component.getLocation().x;
            // A positive delta moves the editor left or up, the opposite way to the scroll.
            x -= delta;
            int y = component.getLocation().y;
            component.setLocation(x,y);
            break;
        case 1:
            x = component.getLocation().x;
            y = component.getLocation().y;
            y -= delta;
            component.setLocation(x,y);
            break;
    }
}

/**
 * <b>For internal use only.</b><br>
 * Signals an error condition, for example, if data could not be committed into the model.
 */
protected void signalError() {
    if (component != null && component.isVisible())
        java.awt.Toolkit.getDefaultToolkit().beep();
    else
        java.awt.Toolkit.getDefaultToolkit().beep();
}

// Interface implementation

/**
 * Stops the ongoing cell editing session without committing data to the model.
 */
protected boolean cancel() {
    return cancel(true);
}

/**
 * <b>For internal use only.</b><br>
 * Stops the ongoing cell editing session without committing data to the model.
 */
public boolean cancel(boolean fire) {
    if (editor == null)
        return true;
    // The type 3 event is sent before cancelCellEditing, while the editor is still attached.
    if (table.editCellListeners != null) {
        JCEditCellEvent evt = new JCEditCellEvent(table, 3, edit_row, edit_column);
        table.fireJCEditCellEvent(evt);
    }
    editor.cancelCellEditing();
    editor.removeCellEditorListener(this);
    // With fire false the editor stays visible and set; only its listener is removed.
    if (fire) {
        removeEditor();
    }
    return true;
}

/**
 * <b>For internal use only.</b><br>
 * Stops the ongoing cell editing session and commits data to the model.  On exit removes the editor and
 * calls fireJCEditCellEvent().
 */
protected boolean commit() {
    return commit(true);
}

/**
 * <b>For internal use only.</b><br>
 * Stops the ongoing cell editing session and commits data to the model.  On exit, if the parameter is true, removes
 * the editor and calls fireJCEditCellEvent().
 */
public boolean commit(boolean fire) {
    return commit(fire, true);
}

/**
 * <b>For internal use only.</b><br>
 * Stops the ongoing cell editing session and commits data to the model.  On exit, if the parameter is true, removes
 * the editor and calls fireJCEditCellEvent().  If a stop_editing parameter
 * is false, prior to trying to commit the user must have called 'stopCellEditing()' on the CellEditor
 * to terminate the edit session.  If ths stop_editing parameter is true, this method will call
 * 'stopCellEditing()' on the editor prior to committing the data.
 */
protected boolean commit(boolean fire, boolean stop_editing) {
    if (editor == null)
        return true;
    boolean was_modified = true;
    if (stop_editing) {
        // isModified must be read before stopCellEditing, since stopping may reset it. An
        // unmodified edit closes without writing to the model.
        was_modified = editor.isModified();
        if (!editor.stopCellEditing()) {
            signalError();
            return false;
        }
        if (!was_modified) {
            if (fire) {
                removeEditor();
                if (table.editCellListeners != null) {
                    JCEditCellEvent evt = new JCEditCellEvent(table, 3, edit_row, edit_column);
                    table.fireJCEditCellEvent(evt);
                }
            }
            return true;
        }
    }
    
    Object item = editor.getCellEditorValue();
    // A null value or a write the data view rejects counts as failure: the editor stays open and
    // keeps focus.
    if ((item != null)&& (table.getDataView().setTableDataItem(item, edit_row, edit_column))){         
        if (fire) {
            removeEditor();
            if (table.editCellListeners != null) {
                JCEditCellEvent evt = new JCEditCellEvent(table, 3, edit_row, edit_column);
                table.fireJCEditCellEvent(evt);
            }
        }
    } else {
        signalError();
        setFocusOnEditor(component);
        return false;
    }
    return true;
}

protected void commitAndTraverse(int direction) {
    if (commit()) {
        // The traversal happens only after a successful commit, so a rejected value keeps the user
        // in the cell.
        table.getFocusManager().requestFocus();
        table.keyHandler.traverse(direction);
    }
}


// --- removes the component and sets the editor to null
protected void removeEditor() {
    if (component != null) 
        component.setVisible(false);
    setCellEditor(null);
    table.getFocusManager().requestFocus();
}

// CellEditorListener implementation
public void editingStopped(JCCellEditorEvent e) {
    // The key that ended the edit is consumed so the table's key handler does not act on it again.
    if (e.getEvent() != null && e.getEvent() instanceof KeyEvent)
        ((KeyEvent)e.getEvent()).consume();
    if (editor != null && 
        table.getCurrentRow() == edit_row &&
        table.getCurrentColumn() == edit_column) {
        // only stop if the current edit cell - user might have traversed via a component (e.g. another cell)
        if (commit()) {
            table.getFocusManager().requestFocus(); 
        }
    }
}

public void editingCanceled(JCCellEditorEvent e) {
    if (editor != null &&
        table.getCurrentRow() == edit_row &&
        table.getCurrentColumn() == edit_column) {
        // only cancel if the current edit cell - user might have traversed via a component (e.g. another cell)
        cancel(true);
        table.getFocusManager().requestFocus();
    }
}

public Component getFocusableChild(Component p) {
    if (p == null || table.getFocusManager().isFocusTraversable(p))
        return p;
    Component kid = p;
    // Assumes a component that cannot take focus is a Container, and searches only its direct
    // children. If none can take focus, p itself is returned.
    Component[] kids = ((Container)p).getComponents();
    for (int a=0; a < kids.length; a++) {
        if (table.getFocusManager().isFocusTraversable(kids[a])) {
            kid = kids[a];
            break;
        }
    }
    return kid;
}

public void setFocusOnEditor() {
    if (component != null)
        setFocusOnEditor(component);
}

/**
 * <b>For internal use only.</b><br>
 * Sets focus on the component - called after activation of a cell editor
 */
protected void setFocusOnEditor(java.awt.Component comp) {
    if (comp == null)
        return;
    FocusModel mgr = table.getFocusManager();
    if (mgr.isFocusTraversable(comp)) {
        mgr.requestFocus(comp);
    } else {
        Component c = getFocusableChild(comp);            
        // No request is made when neither the component nor any direct child can take focus.
        if (c != comp)
            mgr.requestFocus(c);
    } 
}

public abstract void focusGained(FocusEvent e);
public abstract void focusLost(FocusEvent e);
    
}
