package com.klg.jclass.chart3d.j3d;

/**
 * this class stores a series index and a point index.
 */
class Data3dPointIndex {
	protected int seriesIndex = -1, pointIndex = -1;

	protected Data3dPointIndex(int seriesIndex, int pointIndex) {
      this.seriesIndex = seriesIndex;
      this.pointIndex = pointIndex;
	}

	protected int getSeries() {
		return seriesIndex;
	}

	protected int getPoint() {
		return pointIndex;
	}
}
