package com.klg.jclass.chart3d;

/**
 * Draws grid data; the drawing subclass builds the surface, bars or points.
 */
public abstract class DrawGrid extends Chart3dDraw {

	protected DrawGrid() {
	}

	protected DrawGrid(Chart3dDataView dataView) {
		super(dataView);
	}

	public Chart3dGridData getGridData() {
		// This is only for views whose elevation data is grid data; otherwise the cast throws.
		return (Chart3dGridData) dataView.getElevationData();
	}
}
