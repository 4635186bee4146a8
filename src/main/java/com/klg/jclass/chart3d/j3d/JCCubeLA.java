package com.klg.jclass.chart3d.j3d;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineArray;
import javax.vecmath.Point3f;

// Class: JCCubeLA
// Draw a Line Array Cube Shape
class JCCubeLA extends LineArray 
{
	/**
	 * 24 vertexes are needed for 12 separate edges, two end points each, with no strip sharing.
	 */
	JCCubeLA(){
		super(24, GeometryArray.COORDINATES);	
		// Set up the vertex data
		// define 8 vertexes for the cube
		Point3f[] verts = new Point3f[8];
		// A 2 by 2 by 2 cube centered on the origin; vertexes 0 to 3 are at z = 1 and 4 to 7 at z
		// = -1.
		verts[0] = new Point3f( 1.0f, 1.0f, 1.0f);
		verts[1] = new Point3f(-1.0f, 1.0f, 1.0f);
		verts[2] = new Point3f(-1.0f,-1.0f, 1.0f);
		verts[3] = new Point3f( 1.0f,-1.0f, 1.0f);
		verts[4] = new Point3f( 1.0f,-1.0f,-1.0f);
		verts[5] = new Point3f(-1.0f,-1.0f,-1.0f);
		verts[6] = new Point3f(-1.0f, 1.0f,-1.0f);
		verts[7] = new Point3f( 1.0f, 1.0f,-1.0f);

		// the 12 cube edges, each given by its two end vertexes
		Point3f coor[] = {
			verts[1],verts[2],
			verts[2],verts[3],
			verts[3],verts[4],
			verts[4],verts[5],
			verts[5],verts[6],
			verts[6],verts[7],
			verts[7],verts[4],
			verts[2],verts[5],
			verts[1],verts[6],
			verts[1],verts[0],
			verts[0],verts[3],

			verts[0],verts[7]
		};
		//Set the coordinate list for this linearray
		setCoordinates(0, coor);

	}  
}
/* END CLASS DEF JCCubeLA     */
