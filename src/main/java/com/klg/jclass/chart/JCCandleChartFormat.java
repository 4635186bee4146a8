package com.klg.jclass.chart;

import java.awt.Color;
import java.io.Serializable;
import java.util.Vector;

/**
 * Settings of a candle view. A simple candle uses the style of its high series for everything;
 * a complex one has its own styles for the hi-lo line, rising and falling bodies and outline.
 */
public class JCCandleChartFormat implements Serializable
{
    protected ChartDataView parent = null;
    protected boolean complex = false;
    protected Vector risingStyles = new Vector();
    protected Vector fallingStyles = new Vector();
    protected Vector outlineStyles = new Vector();

    public JCCandleChartFormat() {}

    public JCCandleChartFormat(ChartDataView parent)
    { this.parent = parent; }

    public ChartDataView getParent()
    { return parent; }

    public boolean isComplex()
    { return complex; }

    public void setComplex(boolean v)
    {
        complex = v;
        if (parent != null)
            parent.setChanged(true, 1);
    }

    /** The style of the hi-lo line of data set i (series 4*i). */
    public JCChartStyle getHiloStyle(int i)
    { return JCHiloChartFormat.seriesStyle(parent, i, 4); }

    public JCChartStyle getRisingCandleStyle(int i)
    { return style(risingStyles, i, Color.white); }

    public JCChartStyle getFallingCandleStyle(int i)
    { return style(fallingStyles, i, null); }

    public JCChartStyle getCandleOutlineStyle(int i)
    { return style(outlineStyles, i, null); }

    /** The style of data set i in the list, made (from the hi-lo style) on first use. */
    JCChartStyle style(Vector list, int i, Color fill)
    {
        if (i < 0)
            return null;
        while (list.size() <= i)
            {
            JCChartStyle hilo = getHiloStyle(list.size());
            JCChartStyle s = new JCChartStyle(list.size());
            if (hilo != null)
                {
                s.setLineColor(hilo.getLineColor());
                s.setFillColor(fill != null ? fill : hilo.getLineColor());
                s.setSymbolSize(hilo.getSymbolSize());
                }
            list.addElement(s);
            }
        return (JCChartStyle)list.elementAt(i);
    }
}
