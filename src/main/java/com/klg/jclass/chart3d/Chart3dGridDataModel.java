package com.klg.jclass.chart3d;

/**
 * A source of gridded elevation data: z is given for every (x, y) pair of the two grids,
 * indexed as getZValues()[xIndex][yIndex]. A null grid stands for the indexes 0, 1, 2, ...
 */
public interface Chart3dGridDataModel extends Chart3dDataModel {

	public double[] getXGrid();

	public double[] getYGrid();

	/**
	 * Every row must be of one length, or the data is refused.
	 */
	public double[][] getZValues();
}
