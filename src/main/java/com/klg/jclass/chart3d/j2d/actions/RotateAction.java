package com.klg.jclass.chart3d.j2d.actions;

import javax.vecmath.Matrix4d;

/**
 * Rotation angles of the chart view. extractAngles reads them back from a rotation matrix
 * built as rotX(x) * rotY(y) * rotZ(z) (the way the plot cube is turned); the angles are in
 * degrees, y between -90 and 90.
 */
public class RotateAction {

	protected double xRotation = 0.0;
	protected double yRotation = 0.0;
	protected double zRotation = 0.0;

	public RotateAction() {
	}

	public void extractAngles(Matrix4d m) {
		// Clamped because rounding can push the entry just past ±1, where asin returns NaN.
		double sy = Math.max(-1.0, Math.min(1.0, m.m02));
		yRotation = Math.toDegrees(Math.asin(sy));
		// Away from ±1 the cosine of y is not zero, so x and z follow from the third column and
		// the first row.
		if (Math.abs(sy) < 1.0 - 1e-9) {
			xRotation = Math.toDegrees(Math.atan2(-m.m12, m.m22));
			zRotation = Math.toDegrees(Math.atan2(-m.m01, m.m00));
		}
		else {
			// gimbal lock: only x + z (or x - z) is known; put it all into x
			xRotation = Math.toDegrees(Math.atan2(m.m21, m.m11));
			// E.g. y = 90, x = 30, z = 20 reads back as x = 50, z = 0.
			zRotation = 0.0;
		}
	}

	public double getXRotation() { return xRotation; }

	public double getYRotation() { return yRotation; }

	public double getZRotation() { return zRotation; }
}
