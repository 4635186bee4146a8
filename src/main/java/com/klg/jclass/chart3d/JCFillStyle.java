package com.klg.jclass.chart3d;

import java.awt.Color;

/**
 * How an area (a contour zone) is filled.
 */
public class JCFillStyle extends ParentTrackChange {

	/**
	 * A zoned projection calls getRGB on this color, so a zone's fill color must be set there.
	 */
	protected Color color = null;

	public JCFillStyle(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}
}
