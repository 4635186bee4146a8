/*
 * Finds the first non-hole point in any series within one millionth of each axis span of the
 * picked (x, y). Each adjustData call then shifts that point's z by deltaZ times one percent of
 * the data range.
 */
package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.Chart3dPointData;
import com.klg.jclass.chart3d.Chart3dPointSeries;
import com.klg.jclass.chart3d.JCAxis;
import com.klg.jclass.chart3d.JCChart3dArea;

import javax.vecmath.Point3d;

/**
 * this class contains methods to adjust point data
 */
public class DataAdjustPoint extends DataAdjust {
	protected double				scalefactor = 1.0;
	protected Chart3dPointData		pointData = null;
	protected Point3d point3d = null;
	
	public DataAdjustPoint(Chart3dPointData data, 
			double x, 
			double y, 
			double radius) {
		pointData = data;
		JCChart3dArea chart3dArea = pointData.getDataView().getChart3d().getChart3dArea();
		holeValue = pointData.getHoleValue();
		scalefactor = (pointData.getDataMax()-pointData.getDataMin())/100.0;
		JCAxis xAxis = chart3dArea.getAxis(1);
    	JCAxis yAxis = chart3dArea.getAxis(2);
    	// An x axis from 0 to 10 gives a tolerance of 0.00001 on either side.
    	double xDelta = (xAxis.getMax()-xAxis.getMin())/1000000;
    	double yDelta = (yAxis.getMax()-yAxis.getMin())/1000000;
    	Point3d pt = null;
    	Chart3dPointSeries series = null;
		for(int seriesIndex = 0; seriesIndex < data.getNumSeries(); seriesIndex++){
			series = data.getSeries(seriesIndex);
			series.getChartStyle();
			for(int pointIndex = 0; pointIndex < series.getNumPoints(); pointIndex++){
				pt = series.getPoint(pointIndex);
				if(isEqual(pt,x,y,xDelta,yDelta)){
					if(pt.z != holeValue){
						// The Point3d object returned by getPoint is kept, so later adjustments
						// change that object.
						point3d = pt;
						return;
					}
				}
			}
		}
	}
	
	/** 
	 * adjust data 
	 */
	public void adjustData(double deltaZ){
		// With no match at construction, adjustments do nothing.
		if(point3d != null)
			point3d.z += deltaZ*scalefactor;
	}
	
	// true if the point lies within the given x and y tolerances
	protected boolean isEqual(Point3d point3d, double x, double y, double xDelta, double yDelta){
		// The bounds are inclusive, so a point exactly at x plus xDelta still matches.
		if(point3d.x >= (x - xDelta) && point3d.x <= (x+xDelta) && point3d.y >= (y - yDelta) && point3d.y <= (y+yDelta))
			return true;
		return false;
	}
}
