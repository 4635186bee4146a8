package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.Chart3dData;
import com.klg.jclass.chart3d.Chart3dDataView;
import com.klg.jclass.chart3d.Chart3dGridData;
import com.klg.jclass.chart3d.Chart3dPointData;
import com.klg.jclass.chart3d.JCData3dIndex;
import com.klg.jclass.chart3d.Mapping;

import java.awt.Dimension;
import java.awt.Point;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.vecmath.Point3d;

/**
 * JCChart3d pick-based implementation of the Mapping class  
 */
public class MapPick implements Mapping {
	protected float	tolerance = 1.f;
	protected JCChart3dJava3d chart3d = null;
	protected Canvas3D canvas3D = null;
	protected BranchGroup branchGroup = null;
	protected Chart3dDataView dataView = null;
	protected	Chart3dData data = null;

	/**
	 * construct a MapPick object 
	 */
	public MapPick() {
	}
	/**
	 * construct a MapPick object 
	 * @param	data Chart3dData object encapsulating the data in this chart.
	 */
	public MapPick(Chart3dData data) {
		this.data = data;
		// Requires the data's chart to be a JCChart3dJava3d whose area is a JCChart3dAreaJava3d,
		// or the casts throw. branchGroup stays null until setBranchGroup is called.
		chart3d = (JCChart3dJava3d)data.getDataView().getChart3d();
		canvas3D = ((JCChart3dAreaJava3d)chart3d.getChart3dArea()).
			getChart3dUniverse().getVirtualUniverse().getCanvas3D();
	}
	/**
	 * construct a MapPick object 
	 * @param	data Chart3dData object encapsulating the data in this chart.
	 * @param canvas3D a Canvas3D object
	 * @param branchGroup BranchGroup object defining the chart data space
	 */
	public MapPick(Chart3dData data, Canvas3D canvas3D, 
		BranchGroup branchGroup) {
		chart3d = (JCChart3dJava3d)data.getDataView().getChart3d();
		this.data = data;
		this.canvas3D = canvas3D;
		this.branchGroup = branchGroup;
	}
	/**
	 * set the Canvas3D object
	 * @param	canvas3D a Canvas3D object
	 */
	public void setCanvas3D(Canvas3D canvas3D) {
		this.canvas3D = canvas3D;
	}
	/**
	 * check if coordinates are within the Canvas3D boundaries
	 * @param x screen X-coordinate
	 * @param y screen Y-coordinate
	 */
	protected boolean isWithinCanvas3DLimits(int x, int y) {
		// canvas3D must be set first. Both bounds are inclusive, so x == width and y == height are
		// accepted.
		Dimension d = canvas3D.getSize();
		if ((x >= 0) && (x <= d.width) &&
		((y >= 0) && (y <= d.height))) { // pick from a valid point
			return true;
		} else { // pick from outside Canvas3D
			return false;
		}
	}
	/**
	 * set the BranchGroup
	 * @param	branchGroup BranchGroup object defining the chart data space
	 */
	public void setBranchGroup(BranchGroup branchGroup) {
		this.branchGroup = branchGroup;
	}

	/**
	 * In this class map, pick and unpick always return null, and callers get that unless a
	 * subclass supplies a result.
	 */
	public Point3d map(int x, int y) {
		return null;
	}

	public Point unmap(Point3d model) {
		if ((data != null) && data.isDataOK()) {
			return null;
		}
		return null;
	}

	public JCData3dIndex pick(int x, int y) {
		return null;
	}

	public Point unpick(JCData3dIndex dt3dInd) {
		return null;
	}

	/**
	 *	@return the Chart3dData object encapsulating the data in the chart
	 */
	public Chart3dData getData() {
		return data;
	}

	/**
	 *	create a mapping object depending on the data class currently set in 
	 *		the chart
	 */
	public Mapping createMapping(Chart3dData data) {
		if (data == null) return null;
		// The canvas and scene are taken from the given data's chart, not from this object's
		// fields, and are subject to the same cast requirements as the one-argument constructor.
		JC3DUniverse uni = 
			((JCChart3dAreaJava3d)((JCChart3dJava3d)data.
			getDataView().getChart3d()).
			getChart3dArea()).getChart3dUniverse().getVirtualUniverse();
		Mapping map3D = null;

		if (data instanceof Chart3dGridData) {
			map3D = new MapPickGrid(data, uni.getCanvas3D(), 
																	uni.getSceneBranchGroup());
		} else if (data instanceof Chart3dPointData) {
			map3D = new MapPickPoint(data, uni.getCanvas3D(), 
																	 uni.getSceneBranchGroup());
		} 

		// Null is returned for null data and for data that is neither grid nor point data.
		return map3D;
	}
	/**
	 *	@param	tolerance tolerance (radius) in screen pixels during x-y mapping
	 */
	public void setTolerance(float tolerance) {
		this.tolerance = tolerance;
	}
}
