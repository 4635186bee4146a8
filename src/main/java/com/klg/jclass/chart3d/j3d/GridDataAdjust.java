/*
 * Adds a bump centered at (xValue, yValue) to every z value of a grid, falling off exponentially
 * with distance from that center.
 */
package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.Chart3dGridData;

/**
 *  GridDataAdjust
 *
 *  Utility class that modifies the gird data 
 *
 */
class GridDataAdjust 
{
    private double xValue          = 0.0; 
    private double yValue          = 0.0; 
    private double radiusOfInfluence = 0.0;

    private double[]                   xGrid = null;
    private double[]                   yGrid = null;
    private double[][]                 zValues = null;

    protected GridDataAdjust(Chart3dGridData grid, double xValue, double yValue, double radiusOfInfluence)
    {
	this.xValue = xValue; 
	this.yValue = yValue; 
	this.radiusOfInfluence  = radiusOfInfluence;

        // copy the grid values
        xGrid   = grid.getXGrid();
        yGrid   = grid.getYGrid();
        zValues = grid.getZValues();
    }

    /**
     * Each node gains functionValue*exp(-r/radiusOfInfluence), r being its distance from the
     * center: with functionValue 10 and radius 1, the center gains 10 and a node at distance 1
     * about 3.68. Changes go into the zValues array read from the grid.
     */
    protected void adjustGridData(double functionValue)
    {
        for (int i = 0; i < xGrid.length; i++)
        {
            double dX = Math.abs(xGrid[i] - xValue);
            dX = dX * dX;

            for (int j = 0; j < yGrid.length; j++)
            {
                double dY = Math.abs(yGrid[j] - yValue); 
                double r = Math.sqrt(dX + dY*dY); 
                zValues[i][j] += functionValue*Math.exp(-r/radiusOfInfluence);

            }
        }
    }
}
