/*
 * Builds a JCLegend around a test class that is both its populator and its renderer. It checks
 * where the layout places the items in vertical and horizontal orientation, and the pixel colour
 * inside a BOX symbol after painting. A bad anchor value must be refused, with the previous anchor
 * kept.
 */
package com.klg.jclass.util.legend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Legend layout from a populator's item groups, and painting of the BOX symbols through the
 * renderer, as the chart's legend manager drives it.
 */
public class JCLegendTest {

    /**
     * The groups field keeps the last list returned to the legend, so the test can read the
     * positions the layout writes into the items.
     */
    static class Manager implements JCLegendPopulator, JCLegendRenderer {
        List groups;

        /**
         * Each call builds new items, so the test reads groups again after each layout.
         */
        public List getLegendItems(FontMetrics fm) {
            groups = new ArrayList();
            List group = new ArrayList();
            group.add(item("View", fm, false));
            group.add(item("Series 1", fm, true));
            group.add(item("Series 2", fm, true));
            groups.add(group);
            return groups;
        }

        /**
         * Text size comes from the font metrics. Symbol items get a 10 x 10 BOX, and title items
         * have no symbolDim.
         */
        JCLegendItem item(String text, FontMetrics fm, boolean symbol) {
            JCLegendItem i = new JCLegendItem();
            i.contents = text;
            i.textDim = new Dimension(fm.stringWidth(text), fm.getHeight());
            if (symbol) {
                i.symbolDim = new Dimension(10, 10);
                i.drawType = JCLegendItem.BOX;
            }
            return i;
        }

        public void drawLegendItem(Graphics g, Font f, JCLegendItem item) { }
        public void drawLegendItemSymbol(Graphics g, Font f, JCLegendItem item) { }
        public void drawLegendItemText(Graphics g, Font f, JCLegendItem item) { }
        public Color getOutlineColor(JCLegendItem item) { return Color.black; }
        /**
         * Sets the fill colour to red, which is the colour the pixel check at the end looks for.
         */
        public void setFillGraphics(Graphics g, JCLegendItem item) { g.setColor(Color.red); }
        /**
         * An item counts as a title exactly when it has no symbol size.
         */
        public boolean isTitleItem(JCLegendItem item) { return item.symbolDim == null; }
    }

    @Test
    public void itemsStackVerticallyOrRunInARow() {
        JCLegend legend = new JCLegend();
        Manager m = new Manager();
        legend.setLegendPopulator(m);
        legend.setLegendRenderer(m);
        Dimension vertical = legend.getPreferredSize();
        List items = (List) m.groups.get(0);
        JCLegendItem s1 = (JCLegendItem) items.get(1), s2 = (JCLegendItem) items.get(2);
        // Vertical layout: series items share x and go down the legend.
        assertEquals(s1.pos.x, s2.pos.x);
        assertTrue(s2.pos.y > s1.pos.y);

        legend.setOrientation(JCLegend.HORIZONTAL);
        Dimension horizontal = legend.getPreferredSize();
        items = (List) m.groups.get(0);
        s1 = (JCLegendItem) items.get(1);
        s2 = (JCLegendItem) items.get(2);
        assertTrue(s2.pos.x > s1.pos.x);
        // The horizontal layout is expected to come out wider and shorter than the vertical one.
        assertTrue(horizontal.width > vertical.width && horizontal.height < vertical.height);

        // the box symbol is filled with the renderer's fill graphics
        legend.setSize(horizontal);
        BufferedImage image = new BufferedImage(horizontal.width, horizontal.height, BufferedImage.TYPE_INT_RGB);
        legend.paint(image.getGraphics());
        // symbolPos is relative to the item's pos. Adding 5 to each lands in the middle of the 10
        // x 10 box.
        assertEquals(Color.red.getRGB(),
                     image.getRGB(s1.pos.x + s1.symbolPos.x + 5, s1.pos.y + s1.symbolPos.y + 5));
    }

    @Test
    public void badAnchorIsRefused() {
        JCLegend legend = new JCLegend();
        legend.setAnchor(JCLegend.SOUTHWEST);
        try {
            // 3 is not one of the anchor constants, so it is refused and SOUTHWEST stays.
            legend.setAnchor(3);
            fail("anchor 3 accepted");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(JCLegend.SOUTHWEST, legend.getAnchor());
    }
}
