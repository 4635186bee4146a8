/*
 * Draws a point-data view as scatter points in Java 3D: draw() returns when the point data is not
 * OK, otherwise it clears the plot cube's data groups and adds one JCDataPoints.
 */
package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.Chart3dDataView;
import com.klg.jclass.chart3d.DrawPoint;

import javax.vecmath.Color3f;
import javax.vecmath.Matrix4d;

public class DrawPointJava3d extends DrawPoint {

    DrawPointJava3d()
    {
	super();
    }

    DrawPointJava3d(Chart3dDataView dataView)
    {
	super(dataView);
    }

    public void draw()
    {
	// The check comes before the clear, so invalid data leaves the previous groups in place.
	if(!getPointData().isDataOK()) return;
	JCChart3dAreaJava3d c3a = (JCChart3dAreaJava3d)dataView.getChart3d().getChart3dArea();
// this is where we will dispose of old data structures //
	if((JCPlotCubeJava3d)c3a.getPlotCube() != null)
	{
	    ((JCPlotCubeJava3d)c3a.getPlotCube()).removeAllDataGroups();
	}
	createScatterPoints(c3a);
    }

    private void createScatterPoints(JCChart3dAreaJava3d c3a)
    {
        Matrix4d absolute = c3a.getTransform().getAbsolute();
	JCDataPoints dataPoints = new JCDataPoints(absolute, getPointData(), new Color3f(c3a.getForeground()));
	((JCPlotCubeJava3d)c3a.getPlotCube()).addDataGroup(dataPoints);
    }
}
