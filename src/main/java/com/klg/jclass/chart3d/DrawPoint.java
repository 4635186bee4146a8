package com.klg.jclass.chart3d;

/**
 * Draws scattered point data; the drawing subclass builds the points.
 */
public abstract class DrawPoint extends Chart3dDraw {

	protected DrawPoint() {
	}

	protected DrawPoint(Chart3dDataView dataView) {
		super(dataView);
	}

	public Chart3dPointData getPointData() {
		// This is only for views whose elevation data is point data; otherwise the cast throws.
		return (Chart3dPointData) dataView.getElevationData();
	}
}
