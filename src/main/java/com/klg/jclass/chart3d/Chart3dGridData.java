package com.klg.jclass.chart3d;

import java.util.ArrayList;

/**
 * Grid data of a data view: z values over an x grid and a y grid, indexed z[xIndex][yIndex].
 * A grid is refused (isDataOK() false, no points) when z is missing or empty, when its rows are
 * not all of one length, or when a given x or y grid does not match the rows.
 */
public class Chart3dGridData extends Chart3dData {

	protected double[] xGrid = null;
	protected double[] yGrid = null;
	protected double[][] zValues = null;
	protected int numX = 0;
	protected int numY = 0;
	protected GridLimits gridLimits = new GridLimits(0, 0);
	protected String[] xLabels = null;
	protected String[] yLabels = null;
	protected ArrayList xLabelsArrayList = null;
	protected ArrayList yLabelsArrayList = null;

	/**
	 * Empty grid data; used for a data view with no zone data.
	 */
	public Chart3dGridData(Chart3dDataView dataView) {
		super(dataView);
	}

	public Chart3dGridData(Chart3dDataView dataView, Chart3dGridDataModel model) {
		super(dataView);
		if (model != null)
			setData(model.getXGrid(), model.getYGrid(), model.getZValues());
	}

	/**
	 * Copies and checks the values; a refused grid leaves this object empty.
	 */
	protected void setData(double[] x, double[] y, double[][] z) {
		// Everything is cleared first, so a refused grid always leaves this object empty.
		xGrid = null;
		yGrid = null;
		zValues = null;
		numX = numY = 0;
		dataOK = false;
		if (z == null || z.length == 0 || z[0] == null || z[0].length == 0) {
			computeLimits();
			return;
		}
		int nx = z.length;
		// The first row fixes the row length that every other row must match.
		int ny = z[0].length;
		for (int i = 1; i < nx; i++) {
			if (z[i] == null || z[i].length != ny) {
				computeLimits();
				return;
			}
		}
		// A null grid is accepted and becomes the indexes 0, 1, 2, ...
		if ((x != null && x.length != nx) || (y != null && y.length != ny)) {
			computeLimits();
			return;
		}
		xGrid = new double[nx];
		yGrid = new double[ny];
		zValues = new double[nx][];
		for (int i = 0; i < nx; i++) {
			xGrid[i] = (x == null) ? i : x[i];
			// Each row is cloned, so later changes to the model's arrays appear only after the
			// next read.
			zValues[i] = z[i].clone();
		}
		for (int j = 0; j < ny; j++)
			yGrid[j] = (y == null) ? j : y[j];
		numX = nx;
		numY = ny;
		dataOK = true;
		computeLimits();
	}

	protected void computeLimits() {
		// The limits span the whole grid. An empty grid gives last indexes of -1.
		gridLimits = new GridLimits(numX, numY);
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (int i = 0; i < numX; i++) {
			for (int j = 0; j < numY; j++) {
				double z = zValues[i][j];
				if (z == holeValue)
					continue;
				if (z < min) min = z;
				if (z > max) max = z;
			}
		}
		// When there are no values or all are holes, both limits are 0.
		if (min > max) {
			min = max = 0.0;
		}
		dataMin = min;
		dataMax = max;
	}

	public int getNumX() { return numX; }

	public int getNumY() { return numY; }

	public double[] getXGrid() { return xGrid; }

	public double[] getYGrid() { return yGrid; }

	public double[][] getZValues() { return zValues; }

	public double getX(int i) { return xGrid[i]; }

	public double getY(int j) { return yGrid[j]; }

	public double getZValue(int i, int j) { return zValues[i][j]; }

	public GridLimits getGridLimits() {
		return gridLimits;
	}

	public String[] getXLabels() { return xLabels; }

	public String[] getYLabels() { return yLabels; }

	public ArrayList getXLabelsArrayList() { return xLabelsArrayList; }

	public ArrayList getYLabelsArrayList() { return yLabelsArrayList; }

	/**
	 * The style the data view draws this grid with.
	 */
	public JCChart3dStyle getChartStyle() {
		return (dataView == null) ? null : dataView.getChartStyle();
	}

	/** Index of the x grid value nearest to x. */
	public int getXClosest(double x) {
		return getClosest(x, xGrid, numX);
	}

	/** Index of the y grid value nearest to y. */
	public int getYClosest(double y) {
		return getClosest(y, yGrid, numY);
	}

	private int getClosest(double v, double[] grid, int count) {
		int best = 0;
		double bestDist = Double.MAX_VALUE;
		for (int i = 0; i < count; i++) {
			double d = Math.abs(grid[i] - v);
			// The strict compare keeps the lower index on a tie. A count of 0 returns 0.
			if (d < bestDist) {
				bestDist = d;
				best = i;
			}
		}
		return best;
	}

	/**
	 * Index of the grid cell that holds value: the last index whose grid value is not above it,
	 * kept within 0 and count - 1. The grid is taken to be ascending.
	 */
	public int getPointIndex(double value, double[] grid, int count) {
		int index = 0;
		// For grid 0, 1, 2, the value 1.5 gives 1 and 5 gives 2. A value below grid[0] gives 0.
		for (int i = 0; i < count; i++) {
			if (grid[i] <= value)
				index = i;
			else
				break;
		}
		return index;
	}

	public double getMinXStep() {
		return minStep(xGrid, numX);
	}

	public double getMinYStep() {
		return minStep(yGrid, numY);
	}

	/**
	 * Smallest distance between neighbouring grid values; 1 for a grid of one value.
	 */
	private double minStep(double[] grid, int count) {
		if (count < 2)
			return 1.0;
		double step = Double.MAX_VALUE;
		for (int i = 1; i < count; i++)
			step = Math.min(step, Math.abs(grid[i] - grid[i - 1]));
		return step;
	}
}
