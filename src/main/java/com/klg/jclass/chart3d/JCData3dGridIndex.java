package com.klg.jclass.chart3d;

/**
 * A picked grid point, by its x and y grid indexes.
 */
public class JCData3dGridIndex extends JCData3dIndex {

	/**
	 * The constructor always sets both. -1 is only the field default.
	 */
	protected int x = -1;
	protected int y = -1;

	public JCData3dGridIndex(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public String toString() {
		return "grid point x=" + x + " y=" + y;
	}
}
