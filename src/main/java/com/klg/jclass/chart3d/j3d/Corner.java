/*
 * Holds a corner point and, after setEndPoints, the two end points meeting there, kept in cyclic
 * face order 0 to 3.
 */
package com.klg.jclass.chart3d.j3d;

import javax.vecmath.Point3d;

class Corner {
	protected boolean			fIntersected;
	protected Point3d			point1, point2;
	protected Corner (Point3d pt) { fIntersected=false; point1 = pt; point2=null; }

	protected void setEndPoints(int face1, int face2, Point3d pt1, Point3d pt2) {
		// order the end points by face index, face 3 preceding face 0
		if (3 == face1 && 0 == face2) {
			point1 = pt1; point2 = pt2;
		}
		else if (0 == face1 && 3 == face2) {
			point1 = pt2; point2 = pt1;
		}
		else if (face1 < face2) {
			point1 = pt1; point2 = pt2;
		}
		else {
			point1 = pt2; point2 = pt1;
		}
		fIntersected=true;
	}
}
