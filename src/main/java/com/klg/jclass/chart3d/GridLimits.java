package com.klg.jclass.chart3d;

import java.io.Serializable;

/**
 * The part of a grid that is drawn: x indexes xOffset..xLast and y indexes yOffset..yLast, both
 * ends included. The cells are the index pairs from the offset up to, but not including, the
 * last index.
 */
public class GridLimits implements Serializable {

	protected int numX = 0;
	protected int numY = 0;
	protected int xOffset = 0;
	protected int yOffset = 0;
	protected int xLast = -1;
	protected int yLast = -1;

	public GridLimits(int numX, int numY) {
		this.numX = numX;
		this.numY = numY;
		// The last indexes are inclusive. A count of 0 gives -1, so loops from offset to last do
		// not run.
		xLast = numX - 1;
		yLast = numY - 1;
	}

	public int getNumX() { return numX; }

	public int getNumY() { return numY; }

	public int getXOffset() { return xOffset; }

	public int getYOffset() { return yOffset; }

	public int getXLast() { return xLast; }

	public int getYLast() { return yLast; }
}
