/*
 * Builds a solid, single-colour box as a QuadArray. Eight corners come from pos, width, height and
 * depth, six faces are listed four vertices each, and NormalGenerator adds normals so the box
 * responds to lighting; getGeometryArray returns the result.
 */
package com.klg.jclass.chart3d.j3d;

import com.sun.j3d.utils.geometry.GeometryInfo;
import com.sun.j3d.utils.geometry.NormalGenerator;

import javax.media.j3d.QuadArray;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;

class JCBarQA
{
    private QuadArray quadArray = null;

    protected JCBarQA(Point3d pos, double width, double height,
		      double depth, Color3f colour)
    {
	// The front face at pos.z spans x from pos.x to pos.x + width and y from pos.y down to pos.y -
	// height; pos (0, 1, 0), width 0.5 and height 1 give corners (0, 1), (0.5, 1), (0.5, 0), (0,
	// 0).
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

        // 24 = 6 faces x 4 corners, in the order right, back, left, front, top, bottom; each
        // quad's winding sets which way its generated normal points, so reordering a face's
        // corners flips its shading.
        Point3d[] vertices = new Point3d[24];
	Color3f colors[] = new Color3f[24];

	vertices[0] = pnts[1];
	vertices[1] = pnts[5];
	vertices[2] = pnts[6];
	vertices[3] = pnts[2];
	vertices[4] = pnts[7];
	vertices[5] = pnts[6];
	vertices[6] = pnts[5];
	vertices[7] = pnts[4];
	vertices[8] = pnts[0];
	vertices[9] = pnts[3];
	vertices[10] = pnts[7];
	vertices[11] = pnts[4];
	vertices[12] = pnts[0];
	vertices[13] = pnts[1];
	vertices[14] = pnts[2];
	vertices[15] = pnts[3];
	vertices[16] = pnts[0];
	vertices[17] = pnts[4];
	vertices[18] = pnts[5];
	vertices[19] = pnts[1];
	vertices[20] = pnts[6];
	vertices[21] = pnts[7];
	vertices[22] = pnts[3];
	vertices[23] = pnts[2];

	for (int i = 0; i < 24; i++)
	    colors[i] = colour;

	// Create the GeometryInfo for the quadArray
	GeometryInfo geoInfo = new GeometryInfo(GeometryInfo.QUAD_ARRAY);
	geoInfo.setCoordinates(vertices);
	geoInfo.setColors(colors);

	// Generate normals
	NormalGenerator ng = new NormalGenerator();
	ng.generateNormals(geoInfo);

	quadArray = (QuadArray)geoInfo.getGeometryArray();
    }

    protected QuadArray getGeometryArray() {
	return quadArray;
    }
}
