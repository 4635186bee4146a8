package com.klg.jclass.util.legend;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * Paints the parts of legend items that depend on what they stand for. JCLegend calls, for each
 * item: setFillGraphics and getOutlineColor for a BOX symbol, which it fills and outlines itself;
 * drawLegendItemSymbol; then, after drawing the text itself, drawLegendItemText and
 * drawLegendItem for anything more.
 */
public interface JCLegendRenderer {

    /**
     * Called last for every item, titles included.
     */
    public void drawLegendItem(Graphics g, Font f, JCLegendItem item);

    /**
     * Called only for items that are not titles, whatever their draw type, on a copy of the
     * Graphics that is disposed afterwards.
     */
    public void drawLegendItemSymbol(Graphics g, Font f, JCLegendItem item);

    /**
     * Called after the legend has drawn the text, even for an item with no contents.
     */
    public void drawLegendItemText(Graphics g, Font f, JCLegendItem item);

    /** Color of the outline of a BOX symbol. */
    public Color getOutlineColor(JCLegendItem item);

    /** Sets up <code>g</code> (color or paint) to fill the BOX symbol of the item. */
    public void setFillGraphics(Graphics g, JCLegendItem item);

    /** True if the item is a title (shown as text only, on a line of its own). */
    public boolean isTitleItem(JCLegendItem item);
}
