/*
 * Copies the multiplier and constant of each axis' formula into arrays indexed like the axes
 * array. setPropertyValues writes them back onto the formula each axis holds, as far as both the
 * axes and the multiplier array reach. setWrapperValues must run first.
 */
package com.klg.jclass.chart.beans;

import com.klg.jclass.chart.JCAxis;

import java.io.Serializable;

/**
 * How the MultiChart's axes derive from others: multiplier, constant and (raxis) the index of
 * the originator axis, -1 for none.
 */
public class AxisRelationshipWrapper implements Serializable
{
    public double[] multiplier;
    public double[] constant;
    public int[] raxis;

    public void setWrapperValues(JCAxis[] axes)
    {
        int n = axes.length;
        multiplier = new double[n];
        constant = new double[n];
        raxis = new int[n];
        for (int i = 0; i < n; i++)
            {
            multiplier[i] = axes[i].getFormula().getMultiplier();
            constant[i] = axes[i].getFormula().getConstant();
            raxis[i] = -1;
            }
    }

    public void setPropertyValues(JCAxis[] axes)
    {
        for (int i = 0; i < axes.length && i < multiplier.length; i++)
            {
            // getFormula() is called again for each setter, so both values go to whatever formula
            // object the axis returns at that moment.
            axes[i].getFormula().setMultiplier(multiplier[i]);
            axes[i].getFormula().setConstant(constant[i]);
            }
    }
}
