/*
 * Builds Java 3D scene-graph nodes for axis annotation on the plot cube: value labels, tick marks
 * and axis titles. It also copies the cube's current rotation back into the chart view. draw3dAnno
 * clears the cube's annotation, then calls draw3dAxis for axes 3, 1 and 2. For each annotated
 * edge, draw3dAxis sets edgeMatrix, derives an orientation matrix and places each in-range label
 * along the edge. addTickMarks and cubeDrawString each append a TransformGroup to a per-edge list,
 * which is wrapped in one branch group and added to the cube. The inherited matrices and point
 * arrays are reused scratch state that each call overwrites.
 */
package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.Anno;
import com.klg.jclass.chart3d.Chart3dAnnoHandler;
import com.klg.jclass.chart3d.JCAxis;
import com.klg.jclass.chart3d.JCValueLabel;
import com.klg.jclass.chart3d.Justify;
import com.klg.jclass.chart3d.Transform;
import com.klg.jclass.chart3d.j2d.actions.RotateAction;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.media.j3d.Font3D;
import javax.media.j3d.FontExtrusion;
import javax.media.j3d.LineArray;
import javax.media.j3d.Material;
import javax.media.j3d.Text3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Point4d;
import javax.vecmath.Vector3d;

class AnnoJava3d extends Anno {

	protected AnnoJava3d(JCChart3dAreaJava3d area) {
		super(area);
	}

	/**
	 * Reads the rotation held by the plot cube's TransformGroup, turns it into three angles with
	 * RotateAction and stores them on View3d, adding 90.0 to X; an extracted X of -90 becomes 0.
	 */
	protected void updateChart3dRotation() {
		double x = 0;
		double y = 0;
		double z = 0;
		TransformGroup transformGroup = (((JCPlotCubeJava3d) ((JCChart3dAreaJava3d) area).getPlotCube())
				.getTransformGroup());

		Transform3D curTransform = new Transform3D();
		transformGroup.getTransform(curTransform);
		Matrix3d curMatrix = new Matrix3d();
		curTransform.get(curMatrix);

		// Only the 3x3 rotation is copied into an identity 4x4, so no translation reaches
		// extractAngles.
		Matrix4d matrix = new Matrix4d();
		matrix.setIdentity();
		matrix.setRotation(curMatrix);
		RotateAction rotateAction = new RotateAction();
		rotateAction.extractAngles(matrix);
		x = rotateAction.getXRotation();
		y = rotateAction.getYRotation();
		z = rotateAction.getZRotation();
		area.getView3d().setXRotation(x + 90.0);
		area.getView3d().setYRotation(y);
		area.getView3d().setZRotation(z);
	} // end public void updateChart3dRotation() {

	/**
	 * Calls extendAxisDataport once with the flag true and once with it false, and reports true
	 * whatever those calls change.
	 */
	public boolean adjustDataport(Graphics g, JCAxis axis, com.klg.jclass.chart3d.JCBox rcClip, int index, double r,
			boolean vert, Justify justify, double eMin, double eMax) {
		extendAxisDataport(g, axis, rcClip, r, vert, true, eMin, eMax);
		extendAxisDataport(g, axis, rcClip, r, vert, false, eMin, eMax);

		return true;
	}

