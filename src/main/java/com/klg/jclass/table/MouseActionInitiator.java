/*
 * Matches a mouse event against one button and one exact set of modifier keys.
 */
package com.klg.jclass.table;

import java.awt.AWTEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.Serializable;

/**
 * Names a mouse press that starts a table action (see JCTable.addAction): the modifier keys
 * held (InputEvent masks; -1 for any) and the mouse button (1, 2 or 3).
 */
public class MouseActionInitiator implements Serializable {
    protected int modifier;
    protected int button;

    public MouseActionInitiator(int modifier, int button) {
        this.modifier = modifier;
        this.button = button;
    }

    public boolean matches(AWTEvent e) {
        if (!(e instanceof MouseEvent)) {
            return false;
        }
        MouseEvent m = (MouseEvent) e;
        int b = m.getButton();
        // When the event names no button, the button masks of getModifiers decide, button 3 first,
        // and an event showing neither counts as button 1.
        if (b == MouseEvent.NOBUTTON) {
            int mods = m.getModifiers();
            b = (mods & InputEvent.BUTTON3_MASK) != 0 ? 3 : (mods & InputEvent.BUTTON2_MASK) != 0 ? 2 : 1;
        }
        if (b != button) {
            return false;
        }
        if (modifier == -1) {
            return true;
        }
        // The keys come from the extended masks and are turned into the old masks, because in
        // getModifiers ALT_MASK and META_MASK share bits with the button 2 and button 3 masks.
        int ex = m.getModifiersEx();
        int keys = ((ex & InputEvent.SHIFT_DOWN_MASK) != 0 ? InputEvent.SHIFT_MASK : 0)
                | ((ex & InputEvent.CTRL_DOWN_MASK) != 0 ? InputEvent.CTRL_MASK : 0)
                | ((ex & InputEvent.ALT_DOWN_MASK) != 0 ? InputEvent.ALT_MASK : 0)
                | ((ex & InputEvent.META_DOWN_MASK) != 0 ? InputEvent.META_MASK : 0);
        return keys == modifier;
    }
}
