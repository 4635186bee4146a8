/*
 * Draws grid data as a wireframe surface. It builds triangle geometry from the grid, shows it as
 * lines with no face culling and a depth offset, and adds skirt geometry to the same shape when
 * the chart surface is solid. The single shape is added as this group's only child before the
 * group is compiled. After that, visibility and polygon offset are changed through the shape's
 * existing attribute objects.
 */
package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.Chart3dGridData;

import javax.media.j3d.Appearance;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.PolygonAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix4d;

/**
* The JCMeshSurface draws the grid data as a mesh surface,
* adding a skirt when the chart surface is solid.
*/

public class JCMeshSurface extends JCBranchGroup {

/**
* Identifier passed to the mesh surface shape.
*/
	protected static final int MESH_DATA_SURFACE = 101;
	/**
	 * This is the offset given to the mesh at construction. A later setPolygonOffset call replaces
	 * it.
	 */
	protected static final float DEFAULT_POLYGON_OFFSET = -2f;

	private JCColoringAttributes colorAttrib = null;
	private JCShape3D meshSurface = null;
	
	public JCMeshSurface(Matrix4d m4d, Chart3dGridData griddata, Color3f edgecolor) {
		DataSurfaceMeshTA triangle_surface =
			new DataSurfaceMeshTA(m4d, griddata, edgecolor);
		GeometryArray surface_array = triangle_surface.getGeometryArray();
		JCAppearance appearance = new JCAppearance();
		// Attributes that the appearance already holds are changed in place, and a new set is
		// attached only when it has none.
		PolygonAttributes pa = appearance.getPolygonAttributes();
		if (pa == null)
			pa = new PolygonAttributes();
		// With culling off, mesh lines are drawn whichever side of the surface faces the viewer.
		pa.setCullFace(PolygonAttributes.CULL_NONE);
		pa.setPolygonMode(PolygonAttributes.POLYGON_LINE);
		pa.setPolygonOffset(DEFAULT_POLYGON_OFFSET);
		if (appearance.getPolygonAttributes() == null)
			appearance.setPolygonAttributes(pa);
		JCRenderingAttributes renderAttribs = new JCRenderingAttributes();
		renderAttribs.setVisible(true);
		appearance.setRenderingAttributes(renderAttribs);
		JCMaterial material = new JCMaterial();
		material.setLightingEnable(false);
		appearance.setMaterial(material);
		
		meshSurface = new JCShape3D(
			surface_array, appearance, MESH_DATA_SURFACE);
		// Add skirt if solid surface
		if (griddata.getDataView().getChart3d().getChart3dArea().getSurface().isSolid()) {
			SkirtMeshTA skirt_surface =
				new SkirtMeshTA(m4d, griddata, edgecolor);
			GeometryArray skirt_array = skirt_surface.getGeometryArray();
			// The skirt shares the mesh's shape and appearance, so visibility and offset changes
			// apply to both.
			meshSurface.addGeometry(skirt_array);
		}

		addChild(meshSurface);
		compile();
	}

	/**
	 * Does nothing if the shape or its rendering attributes are null.
	 */
	private void setShape3DVisible(JCShape3D shape, boolean visibleShape) {
		if (shape == null)
			return;
		
		JCRenderingAttributes ra =
			(JCRenderingAttributes)
			((JCAppearance)(shape.getAppearance())).getRenderingAttributes();
		// OK if ra is null

		if (ra != null)
			ra.setVisible(visibleShape);
	}

	public void setMeshSurfaceVisible(boolean visibleShape) {
		setShape3DVisible(meshSurface, visibleShape);
	}

	/**
	* Sets the polygon offset in the Appearance object.
	*/ 
	public void setPolygonOffset(float o) {
		// This relies on meshSurface having been set, which the constructor always does.
		Appearance app = meshSurface.getAppearance();
		PolygonAttributes pa = app.getPolygonAttributes();
		if (pa == null)
			pa = new PolygonAttributes();
		pa.setPolygonOffset(o);
		if (app.getPolygonAttributes() == null)
			app.setPolygonAttributes(pa);
	}

	public float getPolygonOffset() {
		// The result is 0 when there is no mesh shape or when its appearance has no polygon
		// attributes.
		float result = 0;
		if (meshSurface != null) {
			PolygonAttributes pa =
				meshSurface.getAppearance().getPolygonAttributes();
			if (pa != null) result = pa.getPolygonOffset();
		}
		return result;
	}
}
