/*
 * Describes one scroll step: the Adjustable moved, the direction, the target value and the AWT
 * event that caused it. type tells before from after. Only type and value have getters; the other
 * fields are protected, so only subclasses and this package can read them.
 */
package com.klg.jclass.table;

import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.util.EventObject;

/**
 * Sent when the table scrolls: type 1 before the cells move, type 2 after.
 */
public class JCScrollEvent extends EventObject {
    protected int type;
    protected Adjustable adjustable;
    protected int direction;
    protected int value;
    protected AWTEvent event;

    public JCScrollEvent(Object source, int type, Adjustable adjustable, int direction, int value, AWTEvent event) {
        super(source);
        this.type = type;
        this.adjustable = adjustable;
        this.direction = direction;
        this.value = value;
        this.event = event;
    }

    public int getType() { return type; }
    public int getValue() { return value; }
}
