package com.klg.jclass.chart3d;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.TextLayout;
import java.io.Serializable;
import java.util.ArrayList;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point2d;
import javax.vecmath.Point4d;
import javax.vecmath.Vector3d;

/**
 * Lays out the axis annotation on the plot cube edges; the subclass draws it. Each edge has a
 * frame (getEdgeMatrix): x runs along the edge from -1 to 1, y points away from the cube and z
 * completes the frame; the edge numbering is that of Cube. Sizes in cube units are font cube
 * sizes times 0.002.
 */
public abstract class Anno implements Serializable {

	protected JCChart3dArea area;

	protected Matrix4d matrix = new Matrix4d();
	protected Matrix4d axisMatrix = new Matrix4d();
	protected Matrix4d edgeMatrix = new Matrix4d();
	protected Matrix4d justifyMatrix = new Matrix4d();
	protected Matrix4d orientationMatrix = null;
	protected Matrix4d planeMatrixInit = null;
	protected Point4d[] u = null;
	protected Vector3d[] v = null;

	protected Anno(JCChart3dArea area) {
		this.area = area;
		matrix.setIdentity();
		axisMatrix.setIdentity();
		edgeMatrix.setIdentity();
		justifyMatrix.setIdentity();
	}

	public JCChart3dArea getChart3dArea() {
		return area;
	}

	/**
	 * Draws the annotation of all axes.
	 */
	public abstract void draw3dAnno(Graphics g);

	/**
	 * The frame of an edge, placed at the edge in plot cube coordinates.
	 */
	protected Matrix4d getEdgeMatrix(int edge) {
		double[] c = Cube.getEdgeCentre(edge);
		double[] s = scales();
		Matrix4d m = new Matrix4d();
		m.setIdentity();
		// edge / 4 picks the axis the edge runs along: edges 0 to 3 give x, 4 to 7 give y, 8 to 11
		// give z.
		int axis = edge / 4;
		Vector3d x = new Vector3d();
		Vector3d y = new Vector3d();
		switch (axis) {
			case 0:
				x.set(1, 0, 0);
				// The frame's y takes the sign of the edge centre so it points away from the cube.
				// For edge 0, centre (0, -1, -1), y becomes (0, -1, 0).
				y.set(0, c[1] < 0 ? -1 : 1, 0);
				break;
			case 1:
				x.set(0, 1, 0);
				y.set(c[0] < 0 ? -1 : 1, 0, 0);
				break;
			default:
				x.set(0, 0, 1);
				y.set(c[0] < 0 ? -1 : 1, 0, 0);
				break;
		}
		Vector3d z = new Vector3d();
		// z = x cross y keeps the frame right-handed. For example, x (1, 0, 0) and y (0, -1, 0)
		// give z (0, 0, -1).
		z.cross(x, y);
		m.m00 = x.x; m.m10 = x.y; m.m20 = x.z;
		m.m01 = y.x; m.m11 = y.y; m.m21 = y.z;
		m.m02 = z.x; m.m12 = z.y; m.m22 = z.z;
		// The unit cube centre is multiplied by the normalized axis scales so the frame sits on
		// the scaled cube. Without a plot cube the scales are 1, 1, 1.
		m.m03 = c[0] * s[0];
		m.m13 = c[1] * s[1];
		m.m23 = c[2] * s[2];
		return m;
	}

	private double[] scales() {
		JCPlotCube cube = (area == null) ? null : area.getPlotCube();
		if (cube == null)
			return new double[] { 1, 1, 1 };
		return new double[] { cube.getXNormalizedScale(), cube.getYNormalizedScale(), cube.getZNormalizedScale() };
	}

	/**
	 * The direction of an edge's axis on screen (x right, y down), from the view rotation.
	 */
	protected Point2d findEdgeDxDy(int edge) {
		Matrix4d rotation = area.getTransform().getRotation();
		switch (edge / 4) {
			// A rotation column is the rotated unit axis. Its y component is negated because
			// screen y runs down.
			case 0: return new Point2d(rotation.m00, -rotation.m10);
			case 1: return new Point2d(rotation.m01, -rotation.m11);
			default: return new Point2d(rotation.m02, -rotation.m12);
		}
	}

