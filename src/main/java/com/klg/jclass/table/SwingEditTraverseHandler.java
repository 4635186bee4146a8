package com.klg.jclass.table;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;

/**
 * The edit/traverse handler for Swing editors: the table's key handler and this handler listen
 * to the editor's component and its children.
 */
public class SwingEditTraverseHandler extends EditTraverseHandlerAbstract {

    public SwingEditTraverseHandler(JCTable table) {
        super(table);
    }

    /**
     * Only the component and its direct children get listeners; components nested deeper are not
     * reached.
     */
    protected void addListeners(Component comp, KeyListener key, FocusListener focus) {
        addKeyAndFocusListeners(comp, key, focus);
        if (comp instanceof Container) {
            Component[] kids = ((Container) comp).getComponents();
            for (int i = 0; i < kids.length; i++) {
                addKeyAndFocusListeners(kids[i], key, focus);
            }
        }
    }

    /**
     * Focus changes need no action in this handler.
     */
    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {
    }
}
