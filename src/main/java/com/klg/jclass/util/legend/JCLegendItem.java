package com.klg.jclass.util.legend;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.io.Serializable;

/**
 * One entry of a legend: a symbol and a text. The populator fills in the contents, the sizes and
 * what the item stands for (itemInfo); the legend fills in the positions when it lays the items
 * out. A "title" item has no symbol (symbolDim null).
 */
public class JCLegendItem implements Serializable {

    /** No symbol is drawn by the legend itself. */
    public static final int NONE = 0;
    /** The symbol is a box filled with the renderer's fill graphics. */
    public static final int BOX = 1;
    /** The symbol is the image <code>symbol</code> (image fill). */
    public static final int IMAGE = 2;
    /** The symbol is the image <code>symbol</code> (image stack fill). */
    public static final int IMAGE_STACKED = 3;

    /** Text of the item: a String (plain or HTML); null for none. */
    public Object contents;
    /** Size of the text. */
    public Dimension textDim;
    /** Size of the symbol; null for a title item. */
    public Dimension symbolDim;
    /** How the symbol is drawn: NONE, BOX, IMAGE, IMAGE_STACKED, or 4 (a line, a point symbol: drawn by the renderer). */
    public int drawType = NONE;
    /** Image of the symbol for IMAGE and IMAGE_STACKED; else null. */
    public Image symbol;
    /** What the item stands for, set by the populator (read back by its renderer). */
    public Object itemInfo;

    /** Position of the item in the legend, set by the layout. */
    public Point pos = new Point();
    /** Size of the whole item, set by the layout. */
    public Dimension dim = new Dimension();
    /** Position of the symbol, relative to <code>pos</code>. */
    public Point symbolPos = new Point();
    /** Position of the text, relative to <code>pos</code>. */
    public Point textPos = new Point();

    public JCLegendItem() {
    }
}
