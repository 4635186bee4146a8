/*
 * Matches a key event against one key code and one exact set of modifier keys.
 */
package com.klg.jclass.table;

import java.awt.AWTEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.Serializable;

/**
 * Names a key (with its modifier keys; -1 for any) that starts a table action.
 */
public class KeyActionInitiator implements Serializable {
    protected int modifier;
    protected int key;

    public KeyActionInitiator(int modifier, int key) {
        this.modifier = modifier;
        this.key = key;
    }

    public boolean matches(AWTEvent e) {
        if (!(e instanceof KeyEvent) || ((KeyEvent) e).getKeyCode() != key) {
            return false;
        }
        if (modifier == -1) {
            return true;
        }
        // Only shift, control, alt and meta are kept, and the set must be equal, so an initiator
        // made with SHIFT_MASK rejects shift plus control.
        int keys = ((KeyEvent) e).getModifiers() & (InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK | InputEvent.ALT_MASK | InputEvent.META_MASK);
        return keys == modifier;
    }
}
