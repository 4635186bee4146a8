package com.klg.jclass.util.swing;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.CellRendererPane;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicHTML;

/**
 * Lays out and paints HTML text ("&lt;html&gt;...") through a Swing label, for components that
 * draw their own text (chart titles, legend items).
 */
public class TextRenderer extends JLabel {

    public TextRenderer() {
        super();
        // Top-left alignment and no opaque background, so only the text is painted over whatever
        // the caller has already drawn.
        setVerticalAlignment(SwingConstants.TOP);
        setHorizontalAlignment(SwingConstants.LEFT);
        setOpaque(false);
    }

    /**
     * True when <code>text</code> is HTML, that is, starts with "&lt;html&gt;" in any case.
     */
    public static boolean isHTML(String text) {
        return text != null && BasicHTML.isHTMLString(text.trim());
    }

    /**
     * Returns the size the HTML text takes when laid out.
     */
    public Dimension calcHTMLTextSize(String text) {
        // The size is measured in the renderer's current font, which is the one the last
        // drawHTMLText call with a parent set.
        setText(text);
        return getPreferredSize();
    }

    /**
     * Paints the HTML text into the rectangle (x, y, w, h) of <code>parent</code>, using
     * <code>pane</code> to paint without adding this renderer to the parent.
     */
    public void drawHTMLText(Graphics g, CellRendererPane pane, Container parent, String text,
                             int x, int y, int w, int h) {
        setText(text);
        // With a null parent, the font and colour from the previous call are kept.
        if (parent != null) {
            setFont(parent.getFont());
            setForeground(parent.getForeground());
        }
        // True validates the renderer at w by h, so the HTML is laid out for that rectangle before
        // it is painted.
        pane.paintComponent(g, this, parent, x, y, w, h, true);
    }
}
