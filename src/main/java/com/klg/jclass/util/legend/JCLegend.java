package com.klg.jclass.util.legend;

import com.klg.jclass.util.swing.TextRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.List;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;

/**
 * A legend: a component that lists items, each a symbol and a text. The items come from a
 * JCLegendPopulator as a list of groups; the parts that depend on what an item stands for are
 * painted by a JCLegendRenderer. Both are usually the same object (for a chart, its legend
 * manager).
 * <p>
 * With VERTICAL orientation all items form one column, groups one after the other; with
 * HORIZONTAL orientation each group forms one row. A title item (no symbol) is shown as its
 * text only. The anchor tells the owner of the legend on which side to place it.
 */
public class JCLegend extends JComponent {

    /** Anchors: compass bits, EAST 1, WEST 2, NORTH 16, SOUTH 32, and their sums. */
    public static final int EAST = 1;
    public static final int WEST = 2;
    public static final int NORTH = 16;
    /**
     * Combined anchors are sums of the compass bits: NORTHEAST = NORTH 16 + EAST 1 = 17.
     */
    public static final int NORTHEAST = 17;
    public static final int NORTHWEST = 18;
    public static final int SOUTH = 32;
    public static final int SOUTHEAST = 33;
    public static final int SOUTHWEST = 34;

    /** Orientations. */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /** Space around the items, between a symbol and its text, and between items and groups. */
    protected static final int MARGIN = 4;
    protected static final int SYMBOL_GAP = 4;
    protected static final int ITEM_GAP = 2;
    protected static final int GROUP_GAP = 8;

    protected int anchor = EAST;
    protected int orientation = VERTICAL;
    protected int symbolSize = 10;

    protected transient JCLegendPopulator populator;
    protected transient JCLegendRenderer renderer;
    protected TextRenderer textRenderer = new TextRenderer();
    protected CellRendererPane cellRendererPane = new CellRendererPane();

    /** The items of the last layout: a List of Lists of JCLegendItem. */
    protected transient List legendItems;

    public JCLegend() {
        super();
        // The pane is a child of the legend so that the components drawing HTML texts can be
        // painted through it.
        add(cellRendererPane);
    }

    public int getAnchor() {
        return anchor;
    }

