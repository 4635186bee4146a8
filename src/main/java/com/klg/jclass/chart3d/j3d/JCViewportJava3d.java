package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.JCChart3dUtil;
import com.klg.jclass.chart3d.JCViewport;

import javax.vecmath.Vector3d;

public class JCViewportJava3d extends JCViewport
{
    private JCChart3dAreaJava3d area = null;
    
    public JCViewportJava3d(JCChart3dAreaJava3d area) {
        super();
    	this.area = area;
    }
    
    public void setScale(double scale){
        if(this.scale == scale) return;
    	
    	// The stored scale is clamped to the range 1/30 to 30.
    	this.scale = 
    		JCChart3dUtil.clamp(scale, 0.03333333333333333, 30.0);
    	
    	// Indicate that we have been modified from the normalized version
    	normalized = false;

    	((JCPlotCubeJava3d)area.getPlotCube()).setScale(this.scale);
    	
    }

    public void setHorizontalShift(double hShift){ 
        if(horizontalShift == hShift) return;
        
    	horizontalShift = hShift;
    	
    	// Indicate that we have been modified from the normalized version
    	normalized = false;
        // The translation is built from both current shifts, negated, so the other shift is
        // reapplied unchanged.
        Vector3d translation = new Vector3d(-horizontalShift, -verticalShift, 0.0d);
        ((JCPlotCubeJava3d)area.getPlotCube()).translate(translation);
        
    }

    public void setVerticalShift(double vShift){ 
    	if(verticalShift==vShift) return;
    	
    	verticalShift = vShift;
    	
    	// Indicate that we have been modified from the normalized version
    	normalized=false;
        Vector3d translation = new Vector3d(-horizontalShift, -verticalShift, 0.0d);
        ((JCPlotCubeJava3d)area.getPlotCube()).translate(translation);
        
    }

}
