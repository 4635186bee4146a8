package com.klg.jclass.chart3d;

import javax.vecmath.Point3d;

/**
 * Scattered point data of a data view: one or more series of (x, y, z) points. It is refused
 * (isDataOK() false) when there is no series or a series holds a null point.
 */
public class Chart3dPointData extends Chart3dData {

	protected Chart3dPointSeries[] series = new Chart3dPointSeries[0];

	public Chart3dPointData(Chart3dDataView dataView, Chart3dPointSeries[] series) {
		super(dataView);
		// The series stays an empty array unless every series passes. Refused data therefore has
		// no series and limits of 0.
		dataOK = false;
		if (series != null && series.length > 0) {
			dataOK = true;
			// The first bad series or null point ends both loops through dataOK.
			for (int s = 0; s < series.length && dataOK; s++) {
				if (series[s] == null) {
					dataOK = false;
					break;
				}
				for (int i = 0; i < series[s].getNumPoints(); i++) {
					if (series[s].getPoint(i) == null) {
						dataOK = false;
						break;
					}
				}
			}
			if (dataOK)
				this.series = series;
		}
		computeLimits();
	}

	protected void computeLimits() {
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (int s = 0; s < series.length; s++) {
			for (int i = 0; i < series[s].getNumPoints(); i++) {
				double z = series[s].getPoint(i).z;
				if (z == holeValue)
					continue;
				min = Math.min(min, z);
				max = Math.max(max, z);
			}
		}
		if (min > max)
			min = max = 0.0;
		dataMin = min;
		dataMax = max;
	}

	public int getNumSeries() {
		return series.length;
	}

	public Chart3dPointSeries getSeries(int i) {
		return series[i];
	}

	public Point3d getPoint(int s, int i) {
		return series[s].getPoint(i);
	}
}
