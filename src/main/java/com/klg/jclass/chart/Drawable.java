package com.klg.jclass.chart;

import java.awt.Graphics;

/**
 * A part of a chart that draws itself.
 */
public interface Drawable
{
    void draw(Graphics g);
}
