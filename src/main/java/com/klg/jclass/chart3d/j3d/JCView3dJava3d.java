/*
 * Ties the view's rotation and perspective values to the Java 3D plot cube of the area it is built
 * with. Each rotation setter stores its angle only when it changes, then pushes all three angles
 * to the cube. Annotations are then recomputed and redrawn, or removed, depending on the
 * viewport's preview method. initPerspective also shifts the fog distance by how far the cube
 * moved along z.
 */
package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.JCView3d;
import com.klg.jclass.chart3d.Transform;

import javax.vecmath.Vector3d;

public class JCView3dJava3d extends JCView3d
{
    private JCChart3dAreaJava3d area = null;
    
	JCView3dJava3d(JCChart3dAreaJava3d area)
	{
		this.area = area;
	}
	
	JCView3dJava3d(JCChart3dAreaJava3d area, double xRotation, double yRotation, double zRotation,
            double perspective)
    {
        super(xRotation, yRotation, zRotation, perspective);
        this.area = area;
    }
	
    /**
     * All three current angles are sent together, so changing one axis re-applies the other two
     * unchanged.
     */
    private void updateRotation()
    {
        ((JCPlotCubeJava3d)area.getPlotCube()).rotate(
                xRotation, yRotation, zRotation);
        
        // preview method 2 redraws the annotations while rotating
        if(area.getViewport().getPreviewMethod() == 2)
        {
            Transform transform = area.getTransform();
            if(transform != null) 
                transform.computeTransformations(area.getChart3d().getGraphics());
            
            area.getAnno().draw3dAnno(area.getGraphics());
        }
        else
        	((JCPlotCubeJava3d)area.getPlotCube()).removeAllAnnotation();
    }

    public void initPerspective(double perspective) 
    {
    	super.setPerspective(perspective);
    	
        // The cube translation is sampled before and after setPerspective to measure how far the
        // perspective change moved it.
        Vector3d beforePos = new Vector3d();
        ((JCPlotCubeJava3d)area.getPlotCube()).getTranslation(beforePos);
        ((JCPlotCubeJava3d)area.getPlotCube()).setPerspective();
        Vector3d afterPos = new Vector3d();
        ((JCPlotCubeJava3d)area.getPlotCube()).getTranslation(afterPos);
        
        // For example, a z of -10 before and -12 after gives a shift of 2, which is added to the
        // fog distance so the fog follows the cube.
        double shift = beforePos.z - afterPos.z;
        area.getChart3dUniverse().getVirtualUniverse().adjustFogDistance((float)shift);
    }

	
 	public void setXRotation(double xRotation)
	{
		// Equal values return early, which avoids rotating the cube and redrawing annotations for
		// nothing.
		if (this.xRotation == xRotation)
			return;
			
		this.xRotation = xRotation;
        updateRotation();
	}

	public void setYRotation(double yRotation)
	{
		if (this.yRotation == yRotation)
			return;
			
		this.yRotation = yRotation;
		updateRotation();
	}

	public void setZRotation(double zRotation)
	{
		if (this.zRotation == zRotation)
			return;
	
		this.zRotation = zRotation;
		updateRotation();
	}

}