	/**
	 * Precondition: edgeMatrix must already hold this edge's matrix, because it is multiplied in
	 * below. Edges 0 to 11 are handled; any other edge leaves the orientation at identity and dx
	 * and dy at 0. Returns the shared orientationMatrix, so a later call overwrites the result.
	 */
	public Matrix4d getOrientationMatrix(int edge, Justify justify) {
		Transform transform = area.getTransform();

		Matrix4d rotation = transform.getRotation();

		if (orientationMatrix == null) {
			orientationMatrix = new Matrix4d();
		}

		// Matrix and flags are reset so nothing from the previous edge carries over.
		orientationMatrix.setIdentity();

		justify.setFlipX(false);
		justify.setFlipY(false);
		justify.setSpinTitle(false);

		// Built only while the field is null: a Y flip, then the perspective, then the rotation.
		// Later calls reuse the cached product.
		if (planeMatrixInit == null) {
			planeMatrixInit = new Matrix4d();
			planeMatrixInit.setIdentity();
			Transform.scaleMatrix(planeMatrixInit, 1, -1, 1);
			planeMatrixInit.mul(transform.getPerspective());
			planeMatrixInit.mul(rotation);
		}
		// Maps the edge's local frame into projected space, so the unit points below show where
		// each local axis points on screen.
		matrix.mul(planeMatrixInit, edgeMatrix);

		// Transform the origin and the unit axis points to get the
		// edge's axis directions on screen.

		if (u == null) {
			u = new Point4d[4];
			for (int i = 0; i < 4; i++) {
				u[i] = new Point4d();
			}
		}
		u[0].set(0, 0, 0, 1);
		u[1].set(1, 0, 0, 1);
		u[2].set(0, 1, 0, 1);
		u[3].set(0, 0, 1, 1);

		Transform.transformPoint(matrix, u[0]);
		Transform.transformPoint(matrix, u[1]);
		Transform.transformPoint(matrix, u[2]);
		Transform.transformPoint(matrix, u[3]);

		if (v == null) {
			v = new Vector3d[3];
			for (int i = 0; i < 3; i++) {
				v[i] = new Vector3d();
			}
		}

		// Differences from the projected origin give the screen directions of local X, Y and Z.
		// They are normalized so that comparing z values compares direction, not length.
		v[0].set(u[1].x - u[0].x, u[1].y - u[0].y, u[1].z - u[0].z);
		v[1].set(u[2].x - u[0].x, u[2].y - u[0].y, u[2].z - u[0].z);
		v[2].set(u[3].x - u[0].x, u[3].y - u[0].y, u[3].z - u[0].z);

		v[0].normalize();
		v[1].normalize();
		v[2].normalize();

		double dx = 0;
		double dy = 0;

		double v1z = v[1].z;
		double v2z = v[2].z;

		// The loop body runs once, because the final break always exits after the switch. Edges
		// 0-3 take dx and dy from rotation column 0, edges 4-7 from column 1 and edges 8-11 from
		// column 2. When local Z is nearer the screen plane than local Y (|v2z| < |v1z|), the text
		// is turned with rotateMatrix code 2 or 4, and the sign of v1z decides the flip. Otherwise
		// it flips when v2z > 0. Every flip also negates dx. Example for edge 0: v1z=0.8 and
		// v2z=0.1 turn the text with code 2, and -0.8 is not positive, so there is no flip.
		for (;;) {
			switch (edge) {
			case 0:
				justify.setAbove(false);
				dx = rotation.m00;
				dy = -rotation.m10;

				if (Math.abs(v2z) < Math.abs(v1z)) {
					Transform.rotateMatrix(orientationMatrix, 2, 1);

					if (-v1z > 0) {
						justify.setFlipY(true);
						dx = -dx;
					}
				} else {
					if (v2z > 0) {
						justify.setFlipY(true);
						dx = -dx;
					}
				}
				break;
			case 1:
				justify.setAbove(false);
				dx = rotation.m00;
				dy = -rotation.m10;

				if (Math.abs(v2z) < Math.abs(v1z)) {
					Transform.rotateMatrix(orientationMatrix, 4, 1);

					if (v1z > 0) {
						justify.setFlipY(true);
						dx = -dx;
					}
				} else {
					if (v2z > 0) {
						justify.setFlipY(true);
						dx = -dx;
					}
				}
				break;
			case 2:
				justify.setAbove(true);
				dx = rotation.m00;
				dy = -rotation.m10;

				if (Math.abs(v2z) < Math.abs(v1z)) {
					Transform.rotateMatrix(orientationMatrix, 4, 1);

					if (v1z > 0) {
						justify.setFlipY(true);
						dx = -dx;
					}
				} else {
					if (v2z > 0) {
						justify.setFlipY(true);
						dx = -dx;
					}
				}
				break;
			case 3:
				justify.setAbove(true);
				dx = rotation.m00;
				dy = -rotation.m10;

				if (Math.abs(v2z) < Math.abs(v1z)) {
					Transform.rotateMatrix(orientationMatrix, 2, 1);

					if (-v1z > 0) {
						justify.setFlipY(true);
						dx = -dx;
					}
				} else {
					if (v2z > 0) {
						justify.setFlipY(true);
						dx = -dx;
					}
				}
				break;
			case 4:
				justify.setAbove(true);
				dx = rotation.m01;
				dy = -rotation.m11;

				if (Math.abs(v2z) < Math.abs(v1z)) {
					Transform.rotateMatrix(orientationMatrix, 4, 1);

					if (v1z > 0) {
						justify.setFlipY(true);
						dx = -dx;
					}
				} else {
					if (v2z > 0) {
						justify.setFlipY(true);
						dx = -dx;
					}
				}
				break;
			case 5:
				justify.setAbove(true);
				dx = rotation.m01;
				dy = -rotation.m11;

				if (Math.abs(v2z) < Math.abs(v1z)) {
					Transform.rotateMatrix(orientationMatrix, 2, 1);

					if (-v1z > 0) {
						justify.setFlipY(true);
						dx = -dx;
					}
				} else {
					if (v2z > 0) {
						justify.setFlipY(true);
						dx = -dx;
					}
				}
				break;
			case 6:
				justify.setAbove(false);
				dx = rotation.m01;
				dy = -rotation.m11;

				if (Math.abs(v2z) < Math.abs(v1z)) {
					Transform.rotateMatrix(orientationMatrix, 2, 1);

					if (-v1z > 0) {
						justify.setFlipY(true);
						dx = -dx;
					}
				} else {
					if (v2z > 0) {
						justify.setFlipY(true);
						dx = -dx;
					}
				}
				break;
			case 7:
				justify.setAbove(false);
				dx = rotation.m01;
				dy = -rotation.m11;

				if (Math.abs(v2z) < Math.abs(v1z)) {
					Transform.rotateMatrix(orientationMatrix, 4, 1);

					if (v1z > 0) {
						justify.setFlipY(true);
						dx = -dx;
					}
				} else {
					if (v2z > 0) {
						justify.setFlipY(true);
						dx = -dx;
					}
				}
				break;
			case 8:
				justify.setAbove(false);
				dx = rotation.m02;
				dy = -rotation.m12;

				if (Math.abs(v2z) < Math.abs(v1z)) {
					Transform.rotateMatrix(orientationMatrix, 4, 1);

					if (v1z > 0) {
						justify.setFlipY(true);
						dx = -dx;
					}
				} else {
					if (v2z > 0) {
						justify.setFlipY(true);
						dx = -dx;
					}
				}
				break;
			case 9:
				justify.setAbove(true);
				dx = rotation.m02;
				dy = -rotation.m12;

				if (Math.abs(v2z) < Math.abs(v1z)) {
					Transform.rotateMatrix(orientationMatrix, 2, 1);

					if (-v1z > 0) {
						justify.setFlipY(true);
						dx = -dx;
					}
				} else {
					if (v2z > 0) {
						justify.setFlipY(true);
						dx = -dx;
					}
				}
				break;
			case 10:
				justify.setAbove(false);
				dx = rotation.m02;
				dy = -rotation.m12;

				if (Math.abs(v2z) < Math.abs(v1z)) {
					Transform.rotateMatrix(orientationMatrix, 2, 1);

					if (-v1z > 0) {
						justify.setFlipY(true);
						dx = -dx;
					}
				} else {
					if (v2z > 0) {
						justify.setFlipY(true);
						dx = -dx;
					}
				}
				break;
			case 11:
				justify.setAbove(true);
				dx = rotation.m02;
				dy = -rotation.m12;

				if (Math.abs(v2z) < Math.abs(v1z)) {
					Transform.rotateMatrix(orientationMatrix, 4, 1);

					if (v1z > 0) {
						justify.setFlipY(true);
						dx = -dx;
					}
				} else {
					if (v2z > 0) {
						justify.setFlipY(true);
						dx = -dx;
					}
				}
				break;
			default:
				break;
			}
			break;
		}

		// Vertical text gets 2 when dy >= 0, else 4; horizontal text gets 1 when dx >= 0, else 3.
		// A horizontal edge whose dx was flipped to -0.3 gets 3.
		int rotate;
		if (justify.isVertical()) {
			if ((dy) >= 0.0) {
				rotate = 2;
			} else {
				rotate = 4;
			}
		} else { // horizontal
			if ((dx) >= 0.0) {
				rotate = 1;
			} else {
				rotate = 3;
			}
		}
		justify.setRotate(rotate);

		// A flip mirrors the edge's screen x. A negative result sets spin-title; for example,
		// x=0.5 with flipY becomes -0.5 and the title spins.
		Point2d pointTemp = findEdgeDxDy(edge);

		if (justify.doFlipY()) {
			pointTemp.x = -pointTemp.x;
		}

		if (pointTemp.x < 0) {
			justify.setSpinTitle(true);
		} else {
			justify.setSpinTitle(false);
		}

		return orientationMatrix;
	}

