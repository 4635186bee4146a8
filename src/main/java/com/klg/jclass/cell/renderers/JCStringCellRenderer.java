/*
 * Draws a value's toString text into the cell's drawing area, with the origin at the area's
 * top-left corner, and measures that text for layout. draw takes x from the horizontal alignment
 * and the baseline from the vertical alignment. When the text is larger than the area and the cell
 * asks for clip hints, draw passes the text's size to Utilities.drawClipArrows. getPreferredSize
 * measures with the cell's font when one is set, the same font draw uses, so layout and painting
 * agree.
 */
package com.klg.jclass.cell.renderers;

import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.cell.JCLightCellRenderer;
import com.klg.jclass.cell.Utilities;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.SwingConstants;

/**
 * The default renderer: draws the value's text on one line, aligned as the cell asks.
 */
public class JCStringCellRenderer implements JCLightCellRenderer
{
    /**
     * Passed to drawClipArrows as its outline flag, so by default the arrows get an edge in the
     * background colour.
     */
    protected boolean drawClipArrowOutline = true;

    public void draw(Graphics g, JCCellInfo cellInfo, Object value, boolean selected)
    {
        if (value == null)
            return;
        String valueString = value.toString();
        if (valueString == null || valueString.length() == 0)
            return;

        Rectangle drawingArea = cellInfo.getDrawingArea();
        if (cellInfo.getFont() != null)
            g.setFont(cellInfo.getFont());
        FontMetrics fontMetrics = g.getFontMetrics();
        g.setColor(selected ? cellInfo.getSelectedForeground() : cellInfo.getForeground());

        int width = fontMetrics.stringWidth(valueString);
        // LEFT, and any alignment other than RIGHT or CENTER, keeps x at 0. RIGHT and CENTER can
        // give a negative x when the text is wider than the area: right-aligned text 120 pixels
        // wide in a 100-pixel area starts at x = -20.
        int x = 0;
        int hAlign = cellInfo.getHorizontalAlignment();
        if (hAlign == SwingConstants.RIGHT)
            x = drawingArea.width - width;
        else if (hAlign == SwingConstants.CENTER)
            x = (drawingArea.width - width) / 2;

        // the baseline, placed as the vertical alignment asks
        int y;
        // In the centred case, an area 20 high with font height 14 and ascent 11 gives a baseline
        // of (20 - 14) / 2 + 11 = 14.
        int vAlign = cellInfo.getVerticalAlignment();
        if (vAlign == SwingConstants.TOP)
            y = fontMetrics.getAscent();
        else if (vAlign == SwingConstants.BOTTOM)
            y = drawingArea.height - fontMetrics.getDescent();
        else
            y = (drawingArea.height - fontMetrics.getHeight()) / 2 + fontMetrics.getAscent();
        g.drawString(valueString, x, y);

        // Arrows are drawn only when the cell's clip hints are nonzero and the text is too wide or
        // too tall; the arrow size is 4 pixels.
        if ((width > drawingArea.width || fontMetrics.getHeight() > drawingArea.height)
            && cellInfo.getClipHints() != 0)
        {
            Utilities.drawClipArrows(g, cellInfo, new Dimension(width, fontMetrics.getHeight()), 4,
                                     drawClipArrowOutline);
        }
    }

    public Dimension getPreferredSize(Graphics g, JCCellInfo cellInfo, Object value)
    {
        // A null value gives no size, while empty text gives 0 by 0.
        if (value == null)
            return null;
        String valueString = value.toString();
        if (valueString == null || valueString.length() == 0)
            return new Dimension(0, 0);
        FontMetrics fontMetrics = cellInfo.getFont() != null ? g.getFontMetrics(cellInfo.getFont())
            : g.getFontMetrics();
        return new Dimension(fontMetrics.stringWidth(valueString), fontMetrics.getHeight());
    }
}
