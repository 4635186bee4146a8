package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * Binds a mouse action of a chart to the modifier keys held while dragging or clicking
 * (a java.awt.Event modifier mask: 0 none, 1 shift, 2 control, 4 meta, 8 alt).
 * An action of NONE (-1) leaves that combination unused.
 */
public class EventTrigger implements Serializable
{
    public static final int NONE = -1;
    public static final int PICK = 4;
    public static final int EDIT = 5;
    public static final int CUSTOMIZE = 6;

    protected int modifiers;
    protected int action;

    /**
     * Both values are stored as given; neither is checked against the constants above.
     */
    public EventTrigger(int modifiers, int action)
    {
        this.modifiers = modifiers;
        this.action = action;
    }

    public int getModifiers() { return modifiers; }
    public int getAction() { return action; }

    public String toString()
    { return "EventTrigger[modifiers=" + modifiers + ", action=" + action + "]"; }
}
