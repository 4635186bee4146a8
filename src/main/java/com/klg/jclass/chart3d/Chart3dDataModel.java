package com.klg.jclass.chart3d;

/**
 * Marks a source of 3D chart data. A data view turns the model it is given into a
 * Chart3dData object; grid models (Chart3dGridDataModel) become Chart3dGridData.
 */
public interface Chart3dDataModel {
}