    /**
     * Sets the side of the owner the legend is placed on: one of NORTH, SOUTH, EAST, WEST,
     * NORTHEAST, SOUTHEAST, NORTHWEST, SOUTHWEST.
     * @throws IllegalArgumentException for any other value
     */
    public void setAnchor(int anchor) {
        switch (anchor) {
        case NORTH: case SOUTH: case EAST: case WEST:
        case NORTHEAST: case SOUTHEAST: case NORTHWEST: case SOUTHWEST:
            break;
        default:
            throw new IllegalArgumentException("Invalid legend anchor: " + anchor);
        }
        int old = this.anchor;
        this.anchor = anchor;
        changed("anchor", old, anchor);
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Sets HORIZONTAL or VERTICAL layout.
     * @throws IllegalArgumentException for any other value
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL)
            throw new IllegalArgumentException("Invalid legend orientation: " + orientation);
        int old = this.orientation;
        this.orientation = orientation;
        changed("orientation", old, orientation);
    }

    /** Size in pixels of a square item symbol. */
    public int getSymbolSize() {
        return symbolSize;
    }

    public void setLegendPopulator(JCLegendPopulator populator) {
        this.populator = populator;
        revalidate();
        repaint();
    }

    public void setLegendRenderer(JCLegendRenderer renderer) {
        this.renderer = renderer;
        repaint();
    }

    /**
     * Returns the renderer used to measure and paint HTML item texts, set to the legend's font.
     */
    public TextRenderer getTextRenderer() {
        // The font is set on every call, so HTML sizes follow the legend's current font.
        Font f = getFont();
        if (f != null)
            textRenderer.setFont(f);
        return textRenderer;
    }

    private void changed(String name, int old, int value) {
        // Setting the value it already has fires nothing and does no layout. A real change fires
        // the event and lays out again, since anchor and orientation change the size.
        if (old != value) {
            firePropertyChange(name, old, value);
            revalidate();
            repaint();
        }
    }

    protected Font getLegendFont() {
        Font f = getFont();
        // Used when no font is set or inherited yet, so there are always metrics to lay out with.
        return (f != null) ? f : new Font("Dialog", Font.PLAIN, 12);
    }

    /**
     * Asks the populator for the items and positions them. Returns the size the items take,
     * insets and margins included.
     */
    protected Dimension layoutItems(FontMetrics fm) {
        Insets in = getInsets();
        int x0 = in.left + MARGIN, y0 = in.top + MARGIN;
        int width = 0, height = 0;
        legendItems = (populator == null) ? null : populator.getLegendItems(fm);
        if (legendItems != null) {
            // Vertical: every item adds its height plus ITEM_GAP, and a new group adds GROUP_GAP -
            // ITEM_GAP more, so groups are GROUP_GAP (8) apart. Two items 12 high in one group
            // give 12+2+12+2 = 28, then 26 once the trailing gap is removed at the end.
            int x = x0, y = y0;
            boolean firstGroup = true;
            for (int i = 0; i < legendItems.size(); i++) {
                List group = (List) legendItems.get(i);
                if (group == null || group.size() == 0)
                    continue;
                if (!firstGroup) {
                    if (orientation == VERTICAL)
                        y += GROUP_GAP - ITEM_GAP;
                    else
                        y += GROUP_GAP;
                }
                firstGroup = false;
                int rowHeight = 0;
                x = x0;
                for (int j = 0; j < group.size(); j++) {
                    JCLegendItem item = (JCLegendItem) group.get(j);
                    sizeItem(item);
                    if (orientation == VERTICAL) {
                        item.pos.setLocation(x0, y);
                        y += item.dim.height + ITEM_GAP;
                        width = Math.max(width, item.dim.width);
                    } else {
                        // In a horizontal row, items are GROUP_GAP apart across, and rows are
                        // GROUP_GAP apart down.
                        if (j > 0)
                            x += GROUP_GAP;
                        item.pos.setLocation(x, y);
                        x += item.dim.width;
                        rowHeight = Math.max(rowHeight, item.dim.height);
                    }
                }
                if (orientation == HORIZONTAL) {
                    // items of a row share its height and are centred in it
                    for (int j = 0; j < group.size(); j++) {
                        JCLegendItem item = (JCLegendItem) group.get(j);
                        item.pos.y += (rowHeight - item.dim.height) / 2;
                    }
                    y += rowHeight;
                    width = Math.max(width, x - x0);
                }
            }
            // Removes the ITEM_GAP added after the last item. When there are no items y is still
            // y0, so nothing is removed.
            if (orientation == VERTICAL && y > y0)
                y -= ITEM_GAP;
            height = y - y0;
        }
        return new Dimension(width + in.left + in.right + 2 * MARGIN,
                             height + in.top + in.bottom + 2 * MARGIN);
    }

    /**
     * Sets the size of an item and the positions of its symbol and text within it.
     */
    protected void sizeItem(JCLegendItem item) {
        // A missing text size counts as 0 by 0, so an item without text takes only its symbol's
        // size.
        Dimension text = (item.textDim != null) ? item.textDim : new Dimension(0, 0);
        if (isTitle(item)) {
            item.dim.setSize(text);
            item.textPos.setLocation(0, 0);
            return;
        }
        Dimension sym = item.symbolDim;
        int h = Math.max(sym.height, text.height);
        // A 10x10 symbol with a 40x14 text gives an item 54x14, the symbol at (0,2) and the text
        // at (14,0): both are centred on the taller of the two.
        item.dim.setSize(sym.width + SYMBOL_GAP + text.width, h);
        item.symbolPos.setLocation(0, (h - sym.height) / 2);
        item.textPos.setLocation(sym.width + SYMBOL_GAP, (h - text.height) / 2);
    }

    protected boolean isTitle(JCLegendItem item) {
        // A null symbolDim always means a title, so sizeItem and drawItem never read the size of a
        // missing symbol.
        if (item.symbolDim == null)
            return true;
        return renderer != null && renderer.isTitleItem(item);
    }

    public Dimension getPreferredSize() {
        if (isPreferredSizeSet())
            return super.getPreferredSize();
        Font f = getLegendFont();
        return layoutItems(getFontMetrics(f));
    }

    public Dimension getMinimumSize() {
        if (isMinimumSizeSet())
            return super.getMinimumSize();
        // Unless set, the minimum size is the preferred size, so the legend is not squeezed below
        // its items.
        return getPreferredSize();
    }

    protected void paintComponent(Graphics g) {
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        Font f = getLegendFont();
        g.setFont(f);
        FontMetrics fm = g.getFontMetrics(f);
        // The layout is redone on every paint, so positions follow the current font and whatever
        // the populator returns now.
        layoutItems(fm);
        if (legendItems == null)
            return;
        for (int i = 0; i < legendItems.size(); i++) {
            List group = (List) legendItems.get(i);
            if (group == null)
                continue;
            for (int j = 0; j < group.size(); j++)
                drawItem(g, f, fm, (JCLegendItem) group.get(j));
        }
    }

    /**
     * Draws one item: its symbol (a BOX or an image here, anything else through the renderer),
     * then its text, then whatever the renderer adds.
     */
    protected void drawItem(Graphics g, Font f, FontMetrics fm, JCLegendItem item) {
        if (!isTitle(item)) {
            int x = item.pos.x + item.symbolPos.x;
            int y = item.pos.y + item.symbolPos.y;
            int w = item.symbolDim.width, h = item.symbolDim.height;
            // The symbol is drawn on a copy, so the renderer's fill settings do not carry over to
            // the text. The copy is disposed even if the renderer throws.
            Graphics sg = g.create();
            try {
                if (item.drawType == JCLegendItem.BOX && renderer != null) {
                    renderer.setFillGraphics(sg, item);
                    sg.fillRect(x, y, w, h);
                    Color outline = renderer.getOutlineColor(item);
                    if (outline != null) {
                        sg.setColor(outline);
                        sg.drawRect(x, y, w - 1, h - 1);
                    }
                } else if ((item.drawType == JCLegendItem.IMAGE
                            || item.drawType == JCLegendItem.IMAGE_STACKED) && item.symbol != null) {
                    sg.drawImage(item.symbol, x, y, w, h, this);
                }
                if (renderer != null)
                    renderer.drawLegendItemSymbol(sg, f, item);
            } finally {
                sg.dispose();
            }
        }
        if (item.contents != null) {
            String text = item.contents.toString();
            int tx = item.pos.x + item.textPos.x;
            int ty = item.pos.y + item.textPos.y;
            g.setColor(getForeground());
            g.setFont(f);
            if (TextRenderer.isHTML(text)) {
                // The populator's text size is used when given; otherwise the HTML is measured
                // with the legend's font.
                Dimension d = (item.textDim != null) ? item.textDim : getTextRenderer().calcHTMLTextSize(text);
                getTextRenderer().drawHTMLText(g, cellRendererPane, this, text, tx, ty, d.width, d.height);
            } else {
                // drawString takes a baseline while textPos is the top of the text, hence the
                // ascent.
                g.drawString(text, tx, ty + fm.getAscent());
            }
        }
        if (renderer != null) {
            renderer.drawLegendItemText(g, f, item);
            renderer.drawLegendItem(g, f, item);
        }
    }
}
