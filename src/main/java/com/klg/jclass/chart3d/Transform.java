package com.klg.jclass.chart3d;

import java.awt.Graphics;
import java.io.Serializable;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point4d;

/**
 * The chart's matrices. The absolute matrix takes data coordinates into plot cube coordinates:
 * the dataport of each axis onto -s..s, s being the plot cube's normalized scale of that axis.
 * The rotation is that of the view: rotX(x - 90) * rotY(y) * rotZ(z), angles in degrees.
 * The static helpers change a matrix in its own (local) frame, that is they multiply on the
 * right.
 */
public class Transform implements Serializable {

	protected JCChart3dArea area;
	protected Matrix4d absolute = new Matrix4d();
	protected Matrix4d inverseAbsolute = new Matrix4d();
	protected Matrix4d rotation = new Matrix4d();
	protected Matrix4d perspective = new Matrix4d();

	public Transform(JCChart3dArea area) {
		this.area = area;
		absolute.setIdentity();
		inverseAbsolute.setIdentity();
		rotation.setIdentity();
		perspective.setIdentity();
	}

	public void computeTransformations(Graphics g) {
		JCView3d view = (area == null) ? null : area.getView3d();
		rotation.setIdentity();
		if (view != null) {
			Matrix4d r = new Matrix4d();
			// Each mul multiplies on the right, so a point is turned about z first, then y, then
			// x.
			r.rotX(Math.toRadians(view.getXRotation() - 90.0));
			rotation.mul(r);
			r.rotY(Math.toRadians(view.getYRotation()));
			rotation.mul(r);
			r.rotZ(Math.toRadians(view.getZRotation()));
			rotation.mul(r);
		}
		absolute.setIdentity();
		// Without an area only the rotation is worked out.
		if (area == null)
			return;
		JCPlotCube cube = area.getPlotCube();
		double[] s = new double[] { 1.0, 1.0, 1.0 };
		if (cube != null) {
			s[0] = cube.getXNormalizedScale();
			s[1] = cube.getYNormalizedScale();
			s[2] = cube.getZNormalizedScale();
		}
		for (int i = 0; i < 3; i++) {
			JCAxis axis = area.getAxis(i + 1);
			double min = (axis == null) ? -1.0 : axis.getDataportMin();
			double max = (axis == null) ? 1.0 : axis.getDataportMax();
			// A zero-width dataport is given a range of 1 to avoid dividing by zero.
			double range = (max - min == 0.0) ? 1.0 : max - min;
			double factor = 2.0 * s[i] / range;
			absolute.setElement(i, i, factor);
			// Example: a dataport from 0 to 10 with scale 1 gives factor 0.2 and offset -1, so 0
			// maps to -1 and 10 maps to 1.
			absolute.setElement(i, 3, -s[i] - min * factor);
		}
		// This must come after the matrix is filled in. The matrix is diagonal with a translation,
		// so it inverts while no scale is 0.
		inverseAbsolute.invert(absolute);
	}

	public Matrix4d getAbsolute() { return absolute; }

	/**
	 * From plot cube coordinates back to data coordinates.
	 */
	public Transform3D getInverseAbsolute() {
		// A new Transform3D is built on each call.
		return new Transform3D(inverseAbsolute);
	}

	public Matrix4d getRotation() { return rotation; }

	public Matrix4d getPerspective() { return perspective; }

	/**
	 * The matrix annotation text is laid out with: the view rotation.
	 */
	public Matrix4d getTextView() { return rotation; }

	public static void scaleMatrix(Matrix4d m, double sx, double sy, double sz) {
		Matrix4d s = new Matrix4d();
		s.setIdentity();
		s.m00 = sx;
		s.m11 = sy;
		s.m22 = sz;
		m.mul(s);
	}

	public static void translateMatrix(Matrix4d m, double dx, double dy, double dz) {
		Matrix4d t = new Matrix4d();
		t.setIdentity();
		t.m03 = dx;
		t.m13 = dy;
		t.m23 = dz;
		m.mul(t);
	}

	/**
	 * Turns m about one of its own axes (1 x, 2 y, 3 z) by a quarter-turn code: 1 none, 2 a
	 * quarter turn, 3 a half turn, 4 three quarters.
	 */
	public static void rotateMatrix(Matrix4d m, int quarterTurns, int axis) {
		// Code 1 gives 0, 2 gives pi/2, 4 gives 3pi/2.
		double angle = Math.PI / 2.0 * (quarterTurns - 1);
		Matrix4d r = new Matrix4d();
		switch (axis) {
			case 1: r.rotX(angle); break;
			case 2: r.rotY(angle); break;
			// Any axis code other than 1 or 2 turns about z.
			default: r.rotZ(angle); break;
		}
		// Multiplying on the right turns m in its own frame.
		m.mul(r);
	}

	public static void transformPoint(Matrix4d m, Point4d p) {
		m.transform(p);
	}
}
