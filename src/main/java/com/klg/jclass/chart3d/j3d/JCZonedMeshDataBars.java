/*
 * Builds one wireframe bar as a stack of segments split at the contour levels, passing each
 * segment the fill colour of a contour style. Segment heights are differences of z values after
 * the data points go through the matrix. The segments are gathered in a list, merged into one
 * shape, and given a flat, unlit line appearance in barColor.
 */
package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.Chart3dGridData;
import com.klg.jclass.chart3d.JCBar;
import com.klg.jclass.chart3d.JCContourLevels;
import com.klg.jclass.chart3d.JCContourStyle;

import java.awt.Color;
import java.util.ArrayList;

import javax.media.j3d.TriangleArray;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

public class JCZonedMeshDataBars extends JCDataBars{

	public JCZonedMeshDataBars(JCBar bar, 
		Matrix4d matrix, Chart3dGridData data,
		boolean inverse, Color3f baseColor) {
		super(bar, matrix, data, inverse, baseColor, false);
	}

	/**
	 * Stacks upward from zero when zbase is zero or more, and downward otherwise. Example with
	 * levels {-5, 0, 10, 20} and zbase 15: -5 is skipped, segments 0→0 and 0→10 take the second
	 * and third styles' colours, the loop breaks at 20, and the closing segment 10→15 takes the
	 * fourth style's colour.
	 */
	protected JCShape3D createDataBar(Matrix4d matrix,
		double xd, double yd, double zbase, Color3f baseColor,
		double barSpacingX, double barSpacingY, Color3f barColor, 
		boolean inverse, int barIndex) {

		JCShape3D barShape = null; 
		ArrayList geometries = new ArrayList();

		Point3d basePoint = null;
		Color3f contourColor = null;
		TriangleArray tri = null;
		double zinc = 0;

		JCContourLevels contourLevels = contour.getContourLevels();
		int	numLevels = contourLevels.getNumLevels();
		double[] levelsAry = contourLevels.getLevels();
		ArrayList contourStyles = contour.getContourStyles();
		// This seed colour is used only when there are no levels, since the loops replace it on
		// every pass.
		Color ccolor = ((JCContourStyle)contourStyles.get(
							contour.contourIndex(0))).
							getFillStyle().getColor();
		// AWT components run 0–255 while Color3f takes 0–1, so 255 becomes 1.0 and 128 about
		// 0.502.
		contourColor = new Color3f(ccolor.getRed()/255.f,
											ccolor.getGreen()/255.f,
											ccolor.getBlue()/255.f);
		basePoint = new Point3d(xd, yd, 0.);
		matrix.transform(basePoint);

		// The first segment gets top set, later loop segments get both flags clear, and the
		// closing segment gets bottom set; JCBarTA receives these flags unchanged.
		boolean bottom = false;
		boolean top = true;
		if (zbase >= 0) {
			for (int i = 0; i < numLevels; i++) {
				ccolor = ((JCContourStyle)contourStyles.get(
							contour.contourIndex(i))).
							getFillStyle().getColor();
				contourColor = new Color3f(ccolor.getRed()/255.f,
											ccolor.getGreen()/255.f,
											ccolor.getBlue()/255.f);
				// The colour is updated before this test, so the level that stops the loop still
				// colours the closing segment.
				if (levelsAry[i] >= zbase) {
					break;
				} else if (levelsAry[i] < 0) {
					// Levels below zero lie under this bar's base and are skipped.
					continue;
				}
				Point3d topPoint = new Point3d(xd, yd, levelsAry[i]);
				matrix.transform(topPoint);
				zinc = topPoint.z - basePoint.z;
				tri = (new JCBarTA(basePoint, barSpacingX, barSpacingY, zinc,
					contourColor, bottom, top)).getGeometryArray();
				geometries.add(tri);
				basePoint = topPoint;
				bottom = false;
				top = false;
			}
			Point3d topPoint = new Point3d(xd, yd, zbase);
			matrix.transform(topPoint);
			zinc = topPoint.z - basePoint.z; //topPoint, in fact, at top
			tri = (new JCBarTA(basePoint, barSpacingX, barSpacingY, zinc,
				contourColor, true, false)).getGeometryArray();
			geometries.add(tri);
		} else {
			// Levels run from the highest down and those above zero are skipped, so segments grow
			// away from zero as in the positive case.
			for (int i = numLevels-1; i >= 0; i--) {
				ccolor = ((JCContourStyle)contourStyles.get(
						contour.contourIndex(i))).
						getFillStyle().getColor();
				contourColor = new Color3f(ccolor.getRed()/255.f,
											ccolor.getGreen()/255.f,
											ccolor.getBlue()/255.f);
				if (levelsAry[i] <= zbase) {
					break;
				} else if (levelsAry[i] > 0) {
					continue;
				}
				Point3d topPoint = new Point3d(xd, yd, levelsAry[i]);
				matrix.transform(topPoint);
				zinc = topPoint.z - basePoint.z;
				// Built from its lower end, topPoint, with the negated difference as its height.
				tri = (new JCBarTA(topPoint, barSpacingX, barSpacingY, -zinc,
					contourColor, bottom, top)).getGeometryArray();
				geometries.add(tri);
				basePoint = topPoint;
				bottom = false;
				top = false;
			}
			Point3d topPoint = new Point3d(xd, yd, zbase);
			matrix.transform(topPoint);
 			zinc = topPoint.z - basePoint.z;
			tri = (new JCBarTA(topPoint, barSpacingX, barSpacingY, -zinc,
				contourColor, true, false)).getGeometryArray();
			geometries.add(tri);
		}
		// The closing segment is always added, so the list is never empty.
		barShape = new JCShape3D((TriangleArray)geometries.get(0)); 
		for (int i = 1, ni = geometries.size(); i < ni; i++) {
			barShape.addGeometry((TriangleArray)geometries.get(i));
		}
		barShape.setUserData(new Integer(barIndex));

		JCAppearance shapeAppearance = new JCAppearance();
		JCPolygonAttributes pa = new JCPolygonAttributes();
		pa.setPolygonMode(JCPolygonAttributes.POLYGON_LINE);
		pa.setPolygonOffset(polygonOffset);
		shapeAppearance.setPolygonAttributes(pa);
		JCRenderingAttributes ra = new JCRenderingAttributes();
		ra.setVisible(true);
		shapeAppearance.setRenderingAttributes(ra);
		JCMaterial materialAttrib = new JCMaterial(barColor, 5);
		materialAttrib.setLightingEnable(false);
		// This goes into the inherited field, so each call replaces it.
		colorAttrib = new JCColoringAttributes();
		colorAttrib.setColor(barColor);
		colorAttrib.setShadeModel(JCColoringAttributes.SHADE_FLAT);
		shapeAppearance.setMaterial(materialAttrib);
		shapeAppearance.setColoringAttributes(colorAttrib);

		barShape.setAppearance(shapeAppearance);

		return barShape;
	}
}
