/*
 * Bundles one line style, one fill style and one symbol style, and exposes their properties
 * through delegating shortcuts. Each setter stores the new sub-style, registers this chart style
 * with it through addParent and then calls changed(). The indexed constructor derives a default
 * look from the series index by cycling through the default colour table and the symbol shapes.
 */
package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Image;
import java.io.Serializable;

/**
 * The look of one series (or grid): its line, fill and symbol styles, with shortcuts to their
 * properties.
 */
public class JCChartStyle extends JCStyle implements Serializable
{
    protected JCLineStyle lineStyle;
    protected JCFillStyle fillStyle;
    protected JCSymbolStyle symbolStyle;

    public JCChartStyle()
    {
        // Goes through the setters so each default sub-style is registered with this style, just
        // as replacements are.
        setLineStyle(new JCLineStyle());
        setFillStyle(new JCFillStyle());
        setSymbolStyle(new JCSymbolStyle());
    }

    /**
     * The default style of the series with the given index: colours from the default table in
     * turn and a different symbol shape for each series.
     */
    public JCChartStyle(int index)
    {
        Color[] c = getDefaultColors();
        // The index is made non-negative and wrapped to the colour table. With a table of 8
        // colours, index 9 takes c[1].
        Color col = c[Math.abs(index) % c.length];
        setLineStyle(new JCLineStyle(1, col, JCLineStyle.SOLID));
        setFillStyle(new JCFillStyle(col, JCFillStyle.SOLID));
        // Shapes cycle through 1 to 13: index 0 gives 1, index 12 gives 13 and index 13 wraps back
        // to 1. The symbol uses the same colour as the line and fill, with size 6.
        setSymbolStyle(new JCSymbolStyle(Math.abs(index) % 13 + 1, col, 6));
    }

    public JCLineStyle getLineStyle()
    { return lineStyle; }

    public void setLineStyle(JCLineStyle v)
    {
        lineStyle = v;
        // A null sub-style is stored but not registered, and changed() still runs.
        if (v != null)
            v.addParent(this);
        changed();
    }

    public JCFillStyle getFillStyle()
    { return fillStyle; }

    public void setFillStyle(JCFillStyle v)
    {
        fillStyle = v;
        if (v != null)
            v.addParent(this);
        changed();
    }

    public JCSymbolStyle getSymbolStyle()
    { return symbolStyle; }

    public void setSymbolStyle(JCSymbolStyle v)
    {
        symbolStyle = v;
        if (v != null)
            v.addParent(this);
        changed();
    }

    /**
     * The shortcuts read and write the sub-style directly, without calling changed() here, so they
     * need that sub-style to be non-null.
     */
    public Color getLineColor() { return lineStyle.getColor(); }
    public void setLineColor(Color v) { lineStyle.setColor(v); }
    public int getLineWidth() { return lineStyle.getWidth(); }
    public void setLineWidth(int v) { lineStyle.setWidth(v); }
    public int getLinePattern() { return lineStyle.getPattern(); }
    public void setLinePattern(int v) { lineStyle.setPattern(v); }
    public int getLineJoin() { return lineStyle.getJoin(); }
    public void setLineJoin(int v) { lineStyle.setJoin(v); }
    public int getLineCap() { return lineStyle.getCap(); }
    public void setLineCap(int v) { lineStyle.setCap(v); }

    public Color getFillColor() { return fillStyle.getColor(); }
    public void setFillColor(Color v) { fillStyle.setColor(v); }
    public int getFillPattern() { return fillStyle.getPattern(); }
    public void setFillPattern(int v) { fillStyle.setPattern(v); }
    public Image getFillImage() { return fillStyle.getImage(); }
    public void setFillImage(Image v) { fillStyle.setImage(v); }
    public Color getFillBackground() { return fillStyle.getBackground(); }
    public void setFillBackground(Color v) { fillStyle.setBackground(v); }

    public void setSymbolShape(int v) { symbolStyle.setShape(v); }
    public int getSymbolSize() { return symbolStyle.getSize(); }
    public void setSymbolSize(int v) { symbolStyle.setSize(v); }
    public void setSymbolColor(Color v) { symbolStyle.setColor(v); }
}
