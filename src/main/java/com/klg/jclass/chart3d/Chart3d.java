package com.klg.jclass.chart3d;

/**
 * What the chart's helpers (annotation, data views) ask of the chart that owns them.
 */
public interface Chart3d {

	/**
	 * The legend reads the data view at index 0.
	 */
	public Chart3dDataView getDataView(int index);
}
