package com.klg.jclass.chart3d;

import java.awt.Color;
import java.io.Serializable;

/**
 * A color given to one grid point (bar) of a data view.
 */
public class JCGridColor implements Serializable {

	/**
	 * These are grid indexes of the bar, not data values. No range check is made here.
	 */
	protected int x;
	protected int y;
	protected Color color;

	public JCGridColor(int x, int y, Color color) {
		this.x = x;
		this.y = y;
		this.color = color;
	}

	public int getX() { return x; }

	public int getY() { return y; }

	public Color getColor() { return color; }
}