	/**
	 * Text along an edge that runs more up and down than across the screen is set vertical.
	 */
	protected void determineVertical(int edge, Justify justify) {
		Point2d d = findEdgeDxDy(edge);
		justify.setVertical(Math.abs(d.y) > Math.abs(d.x));
	}

	/**
	 * Places a label of the given width (cube units) at its tick: turned by the justify's
	 * quarter-turn code, centred on the tick, and moved past the tick (dScale long) to the side
	 * the tick points to.
	 */
	protected Matrix4d getJustifyMatrix(double dScale, double dWidthInCube, Justify justify) {
		justifyMatrix.setIdentity();
		// The label is pushed 1.5 tick lengths away from the edge, up or down as the justify says.
		double offset = 1.5 * dScale;
		Transform.translateMatrix(justifyMatrix, 0, justify.isAbove() ? -offset : offset, 0);
		// Code 1 leaves the label unturned. Any other code is passed on to rotateMatrix.
		if (justify.getRotate() != 1)
			Transform.rotateMatrix(justifyMatrix, justify.getRotate(), 3);
		// Moving back by half the width centres the label on its tick.
		Transform.translateMatrix(justifyMatrix, -dWidthInCube / 2, 0, 0);
		return justifyMatrix;
	}

	/**
	 * Width of a text in the axis's cube font units: its advance scaled so that the annotation
	 * height (the text's own height for a title) equals the font cube size.
	 */
	protected double cubeTextWidth(Graphics g, JCAxis axis, String str, boolean bTitle, boolean bBold) {
		if (g == null || axis == null || str == null || str.length() == 0)
			return 0.0;
		Font font = bTitle ? axis.getTitleFont() : axis.getAnnoFont();
		if (font == null)
			return 0.0;
		if (bBold)
			font = font.deriveFont(Font.BOLD);
		TextLayout layout = new TextLayout(str, font, ((Graphics2D) g).getFontRenderContext());
		// All value labels share the handler's annotation height, so they scale alike. A title
		// uses its own bounds height.
		double height = bTitle ? layout.getBounds().getHeight() : axis.getAnnoHandler().getAnnoHeight();
		// A zero height would divide by zero below.
		if (height <= 0)
			return 0.0;
		int size = bTitle ? axis.getTitleFontCubeSize() : axis.getAnnoFontCubeSize();
		// For example, an advance of 40 px, a height of 10 px and a cube size of 20 give 80. Times
		// 0.002 that is 0.16 cube units.
		return layout.getAdvance() * size / height;
	}

	/**
	 * Widens the axis dataport at one end (atMin) when the end label, centred on its tick,
	 * would reach past eMin or eMax; r is the half length of the edge in cube units. Returns
	 * whether the dataport changed.
	 */
	protected boolean extendAxisDataport(Graphics g, JCAxis axis, JCBox rcClip, double r,
			boolean vert, boolean atMin, double eMin, double eMax) {
		ArrayList labels = axis.getAnnoHandler().getValueLabels();
		if (labels == null || labels.size() == 0 || r <= 0)
			return false;
		// The first label is checked at the min end and the last label at the max end.
		JCValueLabel label = (JCValueLabel) labels.get(atMin ? 0 : labels.size() - 1);
		// Vertical text covers its font cube size along the edge. Other text covers its bold
		// width.
		double half = vert ? axis.getAnnoFontCubeSize() * 0.002 / 2
				: 0.002 * cubeTextWidth(g, axis, label.getLabel(), false, true) / 2;
		double min = axis.getDataportMin();
		double max = axis.getDataportMax();
		// An empty or reversed dataport would divide by zero.
		if (max <= min)
			return false;
		// This maps the value onto -r..r. With r 1 and dataport 0..10, the value 10 lands at 1.
		double pos = -r + 2 * r * (label.getValue() - min) / (max - min);
		double over = atMin ? eMin - (pos - half) : (pos + half) - eMax;
		if (over <= 0)
			return false;
		// This turns the overshoot from cube units back into data units. An overshoot of 0.1 with
		// r 1 and a range of 10 adds 0.5.
		double extra = over * (max - min) / (2 * r);
		if (atMin)
			axis.setDataport(min - extra, max);
		else
			axis.setDataport(min, max + extra);
		return true;
	}
}
