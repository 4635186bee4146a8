package com.klg.jclass.chart3d.j3d;

/**
 * abstract class declaring the interface for adjusting the elevation
 * of surface data.
 */
public abstract class DataAdjust {
	protected double holeValue;
	
	public abstract void adjustData(double deltaZ);
}
