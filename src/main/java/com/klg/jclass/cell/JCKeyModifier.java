package com.klg.jclass.cell;

import java.io.Serializable;

/**
 * A key code with its modifier mask (InputEvent masks), as reserved by an editor.
 */
public class JCKeyModifier implements Serializable {
    /**
     * This is a KeyEvent VK_ code, matched together with modifiers.
     */
    public int key;
    public int modifiers;

    public JCKeyModifier(int key, int modifiers) {
        this.key = key;
        this.modifiers = modifiers;
    }
}
