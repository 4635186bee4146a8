package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * Records which scopes of an object have changed since it was last drawn or recalculated.
 * Scopes are bits: 1 repaint, 2 size or look (relayout), 8 position; a scope of 0 stands for
 * all of them when clearing.
 */
public class TrackChange implements Serializable
{
    protected boolean changed = false;
    protected int changedScope = 0;

    public TrackChange() {}

    /**
     * Set or clear the given scope. Setting also marks the object changed; clearing scope 0
     * clears every scope.
     */
    public void setChanged(boolean c, int s)
    {
        // Setting scope 0 marks the object changed with no scope bit, so isChanged() is true while
        // isChanged(s) is false for every s.
        if (c)
            {
            changed = true;
            // Scopes accumulate: setting 2 and then 8 leaves 10.
            changedScope |= s;
            }
        else
            {
            if (s == 0)
                changedScope = 0;
            else
                changedScope &= ~s;
            // Stays true while any scope bit remains.
            changed = changedScope != 0;
            }
    }

    /**
     * Same as setChanged(c, s); subclasses that sit in a hierarchy use bubbleMode to say whether
     * the change travels up to their parents.
     */
    public void setChanged(boolean c, int s, boolean bubbleMode)
    {
        // bubbleMode has no effect here.
        setChanged(c, s);
    }

    public boolean getChanged()
    { return changed; }

    public boolean getChanged(int s)
    { return (changedScope & s) != 0; }

    public boolean isChanged()
    { return changed; }

    public boolean isChanged(int s)
    { return (changedScope & s) != 0; }
}
