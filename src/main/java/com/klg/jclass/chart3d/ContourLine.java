package com.klg.jclass.chart3d;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * One connected contour line at one level: its points in order along the line.
 */
public class ContourLine implements Serializable {

	protected int level;
	protected double value;
	protected LinkedList segments = new LinkedList();

	/**
	 * value is the z shared by every point of this line.
	 */
	public ContourLine(int level, double value) {
		this.level = level;
		this.value = value;
	}

	public LinkedList getSegments() {
		return segments;
	}
}