	/**
	 * Removing all existing annotation first keeps repeated draws from stacking duplicate nodes in
	 * the scene.
	 */
	public void draw3dAnno(Graphics g) {
		if (g == null) {
			return;
		}

		g.setColor(area.getPlotCube().getDrawForeground());

		((JCPlotCubeJava3d) ((JCChart3dAreaJava3d) area).getPlotCube()).removeAllAnnotation();

		Matrix4d rotation = area.getTransform().getTextView();

		draw3dAxis(g, area.getAxis(3), rotation);
		draw3dAxis(g, area.getAxis(1), rotation);
		draw3dAxis(g, area.getAxis(2), rotation);
	} // end public void draw3dAnno(Graphics g)

	/**
	 * Axis id 3 starts at edge 8, id 2 at edge 4 and id 1 at edge 0, and each axis covers that
	 * edge and the next three. max is the axis half-extent in normalized cube units. Any other id
	 * draws nothing.
	 */
	protected void draw3dAxis(Graphics g, JCAxis axis, Matrix4d rotation) {
		JCPlotCubeJava3d pc = (JCPlotCubeJava3d) area.getPlotCube();

		boolean[] astabDraw = area.getCube().getAnnotateEdge();

		area.getChart3d().getDataView(0);

		int edge = 0;
		double max = 0;

		Justify justify = new Justify();

		switch (axis.getAxisId()) {
		case 3:
			edge = 8;
			max = pc.getZNormalizedScale();
			break;
		case 2:
			edge = 4;
			max = pc.getYNormalizedScale();
			break;
		case 1:
			edge = 0;
			max = pc.getXNormalizedScale();
			break;
		default:
			return;
		}

		// Scale factor from font cube size to cube units.
		double dTweak = 0.002;
		// dMin becomes the label scale passed to drawAnnotation; a font cube size of 20 gives
		// 0.04.
		double dMin = axis.getAnnoFontCubeSize() * dTweak;

		double dTweakTitle = 0.002;
		double dMinTitle = axis.getTitleFontCubeSize() * dTweakTitle;

		// Vertical is set once per axis, so all four edges share it, while getOrientationMatrix
		// resets the other flags for each edge.
		determineVertical(edge, justify);

		for (int i = edge; i <= (edge + 3); i++) {
			if (astabDraw[i]) {
				double m = axis.getAnnoMin();
				double M = axis.getAnnoMax();
				double s = axis.getAnnoStep() / 2;
				double e1 = axis.getDataportMin();
				double e2 = axis.getDataportMax();

				// Order matters: getOrientationMatrix multiplies by edgeMatrix, so edgeMatrix must
				// be assigned first.
				edgeMatrix = getEdgeMatrix(i);
				orientationMatrix = getOrientationMatrix(i, justify);

				// Scale the rotation to the plot cube's normalized extents.
				Matrix4d m4d = new Matrix4d();
				// Only the translation and a single overall scale are taken from this rotation,
				// which is scaled by the normalized extents, into axisMatrix.
				m4d.setIdentity();
				m4d.mul(area.getTransform().getRotation());
				Transform.scaleMatrix(m4d, pc.getXNormalizedScale(), pc.getYNormalizedScale(),
						pc.getZNormalizedScale());
				Vector3d trans = new Vector3d();
				m4d.get(trans);

				// axisMatrix translates and scales the annos into
				// position along the edge
				axisMatrix.setIdentity();
				axisMatrix.setTranslation(trans);
				axisMatrix.setScale(m4d.getScale());
				axisMatrix.mul(edgeMatrix);

				ArrayList valueLabelList = axis.getAnnoHandler().getValueLabels();
				// An edge with no value labels gets no title and adds nothing to the plot cube.
				if (valueLabelList != null && valueLabelList.size() != 0) {

					// Collects every TransformGroup made for this edge.
					ArrayList groups = new ArrayList();

					for (int j = 0; j < valueLabelList.size(); j++) {
						JCValueLabel valueLabel = (JCValueLabel) (valueLabelList.get(j));
						double dValue = valueLabel.getValue();

						// The range check is inclusive at both annoMin and annoMax.
						if (!(m <= dValue && dValue <= M)) {
							// out of range
							continue;
						}

						String annoText = valueLabel.getLabel();

						matrix.set(axisMatrix);

						// Number between 0 and 1.
						double dScaled = (dValue - e1) / (e2 - e1);

						// The scaled value is mapped from [0,1] to [-max, max]. With a dataport of
						// 0 to 10, a value of 7.5 gives 0.75 and lands at 0.5*max.
						Transform.translateMatrix(matrix, max * (2 * dScaled - 1), 0, 0); // scale
																							// to
																							// grid
																							// position

						matrix.mul(orientationMatrix);

						// Since the text is upside down, we'll always flip
						// the Y to get it the right way up.
						Transform.scaleMatrix(matrix, 1, -1, 1);

						// get the real pixel size for anno text
						double dWidth = cubeTextWidth(g, axis, annoText, false, true);

						// Pixel width is converted to cube units with the same 0.002 factor used
						// for font size.
						double dWidthInCube = dTweak * dWidth;
						drawAnnotation(g, axis, matrix, justify, dMin, dWidthInCube, valueLabel, groups);

					} // end for(each label)

					if (axis.getTitle() != null) {
						// The title matrix has no value translation, so it sits at the middle of
						// the edge. It is shifted left by half its width to centre it, and pushed
						// away from the edge by the easeway, which is negated when the text is
						// above. Spin and flip first shift by the full width, so each rotation
						// turns the text in place.
						matrix.mul(axisMatrix, orientationMatrix);

						Transform.scaleMatrix(matrix, 1, -1, 1);

						double dWidth = cubeTextWidth(g, axis, axis.getTitle(), true, true);
						double dWidthInCube = dTweakTitle * dWidth;

						double m_dEaseway = axis.getAnnoEaseway();
						if (justify.isAbove()) {
							m_dEaseway = -m_dEaseway;
						}

						Transform.translateMatrix(matrix, -dWidthInCube / 2, m_dEaseway, 0);

						if (justify.doSpinTitle()) {
							Transform.translateMatrix(matrix, dWidthInCube, 0, 0);
							Transform.rotateMatrix(matrix, 3, 3); // roll
						}

						if (justify.doFlipY()) {
							Transform.translateMatrix(matrix, dWidthInCube, 0, 0);
							Transform.rotateMatrix(matrix, 3, 2); // around Y
						}

						if (justify.doFlipX()) {
							Transform.rotateMatrix(matrix, 3, 1); // around X
						}

						cubeDrawString(g, axis, matrix, axis.getTitle(), true, null, groups);
					}

					// One branch group is added per annotated edge.
					JCBranchGroup bg = new JCBranchGroup();
					for (int j = 0; j < groups.size(); j++) {
						bg.addChild((TransformGroup) groups.get(j));
					}
					pc.addAnnotationBranchGroup(bg);
				}
			} // end if(this edge should have an anno drawn)
		} // end for(all 4 edges of a grid plane)
	} // end protected void draw3dAxis(Graphics g, JCAxis axis, Matrix4d rotation)

