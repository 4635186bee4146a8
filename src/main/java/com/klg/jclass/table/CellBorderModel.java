package com.klg.jclass.table;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Draws a border around a cell or an area. sides is a mask of JCCellBorder.TOP, LEFT, BOTTOM and
 * RIGHT (15 = all); the thin-side bits 0x10 (left) and 0x20 (top) draw those sides one pixel
 * wide, since the neighbouring cell already draws the rest.
 */
public interface CellBorderModel {
    /**
     * width is the border width in pixels and x, y, w, h the rectangle to frame. highlight and
     * shadow give the 3D look; plain is for flat borders.
     */
    public void drawBackground(Graphics g, int width, int sides, int x, int y, int w, int h,
                               Color highlight, Color shadow, Color plain);
}
