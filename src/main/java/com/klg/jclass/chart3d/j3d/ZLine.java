package com.klg.jclass.chart3d.j3d;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineArray;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;

/**
 * A single line between two points in one color (the vertical pick axis).
 */
class ZLine extends LineArray {

	ZLine(Point3d start, Point3d end, Color3f color) {
		super(2, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
		setCoordinates(0, new Point3d[] { start, end });
		// Each vertex gets its own copy of the color.
		setColors(0, new Color3f[] { new Color3f(color), new Color3f(color) });
	}
}
