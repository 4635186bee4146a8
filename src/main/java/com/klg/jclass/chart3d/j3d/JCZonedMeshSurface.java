/*
 * Holds a zoned mesh surface as a Java 3D group with one grid-mesh shape and one line shape for
 * each contour that has geometry, all built from DataSurfaceLA. Every shape starts hidden, unlit,
 * with line width 1 and coloured with baseColor. Each shape is made pickable and attached before
 * the group is compiled. The public setters then reach into each shape's appearance to toggle
 * visibility, switch between vertex colours and the base colour, and change line width or pattern.
 * Null shapes and missing attributes are skipped.
 */
package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.Chart3dGridData;
import com.klg.jclass.chart3d.JCContour;
import com.klg.jclass.chart3d.JCContourStyle;
import com.sun.j3d.utils.picking.PickTool;

import java.util.ArrayList;

import javax.media.j3d.Geometry;
import javax.media.j3d.LineArray;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix4d;

public class JCZonedMeshSurface extends JCBranchGroup {

	/**
	 * Tag for the grid-mesh shape; contour line shapes take JCMeshSurface.MESH_DATA_SURFACE
	 * instead.
	 */
	protected final static int ZONED_MESH_DATA_SURFACE = 102;

	protected final static float DEFAULT_LINEWIDTH = 1.0f;

	private JCColoringAttributes colorAttrib = null;
	private JCShape3D gridMesh = null;
	/**
	 * Indexed like the contour line arrays. An entry stays null where DataSurfaceLA returned no
	 * geometry for that contour, which is why every helper checks for null.
	 */
	private JCShape3D[] contourLines = null;

	public JCZonedMeshSurface(
		Matrix4d m, 
		Chart3dGridData gridData,
		JCContour contour, 
		Color3f baseColor) {

		ArrayList contourStyles = contour.getContourStyles();
		DataSurfaceLA dtaSrfLA = new DataSurfaceLA(m, gridData, contour);

		Geometry ga = dtaSrfLA.getGridGeometry();
		if (ga != null) {
			gridMesh = createGridMesh(ga, contour, baseColor);
			// Sets the capabilities picking needs to report this shape and to test its geometry
			// exactly.
			gridMesh.setCapability(JCShape3D.ENABLE_PICK_REPORTING);
			PickTool.setCapabilities(gridMesh, PickTool.INTERSECT_FULL);
			this.addChild(gridMesh);
		}

		LineArray[] contourLA = dtaSrfLA.getContourGeometry();
		if (contourLA != null) {
			contourLines = new JCShape3D[contourLA.length];
			for (int i = 0; i < contourLA.length; i++) {
				if (contourLA[i] != null) {
					// Styles are matched to line arrays by position, so the style list must be at
					// least as long as the contour geometry array.
					contourLines[i] = createContourLines(i, contourLA[i], 
						(JCContourStyle)contourStyles.get(i), baseColor);
					contourLines[i].setCapability(JCShape3D.ENABLE_PICK_REPORTING);
					PickTool.setCapabilities(contourLines[i], 
						PickTool.INTERSECT_FULL);
					this.addChild(contourLines[i]);
				}
			}
		}

		// Compiles the group once every shape is attached.
		this.compile();
	}

	private JCShape3D createGridMesh(Geometry ga, JCContour contour, 
																	Color3f baseColor) {

		JCAppearance shapeAppearance = new JCAppearance();
		JCMaterial meshMat = new JCMaterial();
		meshMat.setLightingEnable(false);
		shapeAppearance.setMaterial(meshMat);
		JCLineAttributes la = new JCLineAttributes();
		la.setLineWidth(DEFAULT_LINEWIDTH);
		la.setLineAntialiasingEnable(false);
		shapeAppearance.setLineAttributes(la);
		JCRenderingAttributes ra = new JCRenderingAttributes();
		// Starts hidden; setMeshSurfaceVisible shows it.
		ra.setVisible(false);
		shapeAppearance.setRenderingAttributes(ra);
		JCColoringAttributes ca = new JCColoringAttributes();
		ca.setColor(baseColor);
		shapeAppearance.setColoringAttributes(ca);

		return new JCShape3D(ga, shapeAppearance, ZONED_MESH_DATA_SURFACE);
	}

	private JCShape3D createContourLines(int contourIndex, Geometry ga, 
		JCContourStyle contourStyle, Color3f baseColor) {
		
		JCAppearance shapeAppearance = new JCAppearance();
		JCMaterial meshMat = new JCMaterial();
		meshMat.setLightingEnable(false);
		shapeAppearance.setMaterial(meshMat);
		JCLineAttributes la = new JCLineAttributes();
		la.setLineWidth(DEFAULT_LINEWIDTH);
		la.setLineAntialiasingEnable(false);
		shapeAppearance.setLineAttributes(la);
		JCRenderingAttributes ra = new JCRenderingAttributes();
		ra.setVisible(false);
		shapeAppearance.setRenderingAttributes(ra);
		JCColoringAttributes ca = new JCColoringAttributes();
		ca.setColor(baseColor);
		shapeAppearance.setColoringAttributes(ca);

		// Contour shapes share the plain mesh surface's tag, not ZONED_MESH_DATA_SURFACE.
		return new JCShape3D(ga, shapeAppearance, JCMeshSurface.MESH_DATA_SURFACE);
	}

