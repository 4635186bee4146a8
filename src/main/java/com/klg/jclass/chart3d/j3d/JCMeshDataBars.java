/*
 * Builds one bar for each grid point as a box whose polygons are either drawn as lines or filled
 * for zones, reusing the JCDataBars set-up and replacing only how a single bar is made. The bar's
 * base and top are moved into chart space, and the bar's height is the difference of their
 * transformed z values. The bar keeps the point number as user data, and it gets a flat, unlit
 * color.
 */
package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.Chart3dGridData;
import com.klg.jclass.chart3d.JCBar;

import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.PolygonAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

public class JCMeshDataBars extends JCDataBars {

public JCMeshDataBars(JCBar bar, Matrix4d m4d,
					Chart3dGridData griddata,
					boolean coloredge,
					Color3f fillcolor, boolean makezone) {
	super(bar, m4d, griddata, coloredge, fillcolor, makezone);
}

protected JCShape3D createDataBar(Matrix4d m4d, double x, double y,
								double zbase, Color3f color, double size,
								double depth, Color3f coloredge,
								boolean makezone, int num) {
	Point3d u_bottom;
	Point3d u_top;
	double z = 0;

	u_bottom = new Point3d(x, y, 0);
	m4d.transform(u_bottom);
	u_top = new Point3d(x, y, zbase);
	m4d.transform(u_top);
	// A negative height means the top lies below the base. For example, if the base z is 0.2 and
	// the top z is -0.1, then z is -0.3, and the bar is built up from the top point with height
	// 0.3.
	z = u_top.z - u_bottom.z;

	JCBarQA bar;
	if (z >= 0) {
		// Without a given color, a bar that rises takes the shaded top elevation color and a bar
		// that falls takes the shaded bottom color.
		if (color == null)
			color = new Color3f(dataView.getElevation().getShadedTopColor());
		bar = new JCBarQA(u_bottom, size, depth, z, color);
	} else {
		if (color == null)
			color = new Color3f(dataView.getElevation().getShadedBottomColor());
		bar = new JCBarQA(u_top, size, depth, -z, color);
	}
	JCShape3D shape;
	shape = new JCShape3D(bar.getGeometryArray());
	shape.setUserData(new Integer(num));
	JCAppearance appearance = new JCAppearance();
	JCPolygonAttributes polygonAttributes = new JCPolygonAttributes();
	// Zone bars are filled with back-face normals flipped. All other bars are drawn as outlines,
	// with the inherited polygonOffset applied to their depth.
	if (makezone) {
		polygonAttributes.setPolygonMode(PolygonAttributes.POLYGON_FILL);
		polygonAttributes.setBackFaceNormalFlip(true);				
	}
	else {
		polygonAttributes.setPolygonMode(PolygonAttributes.POLYGON_LINE);
		polygonAttributes.setPolygonOffset(polygonOffset);			
	}
	appearance.setPolygonAttributes(polygonAttributes);
	JCRenderingAttributes renderAttribs = new JCRenderingAttributes();
	renderAttribs.setVisible(true);
	appearance.setRenderingAttributes(renderAttribs);
	JCMaterial material = new JCMaterial(color, 5);
	// With lighting off, the color set in the flat-shaded coloring attributes below is what shows
	// on the bar.
	material.setLightingEnable(false);
	colorAttrib =
		new JCColoringAttributes();
	colorAttrib.setColor(color);
	colorAttrib.setShadeModel(
		ColoringAttributes.SHADE_FLAT);
	appearance.setMaterial(material);
	appearance.setColoringAttributes(colorAttrib);

	shape.setAppearance(appearance);
	return shape;

}
}
