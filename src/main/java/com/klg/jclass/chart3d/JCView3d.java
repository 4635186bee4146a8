package com.klg.jclass.chart3d;

/**
 * The view of the plot cube: rotation about x, y and z in degrees, and the perspective (half
 * the distance from the eye to the cube centre).
 */
public class JCView3d extends ParentTrackChange {

	/**
	 * Transform subtracts 90 from the x rotation, so an x rotation of 90 adds no turn about x.
	 */
	protected double xRotation = 45.0;
	protected double yRotation = 0.0;
	protected double zRotation = 45.0;
	protected double perspective = 2.5;

	public JCView3d() {
	}

	public JCView3d(double xRotation, double yRotation, double zRotation, double perspective) {
		this.xRotation = xRotation;
		this.yRotation = yRotation;
		this.zRotation = zRotation;
		this.perspective = perspective;
	}

	public double getXRotation() { return xRotation; }

	public void setXRotation(double xRotation) {
		// Each setter reports a change even for the same value. Angles are not limited to a range.
		this.xRotation = xRotation;
		callParentSetChanged(true, 2);
	}

	public double getYRotation() { return yRotation; }

	public void setYRotation(double yRotation) {
		this.yRotation = yRotation;
		callParentSetChanged(true, 2);
	}

	public double getZRotation() { return zRotation; }

	public void setZRotation(double zRotation) {
		this.zRotation = zRotation;
		callParentSetChanged(true, 2);
	}

	public double getPerspective() { return perspective; }

	public void setPerspective(double perspective) {
		this.perspective = perspective;
		callParentSetChanged(true, 2);
	}
}
