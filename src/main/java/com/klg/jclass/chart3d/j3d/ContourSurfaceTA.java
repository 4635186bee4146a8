/*
 * Turns each contour line into its own outlined shape and gathers the shapes under one branch
 * group, so they can be shown, hidden or shifted in depth together. The constructor maps segment
 * points through fullMatrix into degenerate triangles of one color. setContourSurfaceVisible and
 * setPolygonOffset then walk contourTA, and getPolygonOffset reads the first shape's value.
 */
package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.ContourLine;
import com.klg.jclass.chart3d.ContourSegment;
import com.klg.jclass.chart3d.JCContour;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.media.j3d.Appearance;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.TriangleArray;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

public class ContourSurfaceTA extends JCBranchGroup {
	/**
	 * Holds one shape per contour line, in list order; it stays null when getContourLines returns
	 * null, and every public method checks for that first.
	 */
	private JCShape3D[]		contourTA		= null;
	protected static final float	DEFAULT_POLYGON_OFFSET	= -2.0f;

	public ContourSurfaceTA(Matrix4d fullMatrix, JCContour contour, Color3f color) {
		TriangleArray geom3d = null;
		JCAppearance			app		= null;
		Point3d pt3d[]	= null;
		Color3f color3f[]	= null;
		PolygonAttributes	pa;
		// get contour data value
		ArrayList contourLines = contour.getContourLines();
		// A null list leaves the group empty and uncompiled.
		if(contourLines ==null)
			return;
		int count = contourLines.size();
		contourTA = new JCShape3D[count];

		ArrayList pointList		= null;
		ArrayList colorList		= null;
		ContourLine contourLine	= null;
		Point3d point			= null;
		Color3f fillColor		= null;
		ContourSegment[] segmentsArray		= null;
		LinkedList segments = null;
		int total = 0;

		for (int index = 0; index < count; index++){
			contourLine = (ContourLine)contourLines.get(index);
			segments = contourLine.getSegments();
			total = segments.size();
			segmentsArray = new ContourSegment[total];
			segments.toArray(segmentsArray);
			pointList = new ArrayList();
			colorList = new ArrayList();

			// each segment becomes a degenerate triangle drawn in line mode
			for (int i = 0; i < total - 1; i++) {
				point = new Point3d(segmentsArray[i].getPoint());
				fullMatrix.transform(point);
				fillColor = new Color3f(color);
				pointList.add(point);
				colorList.add(fillColor);
				point = new Point3d(segmentsArray[i + 1].getPoint());
				fullMatrix.transform(point);
				fillColor = new Color3f(color);
				pointList.add(point);
				colorList.add(fillColor);
				pointList.add(point);
				colorList.add(fillColor);
			}
			pt3d = new Point3d[pointList.size()];
			color3f = new Color3f[colorList.size()];
			pointList.toArray(pt3d);
			colorList.toArray(color3f);
			geom3d = new TriangleArray(pt3d.length,
								TriangleArray.COORDINATES | TriangleArray.COLOR_3);
			geom3d.setCoordinates(0, pt3d);
			geom3d.setColors(0, color3f);
			// capabilities for reading the geometry back
			geom3d.setCapability(TriangleArray.ALLOW_COUNT_READ);
			geom3d.setCapability(TriangleArray.ALLOW_FORMAT_READ);
			geom3d.setCapability(TriangleArray.ALLOW_COORDINATE_READ);
			app		= new JCAppearance();
			pa		= app.getPolygonAttributes();
			// If the appearance already carries polygon attributes, they are changed in place;
			// otherwise the new set is attached below.
			if (pa == null)
				pa = new PolygonAttributes();
			// CULL_NONE keeps the lines visible from either side, and the offset shifts them in
			// depth against coplanar geometry.
			pa.setCullFace(PolygonAttributes.CULL_NONE);
			pa.setPolygonMode(PolygonAttributes.POLYGON_LINE);
			pa.setPolygonOffset(DEFAULT_POLYGON_OFFSET);
			if (app.getPolygonAttributes() == null)
				app.setPolygonAttributes(pa);
			contourTA[index] = new JCShape3D(geom3d,app);
			addChild(contourTA[index]);
		}
		// After compile, only capabilities set beforehand, such as the geometry reads above,
		// remain usable.
		compile();
	}


	private void setShape3DVisible(JCShape3D s3d, boolean fState) {
		JCRenderingAttributes ra;

		if (s3d == null)
			return;
		ra = (JCRenderingAttributes)((JCAppearance)s3d.getAppearance()).getRenderingAttributes();
		// An appearance without rendering attributes is left unchanged.
		if (ra != null)
			ra.setVisible(fState);
	}

	public void setContourSurfaceVisible(boolean fState)  {
		if (contourTA == null)
			return;

		int nsize	= contourTA.length;

		for (int i = 0; i < nsize; i++)
			setShape3DVisible(contourTA[i],fState);
	}

	private void setPolygonOffset(JCShape3D shape3d, float offset) {
		Appearance		app = shape3d.getAppearance();

		PolygonAttributes pa = app.getPolygonAttributes();

		if (pa == null)
			pa = new PolygonAttributes();
		pa.setPolygonOffset(offset);
		if (app.getPolygonAttributes() == null)
			app.setPolygonAttributes(pa);
	}

	public void setPolygonOffset(float offset) {
		if (contourTA == null)
			return;

		int nsize = contourTA.length;

		for (int i=0; i < nsize; i++)
			setPolygonOffset(contourTA[i],offset);
	}

	public float getPolygonOffset() {
		float			offset = 0.0f;
		PolygonAttributes pa = null;

		// setPolygonOffset gives every shape the same value, so the first shape stands for all of
		// them; 0 is returned while contourTA is null.
		if (contourTA != null) {
			Appearance		app = contourTA[0].getAppearance();
			pa = app.getPolygonAttributes();

			if (pa != null)
				offset = pa.getPolygonOffset();
		}

		return offset;
	}
}
