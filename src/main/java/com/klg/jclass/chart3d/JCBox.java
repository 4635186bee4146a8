package com.klg.jclass.chart3d;

import java.io.Serializable;

/**
 * A rectangle in double coordinates (left, top, width, height), used as the clip of an
 * annotation.
 */
public class JCBox implements Serializable {

	/**
	 * x and y are the left and top. Nothing keeps width or height positive.
	 */
	public double x;
	public double y;
	public double width;
	public double height;

	public JCBox(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
