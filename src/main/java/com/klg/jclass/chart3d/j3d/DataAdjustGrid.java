/*
 * Shifts grid elevations in place around a picked (x, y). Surface charts get a smooth bump over
 * the whole grid, while other chart types move only the nearest node. Each adjustData call adds
 * deltaZ scaled to one percent of the data range.
 */
package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.Chart3dDataView;
import com.klg.jclass.chart3d.Chart3dGridData;

/**
 * this class contains methods to adjust grid data
 */
public class DataAdjustGrid extends DataAdjust {
	protected int				chartType = -1;
	protected double				scalefactor = 1.0;
	protected Chart3dGridData	gridData = null;
	protected double xValue,yValue;
	protected double radiusOfInfluence;
	protected int xIndex, yIndex;
	
	// grid data
	protected double[] xGrid = null;
    protected double[] yGrid = null;
    protected double[][] zValues = null;
    
    public DataAdjustGrid(	Chart3dGridData data, 
    						double x, 
    						double y, 
    						double radius) {
    	xGrid = data.getXGrid();
    	yGrid = data.getYGrid();
    	zValues = data.getZValues();
    	gridData = data;
    	chartType = gridData.getDataView().getChartType();
    	holeValue =gridData.getHoleValue();
    	// Data from 0 to 200 gives a factor of 2, so deltaZ = 1 moves a value by 2.
    	scalefactor = (gridData.getDataMax()-gridData.getDataMin())/100.0;
    	// Chart type SURFACE spreads the change over the whole grid; any other type changes only the
    	// grid node nearest the pick.
    	if(chartType != Chart3dDataView.SURFACE){
    		xIndex = gridData.getXClosest(x);
    		yIndex = gridData.getYClosest(y);
    	}
    	else{
    		xValue = x;
    		yValue = y;
    		// A zero or negative radius becomes tiny instead of dividing by zero, which confines
    		// the change to nodes at the pick itself.
    		if(radius<=0)
    			radius = .00000001;
    		radiusOfInfluence = radius;
    	}
    	
    }
    
	public void adjustData(double deltaZ){
		if(chartType != Chart3dDataView.SURFACE){
			// Hole values mark missing data and are never shifted.
			if(zValues[xIndex][yIndex] != holeValue)
       			zValues[xIndex][yIndex] += deltaZ*scalefactor;
		}
		else{
			// the adjustment decays exponentially with distance from the picked point
			for(int index = 0; index < xGrid.length; index++){
        		double xDiff = Math.abs(xGrid[index] - xValue);
        		double xSquared = (xDiff * xDiff);
        		for(int yIndex = 0; yIndex < yGrid.length; yIndex++){
        			if(zValues[index][yIndex] != holeValue){
        				double yDiff = Math.abs(yGrid[yIndex] - yValue);
        				double distance = Math.sqrt(xSquared + (yDiff * yDiff));
        				// The weight is exp(-d/r): at d = 0 the full step applies, at d = r about
        				// 37 percent, and at d = 3r about 5 percent.
        				double value = deltaZ * scalefactor * (Math.exp(-(distance/radiusOfInfluence)));
        				zValues[index][yIndex] += value;
        			}
        		}
        	}
		}
    }
}
