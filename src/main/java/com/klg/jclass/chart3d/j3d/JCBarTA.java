/*
 * Builds a TriangleArray for a box's edges with one colour per vertex. Each triangle repeats a
 * corner, so it has no area and spans a single edge. The four depth edges are always present;
 * hasSides adds the back-face edges and hasTop adds the front-face edges.
 */
package com.klg.jclass.chart3d.j3d;

import java.util.ArrayList;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.TriangleArray;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;

class JCBarTA
{
    private TriangleArray triangleArray = null;

    protected JCBarTA(Point3d pos, double width, double height,
		      double depth, Color3f colour, boolean hasSides,
		      boolean hasTop)
    {
	Point3d pnts[] = new Point3d[8];
	pnts[0] = new Point3d(pos.x,pos.y,pos.z);
	pnts[1] = new Point3d(pos.x+width,pos.y,pos.z);;
	pnts[2] = new Point3d(pos.x+width,pos.y-height,pos.z);
	pnts[3] = new Point3d(pos.x,pos.y-height,pos.z);
	Point3d depthPnt =  new Point3d(0.0,0.0,depth);

	pnts[4] = new Point3d(pnts[0]);
	pnts[5] = new Point3d(pnts[1]);
	pnts[6] = new Point3d(pnts[2]);
	pnts[7] = new Point3d(pnts[3]);

	// the second face is offset by the depth
	for(int i=4; i < 8; i++)
	    pnts[i].add(depthPnt);

        ArrayList vertices = new ArrayList();

	// Triples (1,5,5), (2,6,6), (3,7,7), (0,4,4): each joins a front corner to its back corner.
	vertices.add(pnts[1]);
	vertices.add(pnts[5]);
	vertices.add(pnts[5]);
	vertices.add(pnts[2]);
	vertices.add(pnts[6]);
	vertices.add(pnts[6]);
	vertices.add(pnts[3]);
	vertices.add(pnts[7]);
	vertices.add(pnts[7]);
	vertices.add(pnts[0]);
	vertices.add(pnts[4]);
	vertices.add(pnts[4]);

	// Edges of the face at pos.z + depth: 4-5, 5-6, 6-7, 7-4.
	if (hasSides) {
	    vertices.add(pnts[4]);
	    vertices.add(pnts[5]);
	    vertices.add(pnts[5]);
	    vertices.add(pnts[5]);
	    vertices.add(pnts[6]);
	    vertices.add(pnts[6]);
	    vertices.add(pnts[6]);
	    vertices.add(pnts[7]);
	    vertices.add(pnts[7]);
	    vertices.add(pnts[7]);
	    vertices.add(pnts[4]);
	    vertices.add(pnts[4]);
	}
	
	// Edges of the face at pos.z: 0-1, 1-2, 2-3, 3-0.
	if (hasTop) {
	    vertices.add(pnts[0]);
	    vertices.add(pnts[1]);
	    vertices.add(pnts[1]);
	    vertices.add(pnts[1]);
	    vertices.add(pnts[2]);
	    vertices.add(pnts[2]);
	    vertices.add(pnts[2]);
	    vertices.add(pnts[3]);
	    vertices.add(pnts[3]);
	    vertices.add(pnts[3]);
	    vertices.add(pnts[0]);
	    vertices.add(pnts[0]);
	}

	// 12, 24 or 36 depending on the flags, always a multiple of three as TriangleArray requires.
	int nVertices = vertices.size();
        Point3d[] outdata = new Point3d[nVertices];
	outdata = (Point3d[])vertices.toArray(outdata);
	
	Color3f colors[] = new Color3f[nVertices];
	for (int i = 0; i < nVertices; i++)
	    colors[i] = colour;

	// Create the TriangleArray
	triangleArray = new TriangleArray(nVertices,
				    GeometryArray.COORDINATES |
				    GeometryArray.COLOR_3);
        triangleArray.setCoordinates(0,outdata);
        triangleArray.setColors(0,colors);
    }

    protected TriangleArray getGeometryArray() {
	return triangleArray;
    }
}
