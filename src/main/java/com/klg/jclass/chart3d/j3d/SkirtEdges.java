package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.Chart3dGridData;
import com.klg.jclass.chart3d.GridLimits;
import com.klg.jclass.chart3d.JCAxis;

import java.util.ArrayList;
import java.util.List;

import javax.media.j3d.GeometryArray;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

/**
 * The border of the drawn part of a grid, walked once round (along y = first, x = last,
 * y = last, x = first), as the skirt builders use it: each border point with its height and
 * the floor height (the z axis dataport minimum) below it.
 */
class SkirtEdges {
	/** Border points in data coordinates, in walking order; the first is repeated at the end. */
	protected ArrayList top = new ArrayList();
	protected double floorZ = 0.0;
	protected double holeValue;

	SkirtEdges(Chart3dGridData data) {
		holeValue = data.getHoleValue();
		JCAxis zAxis = data.getDataView().getChart3d().getChart3dArea().getAxis(3);
		// With no z axis the data minimum serves as the floor.
		floorZ = (zAxis == null) ? data.getDataMin() : zAxis.getDataportMin();
		GridLimits limits = data.getGridLimits();
		int i0 = limits.getXOffset(), i1 = limits.getXLast();
		int j0 = limits.getYOffset(), j1 = limits.getYLast();
		// Needs at least two grid points each way; otherwise the border stays empty.
		if (i1 <= i0 || j1 <= j0)
			return;
		// Each side stops one short of its last corner, which starts the next side, so every
		// corner appears once. E.g. a 3 by 3 grid gives 8 points plus the repeated start.
		for (int i = i0; i < i1; i++) add(data, i, j0);
		for (int j = j0; j < j1; j++) add(data, i1, j);
		for (int i = i1; i > i0; i--) add(data, i, j1);
		for (int j = j1; j > j0; j--) add(data, i0, j);
		add(data, i0, j0);
	}

	private void add(Chart3dGridData data, int i, int j) {
		top.add(new Point3d(data.getX(i), data.getY(j), data.getZValue(i, j)));
	}

	Point3d floorOf(Point3d p) {
		return new Point3d(p.x, p.y, floorZ);
	}

	boolean isHole(Point3d p) {
		// Exact comparison: a point is a hole only when its height equals the hole value.
		return p.z == holeValue;
	}

	/** Sets the points, moved by the matrix, as the geometry's coordinates, all in the one color. */
	static void setColoredCoordinates(GeometryArray array, List points, Matrix4d matrix, Color3f color) {
		// The array holds the list's own point objects, so the transform below changes those
		// points too; callers pass copies.
		Point3d[] coords = (Point3d[]) points.toArray(new Point3d[points.size()]);
		Color3f[] colors = new Color3f[coords.length];
		for (int i = 0; i < coords.length; i++) {
			// Transforms each point in place.
			matrix.transform(coords[i]);
			colors[i] = new Color3f(color);
		}
		array.setCoordinates(0, coords);
		array.setColors(0, colors);
	}
}
