package com.klg.jclass.chart3d;

import java.io.Serializable;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

/**
 * The twelve edges of the plot cube and which of them carry axis annotation. Edges 0 to 3 run
 * along x (at y,z = -1,-1 / 1,-1 / 1,1 / -1,1), 4 to 7 along y (at x,z = -1,1 / 1,1 / 1,-1 /
 * -1,-1) and 8 to 11 along z (at x,y = -1,-1 / 1,-1 / 1,1 / -1,1). For each axis one edge is
 * annotated: for x and y the one nearest the viewer and lowest on screen, for z the one nearest
 * the viewer and furthest left.
 */
public class Cube implements Serializable {

	/** Centre of each edge in unit cube coordinates. */
	protected static final double[][] EDGE_CENTRES = {
		{ 0, -1, -1 }, { 0, 1, -1 }, { 0, 1, 1 }, { 0, -1, 1 },
		{ -1, 0, 1 }, { 1, 0, 1 }, { 1, 0, -1 }, { -1, 0, -1 },
		{ -1, -1, 0 }, { 1, -1, 0 }, { 1, 1, 0 }, { -1, 1, 0 }
	};

	protected boolean[] annotateEdge = new boolean[12];

	public Cube() {
		// Until the first computeAnnotateEdges call, edges 0, 7 and 8 are annotated. Each of them
		// lies at -1 on both of its other axes.
		annotateEdge[0] = true;
		annotateEdge[7] = true;
		annotateEdge[8] = true;
	}

	public boolean[] getAnnotateEdge() {
		return annotateEdge;
	}

	public static double[] getEdgeCentre(int edge) {
		return EDGE_CENTRES[edge];
	}

	/**
	 * Chooses the annotated edges for a view rotation.
	 */
	public void computeAnnotateEdges(Matrix4d rotation) {
		for (int axis = 0; axis < 3; axis++) {
			int best = axis * 4;
			double bestScore = -Double.MAX_VALUE;
			for (int e = axis * 4; e < axis * 4 + 4; e++) {
				Point3d p = new Point3d(EDGE_CENTRES[e][0], EDGE_CENTRES[e][1], EDGE_CENTRES[e][2]);
				rotation.transform(p);
				// A higher rotated z means nearer the viewer. Subtracting y favours edges low on
				// screen, and subtracting x favours edges on the left.
				double score = (axis < 2) ? p.z - p.y : p.z - p.x;
				// The 1e-9 margin lets a tie keep the lower edge index, so rounding cannot flip
				// between equal edges.
				if (score > bestScore + 1e-9) {
					bestScore = score;
					best = e;
				}
			}
			// Exactly one edge per axis stays annotated.
			for (int e = axis * 4; e < axis * 4 + 4; e++)
				annotateEdge[e] = (e == best);
		}
	}
}
