/*
 * Marks a picked spot with a red vertical line in the plot cube and lets the caller raise or lower
 * the first data view's elevations there. The constructor draws the line and chooses a grid or
 * point adjuster. Each setZCoord sets the canvas wait-render flag, which isBusy reports, then
 * adjusts the data and rebuilds the view.
 */
package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.Chart3dData;
import com.klg.jclass.chart3d.Chart3dGridData;
import com.klg.jclass.chart3d.Chart3dPointData;
import com.klg.jclass.chart3d.JCContour;

import javax.media.j3d.Appearance;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * methods to manipulate point data on a chart
 */
public class DataAdjustmentAxis {
	private JCChart3dJava3d chart3d = null;
	private JCPlotCubeJava3d plotCube = null;
	private DataAdjust dataAdjust = null;
    private Chart3dData data = null;
    private Chart3dDataViewJava3d dataView = null;
    private JCChart3dAreaJava3d area = null;
    private JCContour contour = null;
	/**
	 * The line end points and color are read only by the constructor, so their setters do not
	 * change a line already drawn.
	 */
	private double zStartPoint = 3;
	private double zEndPoint = -3;
	private Color3f axisColor = null;

	public DataAdjustmentAxis(JCChart3dJava3d chart3d, Point3d origin, double radius){
		this.chart3d = chart3d;
       	area = (JCChart3dAreaJava3d)chart3d.getChart3dArea();
       	plotCube = (JCPlotCubeJava3d)area.getPlotCube();
       	
       	JCBranchGroup branch = new JCBranchGroup();
        Point3d zStart = new Point3d(origin.x, origin.y, zStartPoint);
        Point3d zEnd = new Point3d(origin.x, origin.y, zEndPoint);
        axisColor = new Color3f(1,0,0);
        ZLine line = new ZLine(zStart,zEnd,axisColor);

		Appearance app = new Appearance();
		
        JCShape3D shape3d = new JCShape3D(line,app);
        shape3d.setPickable(false);
        branch.addChild(shape3d);
        
        plotCube.addPickAxis(branch);
        
        dataView = (Chart3dDataViewJava3d)chart3d.getDataView(0);
		data = dataView.getElevationData();
		// This runs after the line is built, so the line has already used the given origin; the
		// adjuster reads origin.x and origin.y after this call.
		area.getTransform().getInverseAbsolute().transform(origin);
		// Any data that is not grid data is cast to point data.
		if(data instanceof Chart3dGridData)
			dataAdjust = new DataAdjustGrid((Chart3dGridData)data,origin.x,origin.y, radius);
		else
			dataAdjust = new DataAdjustPoint((Chart3dPointData)data, origin.x, origin.y, radius);
		contour = dataView.getContour();
	}
	
	public boolean isBusy(){
		return area.getChart3dUniverse().getVirtualUniverse().getCanvas3D().getWaitRenderFlag();
	}
	
	public void setZCoord(double z){
		area.getChart3dUniverse().getVirtualUniverse().getCanvas3D().setWaitRenderFlag(true);
		Vector3d location = new Vector3d(0,0,z);
		dataAdjust.adjustData(location.z);
		dataView.createDataViewObject();
	}
	
	public void setStartPointZCoord(double zStart){
		zStartPoint = zStart;
	}
	
	public double getStartPointZCoord(){
		return zStartPoint;
	}
	
	public void setEndPointZCoord(double zEnd){
		zEndPoint = zEnd;
	}
	
	public double getEndPointZCoord(){
		return zEndPoint;
	}
	
	public void setAxisColor(Color3f color){
		axisColor = color;
	}
	
	public Color3f getAxisColor(){
		return axisColor;
	}
}
