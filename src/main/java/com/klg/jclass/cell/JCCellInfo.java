package com.klg.jclass.cell;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * What a cell renderer or editor may ask about the cell it works on: its colours, font,
 * alignment, margins and the area it may draw in (relative to the cell).
 */
public interface JCCellInfo {
    public Color getBackground();
    public Color getForeground();
    public Color getSelectedBackground();
    public Color getSelectedForeground();
    public Font getFont();
    public int getHorizontalAlignment();
    public int getVerticalAlignment();
    public Insets getMarginInsets();
    /**
     * The origin (0,0) is the top-left of the area; its width and height bound where a renderer
     * draws.
     */
    public Rectangle getDrawingArea();
    /**
     * A nonzero value asks renderers to draw clip arrows when the value does not fit.
     */
    public int getClipHints();
    public boolean isEditable();
}
