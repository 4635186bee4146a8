/*
 * Holds the attributes a line is drawn with. Each setter stores its value and then reports change
 * code 1 to the parent through callParentSetChanged, which does nothing until a parent is set. The
 * constructor assigns the fields directly and reports nothing.
 */
package com.klg.jclass.chart3d;

import java.awt.Color;

/**
 * How a line (grid line, contour line) is drawn: width in pixels, color, pattern (0 draws
 * nothing), join and cap.
 */
public class JCLineStyle extends ParentTrackChange {

	/**
	 * The default pattern, and the one a new style gets unless the constructor is given another.
	 */
	public static final int SOLID = 1;

	protected int width = 1;
	protected Color color = null;
	protected int pattern = SOLID;
	protected int join = 0;
	protected int cap = 0;

	public JCLineStyle(int width, Color color, int pattern) {
		this.width = width;
		this.color = color;
		this.pattern = pattern;
	}

	public int getWidth() { return width; }

	public void setWidth(int width) {
		this.width = width;
		// The setters report code 1, while the plot cube and view settings report 2.
		callParentSetChanged(true, 1);
	}

	public Color getColor() { return color; }

	public void setColor(Color color) {
		this.color = color;
		callParentSetChanged(true, 1);
	}

	public int getPattern() { return pattern; }

	public void setPattern(int pattern) {
		this.pattern = pattern;
		callParentSetChanged(true, 1);
	}

	public int getJoin() { return join; }

	public void setJoin(int join) {
		this.join = join;
		callParentSetChanged(true, 1);
	}

	public int getCap() { return cap; }

	public void setCap(int cap) {
		this.cap = cap;
		callParentSetChanged(true, 1);
	}
}
