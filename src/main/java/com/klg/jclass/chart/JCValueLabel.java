package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * An annotation of an axis: a value on the axis and the text shown there.
 */
public class JCValueLabel implements Serializable
{
    public double value;
    public ChartText label;
    protected JCAxis parent = null;

    public JCValueLabel(double value, String text)
    {
        this.value = value;
        label = new ChartText();
        label.setText(text);
    }

    public JCValueLabel(double value, String text, JCAxis parent)
    {
        this(value, text);
        setParent(parent);
    }

    /**
     * A label made by the axis for the given value, formatted at the given precision (or by the
     * axis' label generator). On a logarithmic axis v is the power of ten.
     */
    public JCValueLabel(JCAxis parent, double v, int prec)
    {
        // The axis must not be null; it is used before setParent is reached.
        AxisHandler h = parent.getAxisHandler();
        boolean log = h instanceof LogAxisHandler;
        // On a logarithmic axis the exponent is cut to an int, so v 2.7 gives the same value as v
        // 2.
        value = log ? JCChartUtil.pow10((int)v) : v;
        // A ChartText from the generator is used as it is; any other object supplies its toString.
        // Without one, the handler formats v itself (the exponent on a log axis), not value.
        Object made = parent.labelGenerator == null ? null : parent.labelGenerator.makeLabel(value, prec);
        if (made instanceof ChartText)
            label = (ChartText)made;
        else
            {
            label = new ChartText();
            label.setText(made != null ? made.toString() : h.format(v, prec));
            }
        label.setRotation(parent.getAnnotationRotation());
        setParent(parent);
    }

    public double getValue()
    { return value; }

    public String getText()
    { return label.getText(); }

    public ChartText getChartText()
    { return label; }

    /** Attach the label to an axis: its text then draws in the axis' chart. */
    public void setParent(JCAxis a)
    {
        // Passing null clears the axis here but leaves the text's earlier axis, region and chart
        // set.
        parent = a;
        if (a != null)
            {
            label.setParentAxis(a);
            label.setParentRegion(a.getParentRegion());
            label.setParentChart(a.getParentChart());
            }
    }

    public String toString()
    { return value + ": " + getText(); }
}
