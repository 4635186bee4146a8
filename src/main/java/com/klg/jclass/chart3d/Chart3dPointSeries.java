/*
 * Holds the points of one scattered series; Chart3dPointData walks them by index, refusing the
 * data when a point is null and scanning their z values for its limits.
 */
package com.klg.jclass.chart3d;

import java.io.Serializable;

import javax.vecmath.Point3d;

/**
 * One series of scattered points, drawn with one chart style.
 */
public class Chart3dPointSeries implements Serializable {

	protected Point3d[] points = null;
	protected JCChart3dStyle chartStyle = null;

	public Chart3dPointSeries(Point3d[] points, JCChart3dStyle chartStyle) {
		// A null array becomes an empty one, so getNumPoints returns 0 and loops over the series
		// do nothing.
		this.points = (points == null) ? new Point3d[0] : points;
		this.chartStyle = chartStyle;
	}

	public int getNumPoints() {
		return points.length;
	}

	public Point3d getPoint(int i) {
		return points[i];
	}

	public JCChart3dStyle getChartStyle() {
		return chartStyle;
	}
}
