package com.klg.jclass.chart3d.j3d;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.QuadArray;
import javax.vecmath.Point3f;

// Class: JCCubeQA
// Build the QuadArray used to display a 3D Cube
class JCCubeQA extends QuadArray 
{
	/**
	 * 24 vertexes are needed for 6 faces of 4 vertexes each, with no corner sharing between faces.
	 */
	public JCCubeQA()
	{
		super(24, GeometryArray.COORDINATES);	
		// Set up the vertex data
		Point3f verts[] = new Point3f[8]; 
		// define 8 vertexes for the cube
		verts[0] = new Point3f( 1.0f, 1.0f, 1.0f);
		verts[1] = new Point3f(-1.0f, 1.0f, 1.0f);
		verts[2] = new Point3f(-1.0f,-1.0f, 1.0f);
		verts[3] = new Point3f( 1.0f,-1.0f, 1.0f);
		verts[4] = new Point3f( 1.0f,-1.0f,-1.0f);
		verts[5] = new Point3f(-1.0f,-1.0f,-1.0f);
		verts[6] = new Point3f(-1.0f, 1.0f,-1.0f);
		verts[7] = new Point3f( 1.0f, 1.0f,-1.0f);

		// the six cube faces, four vertexes each
		Point3f coor[] ={
			verts[1],verts[2],verts[5],verts[6],// x = -1
			verts[6],verts[5],verts[4],verts[7],// z = -1
			verts[5],verts[2],verts[3],verts[4],// y = -1
			verts[4],verts[3],verts[0],verts[7],// x = 1
			verts[0],verts[3],verts[2],verts[1],// z = 1
			verts[0],verts[1],verts[6],verts[7]	// y = 1
		};

		//Set the coordinate list for this quadarray
		setCoordinates(0, coor);
	}
} 
/* END CLASS DEF JCCubeQA     */
