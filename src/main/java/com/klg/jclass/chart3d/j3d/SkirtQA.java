package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.Chart3dGridData;

import java.util.ArrayList;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.QuadArray;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

/**
 * The skirt of a solid surface: one quad per border segment of the grid, from the surface edge
 * down to the floor of the plot cube, in the given color. Segments touching a hole are left
 * out; with no segment the geometry is null.
 */
class SkirtQA {
	private QuadArray quadArray = null;

	SkirtQA(Matrix4d transMatrix, Chart3dGridData data, Color3f color) {
		SkirtEdges edges = new SkirtEdges(data);
		ArrayList points = new ArrayList();
		for (int k = 0; k + 1 < edges.top.size(); k++) {
			Point3d a = (Point3d) edges.top.get(k);
			Point3d b = (Point3d) edges.top.get(k + 1);
			if (edges.isHole(a) || edges.isHole(b))
				continue;
			points.add(new Point3d(a));
			points.add(edges.floorOf(a));
			points.add(edges.floorOf(b));
			points.add(new Point3d(b));
		}
		if (points.size() == 0)
			return;
		Point3d[] coords = new Point3d[points.size()];
		points.toArray(coords);
		Color3f[] colors = new Color3f[coords.length];
		for (int i = 0; i < coords.length; i++) {
			transMatrix.transform(coords[i]);
			colors[i] = new Color3f(color);
		}
		quadArray = new QuadArray(coords.length, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
		quadArray.setCoordinates(0, coords);
		quadArray.setColors(0, colors);
	}

	GeometryArray getGeometryArray() {
		return quadArray;
	}
}
