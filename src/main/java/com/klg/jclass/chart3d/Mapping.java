package com.klg.jclass.chart3d;

import java.awt.Point;

import javax.vecmath.Point3d;

/**
 * Between screen points and data: map gives the data point under a screen point, pick the
 * index of the data there; unpick goes back to the screen. createMapping makes the
 * mapping that suits a data object.
 */
public interface Mapping {

	public Point3d map(int x, int y);

	/**
	 * Subclasses of the result, such as JCData3dGridIndex or JCData3dPointIndex, say which point
	 * was hit.
	 */
	public JCData3dIndex pick(int x, int y);

	public Point unpick(JCData3dIndex index);

	public Chart3dData getData();

	public Mapping createMapping(Chart3dData data);
}