	/**
	 * Adds nothing if g, axis or font is null, or str is null or empty. The scale
	 * 0.002*cubeSize/height makes the text's reference height equal the cube font size in cube
	 * units; size 20 with height 10 gives 0.004. Titles are centred vertically from their own
	 * bounds, while labels use the handler's shared height and shift so every label lines up. The
	 * text is always bold and unlit, and a null color falls back to the plot cube's draw
	 * foreground.
	 */
	protected void cubeDrawString(Graphics g, JCAxis axis, Matrix4d justifyMatrix, String str, boolean bTitle,
			Color color, ArrayList groups) {
		if ((g == null) || (axis == null) || (str == null) || (str.length() == 0)) {
			return;
		}

		Font font = bTitle ? axis.getTitleFont() : axis.getAnnoFont();
		if (font == null) {
			return;
		}

		Graphics2D g2 = (Graphics2D) g;
		g2.setFont(font);
		FontRenderContext frc = g2.getFontRenderContext();
		TextLayout textLayout = new TextLayout(str, font, frc);
		Chart3dAnnoHandler annoHandler = axis.getAnnoHandler();
		Rectangle2D bounds = textLayout.getBounds();
		int nWorldTextSize = 0;
		double dHeight = 0, dCenteredytranslate = 0; // m_title draw string
		// needs a different center location.

		if (bTitle) {
			nWorldTextSize = axis.getTitleFontCubeSize();
			dHeight = bounds.getHeight();
			// Y translation to move the base point to center.
			dCenteredytranslate = -bounds.getY() - dHeight / 2;
		}
		// anno string (not m_title)
		else {
			nWorldTextSize = axis.getAnnoFontCubeSize();
			dHeight = annoHandler.getAnnoHeight();
			dCenteredytranslate = annoHandler.getAnnoShift();
		}

		// the text should be drawn on the cube using user's given font size
		double scale = 0.002 * nWorldTextSize / dHeight;
		TransformGroup tg = createTransformGroup(justifyMatrix, scale);
		java.awt.Font javaFont = new java.awt.Font(font.getName(), java.awt.Font.BOLD, font.getSize());
		Font3D font3d = new Font3D(javaFont, new FontExtrusion());
		Text3D text = new Text3D(font3d, str, new Point3f(new float[] { (float) -bounds.getX(), (float) -dCenteredytranslate, 0 }));

		JCShape3D shape = new JCShape3D();
		JCAppearance appearance = new JCAppearance();
		Material material = new Material();
		material.setLightingEnable(false);
		appearance.setMaterial(material);

		JCColoringAttributes attributes = new JCColoringAttributes();

		if (color == null) {
			color = area.getPlotCube().getDrawForeground();
		}

		attributes.setColor(new Color3f(color));

		appearance.setColoringAttributes(attributes);
		shape.setGeometry(text);
		shape.setAppearance(appearance);
		tg.addChild(shape);
		groups.add(tg);
	}

