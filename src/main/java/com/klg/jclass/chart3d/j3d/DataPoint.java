/*
 * Builds one chart data marker as a transform group holding a pickable shape placed at a data
 * position. Each of the three constructors tags the shape with the caller's user data and turns on
 * pick reporting and full-intersection picking, so a pick result can lead back to the data point.
 * They differ in the shape they take and in whether a scale and a quarter turn about x are
 * applied.
 */
package com.klg.jclass.chart3d.j3d;

import com.sun.j3d.utils.geometry.Primitive;
import com.sun.j3d.utils.geometry.Sphere;
import com.sun.j3d.utils.picking.PickTool;

import javax.media.j3d.Appearance;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

class DataPoint extends JCTransformGroup {
    public DataPoint(double radius, Point3d position, Color3f surfaceColor, Object userData) {
	Appearance ap = new Appearance();
	ap.setMaterial(new JCMaterial(surfaceColor, 64.0f));

	// turn on visibility
	JCRenderingAttributes ra = new JCRenderingAttributes();
	// Vertex colors are ignored so that lighting takes its color from the material.
	ra.setIgnoreVertexColors(true);
	ra.setVisible(true);
	ap.setRenderingAttributes(ra);

	// set the surface color
	JCColoringAttributes ca = new JCColoringAttributes();
	ca.setColor(surfaceColor);
	ca.setShadeModel(javax.media.j3d.ColoringAttributes.NICEST);
	ap.setColoringAttributes(ca);

	// Normals are generated because the material lighting needs them to shade the sphere.
	Sphere sphere = new Sphere((float)radius,
		 Sphere.GENERATE_NORMALS,
		 ap);
	sphere.getShape().setUserData(userData);
	// Capabilities have to be set before the node is live or compiled.
	sphere.getShape().setCapability(Shape3D.ENABLE_PICK_REPORTING);
	PickTool.setCapabilities(sphere.getShape(), 
				 PickTool.INTERSECT_FULL);

	// create transform and apply translation
	Transform3D point_tr = new Transform3D();
	point_tr.set(new Vector3d(position));
      	setTransform(point_tr);
	addChild(sphere);
    }

    public DataPoint(Primitive shape, double scale,
		     Point3d position, Color3f surfaceColor,
		     Object userData) {

	Appearance appearance = new Appearance();
	// setup color
	JCColoringAttributes coloringAttributes = 
		new JCColoringAttributes();
	coloringAttributes.setColor(surfaceColor);
	coloringAttributes.setShadeModel(javax.media.j3d.ColoringAttributes.NICEST);
	appearance.setColoringAttributes(coloringAttributes);
	// set the material
	JCMaterial material = 
		 new JCMaterial(surfaceColor, 64.0f);
	appearance.setMaterial(material);

	shape.setAppearance(appearance);
	shape.getShape(0).setUserData(userData);
	shape.getShape(0).setCapability(Shape3D.ENABLE_PICK_REPORTING);
	PickTool.setCapabilities(shape.getShape(0), 
				 PickTool.INTERSECT_FULL);

	// create transform and apply translation
	Transform3D point_tr = new Transform3D();
	// set replaces the whole matrix with a pure translation, so it must come first; setScale and
	// setRotation below keep that translation.
	point_tr.set(new Vector3d(position));
	point_tr.setScale(scale);
	// A quarter turn about x carries the shape's y axis onto z.
	point_tr.setRotation(new AxisAngle4d(1.0, 0.0, 0.0, Math.PI/2.0));
	setTransform(point_tr);
	addChild(shape);
    }

    public DataPoint(Shape3D shape, double scale,
		     Point3d position, Object userData) {

	shape.setUserData(userData);
	shape.setCapability(Shape3D.ENABLE_PICK_REPORTING);
	PickTool.setCapabilities(shape, PickTool.INTERSECT_FULL);

	// create transform and apply translation
	Transform3D point_tr = new Transform3D();
	point_tr.set(new Vector3d(position));
	// setRotation and setScale each keep the other's component, so this order gives the same
	// matrix as the second constructor.
	point_tr.setRotation(new AxisAngle4d(1.0, 0.0, 0.0, Math.PI/2.0));
	point_tr.setScale(scale);
	setTransform(point_tr);

	addChild(shape);
    }
}
