package com.klg.jclass.cell;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A renderer that draws the value straight into the cell; the graphics origin is the top-left
 * corner of the cell's drawing area.
 */
public interface JCLightCellRenderer extends JCCellRenderer {
    /**
     * selected asks for the selected colours. Drawing should stay within getDrawingArea, whose
     * top-left is the origin.
     */
    public void draw(Graphics g, JCCellInfo cellInfo, Object value, boolean selected);

    /**
     * The size the value needs, or null when the renderer offers none.
     */
    public Dimension getPreferredSize(Graphics g, JCCellInfo cellInfo, Object value);
}