	/**
	 * Ticks use the position matrix before justification, so a tick is drawn even when its label
	 * is hidden, empty or null. The label then uses position × justify, stored in the shared
	 * matrix field.
	 */
	protected void drawAnnotation(Graphics g, JCAxis axis, Matrix4d matrix, Justify justify, double dScale,
			double dWidthInCube, JCValueLabel valueLabel, ArrayList groups) {
		if (valueLabel.isTickDrawn()) {
			addTickMarks(axis, matrix, justify, dScale, valueLabel, groups);
		}

		String str = valueLabel.getLabel();
		if (!valueLabel.isLabelDrawn() || str == null || str.length() == 0) {
			return;
		}

		justifyMatrix = getJustifyMatrix(dScale, dWidthInCube, justify);

		this.matrix.mul(matrix, justifyMatrix); // position * "justify to fit"
												// matrix

		cubeDrawString(g, axis, this.matrix, str, false, valueLabel.getForeground(), groups);
	} // end drawAnnotation(...)

	/**
	 * The tick runs from the origin along local Y, upward when above and downward otherwise. Its
	 * raw length dScale/(2*lengthTick) is multiplied back by the group scale lengthTick, so it is
	 * dScale/2 in the cube: 0.02 for dScale=0.04, or 0.012 for a minor tick. The read and
	 * intersect capabilities are set on the geometry here.
	 */
	protected void addTickMarks(JCAxis axis, Matrix4d matrixJustify, Justify justify, double dScale,
			JCValueLabel valueLabel, ArrayList groups) {
		JCPlotCubeJava3d pc = (JCPlotCubeJava3d) area.getPlotCube();

		Chart3dAnnoHandler annoHandler = axis.getAnnoHandler();

		double dHeight = annoHandler.getAnnoHeight();

		double dCubeFontScale = axis.getAnnoFontCubeSize() * 0.002;

		double lengthTick = dCubeFontScale / dHeight;

		if (u == null) {
			u = new Point4d[4];
			for (int i = 0; i < 4; i++) {
				u[i] = new Point4d();
			}
		}

		u[0].set(0, 0, 0, 1.0);

		if (justify.isAbove()) {
			u[1].set(0, -dScale / (2 * lengthTick), 0, 1.0);
		} else {
			u[1].set(0, dScale / (2 * lengthTick), 0, 1.0);
		}

		// Minor ticks are 60% length of major ticks.
		if (valueLabel.isMinorTick()) {
			u[1].y *= 0.6;
		}

		TransformGroup tg = createTransformGroup(matrixJustify, lengthTick);

		LineArray line = new LineArray(2, LineArray.COORDINATES | LineArray.COLOR_3);
		Point3d[] coords = new Point3d[2];
		Color3f[] colors = new Color3f[2];
		coords[0] = new Point3d(u[0].x, u[0].y, u[0].z);
		coords[1] = new Point3d(u[1].x, u[1].y, u[1].z);

		colors[0] = new Color3f(pc.getForeground());
		colors[1] = new Color3f(pc.getForeground());

		line.setCoordinates(0, coords);
		line.setColors(0, colors);

		line.setCapability(LineArray.ALLOW_INTERSECT);
		line.setCapability(LineArray.ALLOW_FORMAT_READ);
		line.setCapability(LineArray.ALLOW_COUNT_READ);
		line.setCapability(LineArray.ALLOW_COORDINATE_READ);

		JCShape3D lineShape = new JCShape3D(line);
		JCAppearance appearance = new JCAppearance();
		Material material = new Material();
		material.setLightingEnable(false);
		appearance.setMaterial(material);

		JCColoringAttributes attributes = new JCColoringAttributes();
		attributes.setColor(new Color3f(pc.getDrawForeground()));
		appearance.setColoringAttributes(attributes);

		lineShape.setAppearance(appearance);

		tg.addChild(lineShape);
		groups.add(tg);
	} // end addTickMarks(...)

	/**
	 * Takes the translation and normalized rotation from matrixJustify. The scale argument is set
	 * first, and Transform3D.setRotation keeps that existing scale, so any scale inside
	 * matrixJustify is dropped.
	 */
	private TransformGroup createTransformGroup(Matrix4d matrixJustify, double scale) {
		Transform3D transform = new Transform3D();

		matrixJustify.getScale();
		Vector3d trans = new Vector3d();
		matrixJustify.get(trans);

		Matrix3d rotation = new Matrix3d();
		matrixJustify.get(rotation);
		transform.setScale(scale);
		transform.setTranslation(trans);
		transform.setRotation(rotation);

		return new TransformGroup(transform);
	}

}
