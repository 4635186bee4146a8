package com.klg.jclass.chart3d;

/**
 * A picked scatter point, by series and point index, with its distance in pixels from the
 * pick location.
 */
public class JCData3dPointIndex extends JCData3dIndex {

	protected int series = -1;
	protected int point = -1;
	/**
	 * Pixels from the pick location. It stays 0 until setDistance is called.
	 */
	protected double distance = 0.0;

	public JCData3dPointIndex(int series, int point) {
		this.series = series;
		this.point = point;
	}

	public int getSeries() {
		return series;
	}

	public int getPoint() {
		return point;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String toString() {
		return "series " + series + " point " + point;
	}
}
