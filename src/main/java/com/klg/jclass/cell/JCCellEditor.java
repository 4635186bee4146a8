package com.klg.jclass.cell;

import java.awt.AWTEvent;
import java.awt.Component;

/**
 * A cell editor: it is initialized with the cell and its value, shows a component, and tells its
 * listeners when the user ends (stop) or abandons (cancel) the edit.
 */
public interface JCCellEditor {
    /**
     * event is what started the edit; BaseCellEditor accepts a null cellInfo and a null value.
     */
    public void initialize(AWTEvent event, JCCellInfo cellInfo, Object value);
    public Component getComponent();
    public Object getCellEditorValue();
    /**
     * Reports whether the edited value differs from the value given to initialize.
     */
    public boolean isModified();
    /**
     * Returns false when the edited value is not acceptable; the edit then goes on.
     */
    public boolean stopCellEditing();
    public void cancelCellEditing();
    /**
     * Keys the editor keeps for itself instead of letting the table act on them.
     */
    public JCKeyModifier[] getReservedKeys();
    public void addCellEditorListener(JCCellEditorListener l);
    public void removeCellEditorListener(JCCellEditorListener l);
}
