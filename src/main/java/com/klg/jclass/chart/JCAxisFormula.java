package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * Derives an axis from another one (the originator): value = originator value * multiplier +
 * constant.
 */
public class JCAxisFormula implements Serializable
{
    protected JCAxis parent = null;
    protected JCAxis originator = null;
    protected double multiplier = 1.0;
    protected double constant = 0.0;

    public JCAxisFormula(JCAxis parent)
    { this.parent = parent; }

    public JCAxis getParent()
    { return parent; }

    public JCAxis getOriginator()
    { return originator; }

    public void setOriginator(JCAxis a)
    {
        // An axis cannot derive from itself; passing the parent clears the originator.
        originator = a == parent ? null : a;
        changed();
    }

    public double getMultiplier()
    { return multiplier; }

    public void setMultiplier(double v)
    {
        multiplier = v;
        changed();
    }

    public double getConstant()
    { return constant; }

    public void setConstant(double v)
    {
        constant = v;
        changed();
    }

    /** The value on the derived axis of a value on the originator. */
    public double apply(double v)
    { return v * multiplier + constant; }

    void changed()
    {
        // The derived axis is marked changed, not the originator.
        if (parent != null)
            parent.setChanged(true, 2);
    }
}
