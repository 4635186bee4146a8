/*
 * Holds the chart area together with the Java 3D canvas, scene branch group, bounding sphere and
 * view-platform transform group taken from its universe. These are read once in the constructor,
 * and the getters return those stored references.
 */
package com.klg.jclass.chart3d.j3d;

import javax.media.j3d.Bounds;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.TransformGroup;

public class ActionHandlerParams
{
    // JCChart3dArea
    protected JCChart3dAreaJava3d chart3dArea = null ;
    // Canvas3D      
    protected Canvas3D canvas3D = null ;
    // Object Root   
    protected BranchGroup objRoot = null ;
    // BoundingSphere
    protected Bounds bounds = null ;
    // ViewPlatformTransformGroup
    protected TransformGroup viewPlatformTG = null ;
    
    public ActionHandlerParams( JCChart3dAreaJava3d chart3dArea )
    {
        super();
        this.chart3dArea = chart3dArea;            
        // The chart area must be non-null and must already have a universe, because both are
        // dereferenced here.
        JC3DUniverse universe = chart3dArea.getChart3dUniverse().getVirtualUniverse();
        canvas3D = universe.getCanvas3D() ;
        objRoot = universe.getSceneBranchGroup() ;
        bounds = universe.getBoundingSphere() ;
        viewPlatformTG = universe.getViewPlatformTransformGroup() ;
    }
    
    public Canvas3D getCanvas3D()
    {
        return canvas3D;
    }
    
    public BranchGroup getObjectRoot() 
    {
        return objRoot;
    }
    
    public Bounds getBoundingSphere() 
    {
        return bounds;
    }
    
    public TransformGroup getViewPlatformTransformGroup() 
    {
        return viewPlatformTG;
    }
    
    public JCChart3dAreaJava3d getChart3dAreaJava3d()
    {
        return chart3dArea;
    }
}
