package com.klg.jclass.cell;

import java.io.Serializable;
import java.util.Vector;

/**
 * Keeps an editor's listeners and sends them its stop and cancel events.
 */
public class JCCellEditorSupport implements Serializable {
    protected Vector listeners = new Vector();

    public void addCellEditorListener(JCCellEditorListener l) {
        // Null and duplicate listeners are ignored, so each registered listener hears an event
        // once.
        if (l != null && !listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    public void removeCellEditorListener(JCCellEditorListener l) {
        listeners.removeElement(l);
    }

    public void fireStopEditing(JCCellEditorEvent e) {
        // A copy is walked, since a listener usually removes itself when the edit ends.
        Vector v = (Vector) listeners.clone();
        for (int i = 0; i < v.size(); i++) {
            ((JCCellEditorListener) v.elementAt(i)).editingStopped(e);
        }
    }

    public void fireCancelEditing(JCCellEditorEvent e) {
        // This walks a copy, as fireStopEditing does, so a listener may remove itself during
        // dispatch.
        Vector v = (Vector) listeners.clone();
        for (int i = 0; i < v.size(); i++) {
            ((JCCellEditorListener) v.elementAt(i)).editingCanceled(e);
        }
    }
}
