package com.klg.jclass.chart3d;

/**
 * Surface chart settings: solid or not, and which mesh lines are drawn. computeMeshFiltering
 * works out, for the grid of a data view, the mesh flags the surface builders read: getXMesh()
 * per y index (lines running along x), getYMesh() per x index (lines running along y).
 */
public class JCSurface extends ParentTrackChange {

	protected boolean solid = true;
	protected boolean xMeshShowing = true;
	protected boolean yMeshShowing = true;
	protected boolean[] xMesh = null;
	protected boolean[] yMesh = null;

	public boolean isSolid() { return solid; }

	public void setSolid(boolean solid) {
		if (this.solid == solid) return;
		this.solid = solid;
		callParentSetChanged(true, 2);
	}

	public boolean isXMeshShowing() { return xMeshShowing; }

	public void setXMeshShowing(boolean showing) {
		if (xMeshShowing == showing) return;
		xMeshShowing = showing;
		callParentSetChanged(true, 2);
	}

	public boolean isYMeshShowing() { return yMeshShowing; }

	public void setYMeshShowing(boolean showing) {
		if (yMeshShowing == showing) return;
		yMeshShowing = showing;
		callParentSetChanged(true, 2);
	}

	public void computeMeshFiltering(Chart3dDataView dataView) {
		// Both are cleared first, so for a data view without OK grid data both getters return
		// null. Readers must allow for that.
		xMesh = null;
		yMesh = null;
		Chart3dData data = (dataView == null) ? null : dataView.getElevationData();
		if (!(data instanceof Chart3dGridData) || !data.isDataOK())
			return;
		Chart3dGridData grid = (Chart3dGridData) data;
		// xMesh has one flag per y index, because each of those lines runs along x at a fixed y.
		xMesh = new boolean[grid.getNumY()];
		yMesh = new boolean[grid.getNumX()];
		// Every line in a direction gets the same flag: all shown or none.
		java.util.Arrays.fill(xMesh, xMeshShowing);
		java.util.Arrays.fill(yMesh, yMeshShowing);
	}

	public boolean[] getXMesh() { return xMesh; }

	public boolean[] getYMesh() { return yMesh; }
}