	/**
	 * When lineZoned is true, any per-vertex colours in the geometry are drawn. When false, they
	 * are ignored and the coloring attribute's baseColor shows, so this switches between per-zone
	 * colouring and a single colour.
	 */
	private void setLineZoneColors(boolean lineZoned, JCShape3D shape) {
		if (shape == null) return;
		JCRenderingAttributes ra = 
			(JCRenderingAttributes)((JCAppearance)shape.getAppearance()).
			getRenderingAttributes();
		if (ra != null) {
			ra.setIgnoreVertexColors(!lineZoned);
		}
	}

	/**
	 *	@param	lineZoned true - elevation-related zone information taken into 
	 * 		account
	 */
	public void setMeshSurfaceZoned(boolean lineZoned) {
		if (gridMesh != null) {
			setLineZoneColors(lineZoned, gridMesh);
  	} 
	}

	/**
	 *	@param	lineZoned true - elevation-related zone information taken into 
	 * 		account
	 */
	public void setContourLinesZoned(boolean lineZoned) {
		if (contourLines != null) {
			for (int i = 0; i < contourLines.length; i++) {
				// Null entries for contours without geometry are skipped inside the helper.
				setLineZoneColors(lineZoned, contourLines[i]);
			}
		}
	}

	private void setShape3DVisible(JCShape3D shape, boolean visible) { 
		if (shape == null) return;
		JCRenderingAttributes ra = 
			(JCRenderingAttributes)((JCAppearance)shape.getAppearance()).
			getRenderingAttributes();
		if (ra != null) {
			ra.setVisible(visible);
		}
	}

	/**
	 *	@param	visible true - display the mesh surface
	 */
	public void setMeshSurfaceVisible(boolean visible) {
		setShape3DVisible(gridMesh, visible);	
	}

	/**
	 *	@param	visible true - display contour lines
	 */
	public void setContourLinesVisible(boolean visible) {
		if (contourLines == null) return;
		for (int i = 0; i < contourLines.length; i++) {
			setShape3DVisible(contourLines[i], visible);
		}
	}

	/**
	 * Changes the existing line attributes in place rather than replacing them, so the other
	 * appearance settings stay as they were.
	 */
	private void setLineWidth(JCShape3D shape, float width) { 
		if (shape == null) return;
		JCLineAttributes la = (JCLineAttributes)((JCAppearance)shape.
						getAppearance()).getLineAttributes();
		if (la != null) {
			la.setLineWidth(width);
		}
	}

	/**
	 *	@param	width line width
	 */
	public void setMeshLineWidth(float width) {
		setLineWidth(gridMesh, width);	
	}

	/**
	 *	@param	width line width
	 */
	protected void setContourLineWidth(float width) {
		if (contourLines == null) return;
		for (int i = 0; i < contourLines.length; i++) {
			setLineWidth(contourLines[i], width);
		}
	}

	private void setLinePattern(JCShape3D shape, int pattern) {
		if (shape == null) return;
	  JCLineAttributes la = (JCLineAttributes)((JCAppearance)shape.
		getAppearance()).getLineAttributes();
	  if (la != null) {
			la.setLinePattern(pattern);
	  }
	}

	public void setMeshLinePattern(int pattern) {
		setLinePattern(gridMesh, pattern);	
	}

	private int getLinePattern(JCShape3D shape) {
		// Falls back to 0 when the shape or its line attributes are missing.
		int pattern = 0;
	  if (shape != null) {
			JCLineAttributes la = (JCLineAttributes)((JCAppearance)shape.getAppearance()).
				getLineAttributes();
			if (la != null) {
				pattern = la.getLinePattern();
			} 
	  } 
		return pattern;
	}

	public int getMeshLinePattern() {
		return getLinePattern(gridMesh);	
	}

	public int getContourLinePattern(int contourIndex) {
		int pattern = 0;
		// Returns 0 for a negative index or when there are no contour lines.
		if (contourIndex >= 0 && contourLines != null) {
			pattern = getLinePattern(contourLines[contourIndex]);
		}
		return pattern;
	}

	public void setContourLinePattern(int pattern) {
		if (contourLines == null) return;
		// Applies the same pattern to every contour shape, skipping null entries.
		for (int i = 0; i < contourLines.length; i++) {
			setLinePattern(contourLines[i], pattern);
		}
	}
}
