/*
 * Builds one flat quad at point.z that extends dx along +x and dy along -y, with every vertex in
 * the given color. For example, point (1, 2, 0) with dx = dy = 0.5 spans x 1 to 1.5 and y 1.5 to
 * 2.
 */
package com.klg.jclass.chart3d.j3d;

import javax.media.j3d.QuadArray;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;

class DataBarContourQA extends QuadArray {
	protected DataBarContourQA(Point3d point, double dx, double dy, Color3f color3f){
		super(4, QuadArray.COORDINATES|QuadArray.COLOR_3);
		Point3d points[] = new Point3d[4];
		Color3f colors[] = new Color3f[4];
		points[0] = new Point3d(point.x, point.y, point.z);
		points[1] = new Point3d(point.x + dx, point.y, point.z);
		points[2] = new Point3d(point.x + dx, point.y-dy, point.z);
		points[3] = new Point3d(point.x, point.y-dy, point.z);
		for(int index = 0; index < 4; index++)
			colors[index] = new Color3f(color3f);
		setCoordinates(0, points);
		setColors(0, colors);
	}
}
