package com.klg.jclass.chart3d;

import java.io.Serializable;

import javax.vecmath.Point3d;

/**
 * One point of a contour line: where the line at a level crosses a grid edge. The z of the
 * point is the level's value.
 */
public class ContourSegment implements Serializable {

	/**
	 * The point's z equals the value of its level.
	 */
	protected Point3d point;
	protected int level;

	public ContourSegment(Point3d point, int level) {
		this.point = point;
		this.level = level;
	}

	public Point3d getPoint() {
		return point;
	}
}
