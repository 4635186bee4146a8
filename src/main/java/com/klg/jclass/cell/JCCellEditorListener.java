/*
 * Callbacks that an editor's listener support calls when an edit is stopped or canceled.
 */
package com.klg.jclass.cell;

import java.util.EventListener;

public interface JCCellEditorListener extends EventListener {
    public void editingStopped(JCCellEditorEvent e);
    public void editingCanceled(JCCellEditorEvent e);
}
