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
			// A quad needs both ends; a single hole drops the whole segment.
			if (edges.isHole(a) || edges.isHole(b))
				continue;
			// Corners go top a, floor a, floor b, top b, round the quad. Copies, since the
			// transform moves points in place.
			points.add(new Point3d(a));
			points.add(edges.floorOf(a));
			points.add(edges.floorOf(b));
			points.add(new Point3d(b));
		}
		if (points.size() == 0)
			return;
		quadArray = new QuadArray(points.size(), GeometryArray.COORDINATES | GeometryArray.COLOR_3);
		SkirtEdges.setColoredCoordinates(quadArray, points, transMatrix, color);
	}

	GeometryArray getGeometryArray() {
		return quadArray;
	}
}
