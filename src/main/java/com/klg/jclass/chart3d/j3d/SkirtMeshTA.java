package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.Chart3dGridData;

import java.util.ArrayList;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.TriangleArray;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

/**
 * The mesh of a surface skirt: a vertical line at each border grid point down to the floor and
 * the floor outline, each line stored as a degenerate triangle (drawn in line mode) like the
 * surface mesh. Points at a hole are left out; with no line the geometry is null.
 */
class SkirtMeshTA {
	private TriangleArray triangleArray = null;

	SkirtMeshTA(Matrix4d m4d, Chart3dGridData data, Color3f color) {
		SkirtEdges edges = new SkirtEdges(data);
		ArrayList points = new ArrayList();
		// Pairs each border point with the next; the repeated start closes the loop.
		for (int k = 0; k + 1 < edges.top.size(); k++) {
			Point3d a = (Point3d) edges.top.get(k);
			Point3d b = (Point3d) edges.top.get(k + 1);
			if (!edges.isHole(a))
				addLine(points, new Point3d(a), edges.floorOf(a));
			// The floor outline is drawn even under holes.
			addLine(points, edges.floorOf(a), edges.floorOf(b));
		}
		if (points.size() == 0)
			return;
		triangleArray = new TriangleArray(points.size(), GeometryArray.COORDINATES | GeometryArray.COLOR_3);
		SkirtEdges.setColoredCoordinates(triangleArray, points, m4d, color);
	}

	private static void addLine(ArrayList points, Point3d p, Point3d q) {
		points.add(p);
		points.add(q);
		// Repeating the end point makes a zero-area triangle that draws as the line p-q in line
		// mode.
		points.add(new Point3d(q));
	}

	GeometryArray getGeometryArray() {
		return triangleArray;
	}
}
