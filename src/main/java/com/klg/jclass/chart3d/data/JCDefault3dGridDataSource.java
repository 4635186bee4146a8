package com.klg.jclass.chart3d.data;

import com.klg.jclass.chart3d.Chart3dGridDataModel;
import com.klg.jclass.chart3d.event.Chart3dDataSupport;

/**
 * Grid data held in arrays: z[xIndex][yIndex] over an x grid and a y grid (a null grid means
 * the indexes 0, 1, 2, ...).
 */
public class JCDefault3dGridDataSource extends Chart3dDataSupport
	implements Chart3dGridDataModel
{
	/** Id of the event fired when all of the data was replaced. */
	public static final int RELOAD = 1;

	protected String name = null;
	protected double[] xGrid = null;
	protected double[] yGrid = null;
	/**
	 * The default y grid takes its length from the first row.
	 */
	protected double[][] zValues = null;

	/**
	 * A source with no data; data views read it as an empty grid.
	 */
	public JCDefault3dGridDataSource() {
	}

	/**
	 * The arrays are kept as given, not copied, so later changes to them show through.
	 */
	public JCDefault3dGridDataSource(String name, double[] xGrid, double[] yGrid, double[][] zValues) {
		this.name = name;
		this.xGrid = xGrid;
		this.yGrid = yGrid;
		this.zValues = zValues;
	}

	/**
	 * A missing x grid becomes one index per z row, e.g. 3 rows give {0, 1, 2}; with no z values
	 * it stays null.
	 */
	public double[] getXGrid() {
		if (xGrid == null && zValues != null)
			return indexGrid(zValues.length);
		return xGrid;
	}

	public double[] getYGrid() {
		// Needs a first row to count columns; otherwise the y grid as given (null) is returned.
		if (yGrid == null && zValues != null && zValues.length > 0 && zValues[0] != null)
			return indexGrid(zValues[0].length);
		return yGrid;
	}

	public double[][] getZValues() {
		return zValues;
	}

	/**
	 * Builds a new array on each call.
	 */
	private static double[] indexGrid(int n) {
		double[] grid = new double[n];
		for (int i = 0; i < n; i++)
			grid[i] = i;
		return grid;
	}
}
