/*
 * Builds a Java 3D branch holding one shape for a grid-data surface, from triangles
 * (DataSurfaceTA) when the contour's zone method is 1 and from quads (DataSurfaceQA) otherwise.
 * When the chart surface is solid, skirt geometry is added to the same shape. The constructor sets
 * up the appearance: two-sided polygons, visible rendering attributes, and a material with
 * lighting off. It then enables picking and compiles the group. The public methods later toggle
 * lighting, zone vertex colors and visibility on that shape, and set or read its material colors
 * and shininess; getters fill a caller-supplied Color3f.
 */
package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.Chart3dGridData;
import com.klg.jclass.chart3d.JCContour;
import com.sun.j3d.utils.picking.PickTool;

import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.PolygonAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix4d;

public class JCSolidDataSurface extends JCBranchGroup
{
    /**
     * Passed to JCShape3D together with the surface geometry and appearance when the shape is
     * created.
     */
    protected final static int SOLID_DATA_SURFACE    = 100;    
    /**
     * Shininess of the material built in the constructor, and the value getShininessColor returns
     * when there is no surface or material.
     */
    protected final static float DEFAULT_SHININESS = 5f;

    /**
     * Created in the constructor with the base color and NICEST shading, then attached to the
     * surface appearance.
     */
    private JCColoringAttributes colorAttrib  = null;
    
    //solid surface has zonemethod and fillstyle
    private JCShape3D solidSurface = null;
    
    /**
     * When show is false, the vertex colors are ignored, so the per-vertex zone colors give way to
     * the appearance's material or coloring color.
     */
    private void showSolidSurfaceZoneColors(boolean show, JCShape3D pcBox)
    {
        JCRenderingAttributes ra = (JCRenderingAttributes)pcBox.getAppearance().getRenderingAttributes();
        ra.setIgnoreVertexColors( !show );
    }
    
    /**
     * Lighting starts disabled in the constructor, so the surface is unlit until this is called
     * with true.
     */
    public void setSolidSurfaceShaded(boolean shaded)
    {
        JCMaterial material = (JCMaterial)((JCAppearance)solidSurface.getAppearance()).getMaterial();
        material.setLightingEnable(shaded);
    }
    
	/**
	 * The argument decides whether per-vertex zone colors show; nothing happens before the surface
	 * exists.
	 */
	public void setSolidSurfaceZoned(boolean shaded)
	{
	    if(solidSurface != null)
            showSolidSurfaceZoneColors(shaded, solidSurface);    
	}
   
    /**
     * Silently does nothing when the shape or its rendering attributes are null.
     */
    private void setShape3DVisible(JCShape3D surface,boolean visible)
    {
        if(surface == null)
            return;
        JCRenderingAttributes ra =
            (JCRenderingAttributes)((JCAppearance)surface.getAppearance()).getRenderingAttributes();
        if(ra != null)
            ra.setVisible(visible);        
    }
    
    public void setSolidSurfaceVisible(boolean visible)
    {
        setShape3DVisible(solidSurface, visible);
    }     
   
    //specular lighting color
    public void setSpecularColor(Color3f color)
    {
        if(solidSurface == null)
            return;
        JCMaterial material = (JCMaterial)((JCAppearance)solidSurface.getAppearance()).getMaterial();
        if(material != null)
            material.setSpecularColor(color);
    }
    
    /**
     * Copies into the caller's Color3f and leaves it unchanged when there is no surface or
     * material; the other getters below follow the same rule.
     */
    public void getSpecularColor(Color3f color)
    {
        if(solidSurface == null)
            return;
        JCMaterial material = (JCMaterial)((JCAppearance)solidSurface.getAppearance()).getMaterial();
        if(material != null)
            material.getSpecularColor(color);
    }
    
    public void setEmissiveColor(Color3f color)
    {
        if(solidSurface == null)
            return;
        JCMaterial material = (JCMaterial)((JCAppearance)solidSurface.getAppearance()).getMaterial();
        if(material != null)
            material.setEmissiveColor(color);            
    }
    
    public void getEmissiveColor(Color3f color)
    {
        if(solidSurface == null)
            return;
        JCMaterial material = (JCMaterial)((JCAppearance)solidSurface.getAppearance()).getMaterial();
        if(material != null)
            material.getEmissiveColor(color);
    }

    //ambient lighting color
    public void setAmbientColor(Color3f color)
    {
        if(solidSurface == null)
            return;
        JCMaterial material = (JCMaterial)((JCAppearance)solidSurface.getAppearance()).getMaterial();
        if(material != null)
            material.setAmbientColor(color);
    }
    
    public void getAmbientColor(Color3f color)
    {
        if(solidSurface == null)
            return;
        JCMaterial material = (JCMaterial)((JCAppearance)solidSurface.getAppearance()).getMaterial();
        if(material != null)
            material.getAmbientColor(color);
    }

    public void setShininess(float shininess)
    {
        if(solidSurface == null)
            return;
        JCMaterial material = (JCMaterial)((JCAppearance)solidSurface.getAppearance()).getMaterial();
        if(material != null)
            material.setShininess(shininess);
    }
    
    public float getShininessColor()
    {
        float shininess = DEFAULT_SHININESS;
        if(solidSurface != null)
        {
            JCMaterial material = (JCMaterial)((JCAppearance)solidSurface.getAppearance()).getMaterial();
            if(material != null)
                shininess = material.getShininess();
        }
        return shininess;
    }

    /**
     * The constructor must run fully before any setter is useful, because every setter reads the
     * appearance built here.
     */
    public JCSolidDataSurface(Matrix4d transMatrix,Chart3dGridData cdata, JCContour contour,Color3f color)
    {
        GeometryArray ga= null;
        // zone method 1 builds the surface from triangles, otherwise from quads
        if(contour.getZoneMethod() == 1) 
        {
            // Unlike the quad builder, the triangle builder is not given the base color.
            DataSurfaceTA dsh = new DataSurfaceTA(transMatrix,cdata,contour);
            ga = dsh.getGeometryArray();
        }
        else
        {
            DataSurfaceQA dsq = new DataSurfaceQA(transMatrix,cdata,color,contour);
            ga = dsq.getGeometryArray();
        }
        
        JCAppearance appearance = new JCAppearance();

        //PolygonAttribute
        PolygonAttributes pa = appearance.getPolygonAttributes();
        // An existing PolygonAttributes is reused; a new one is installed only when the appearance
        // had none.
        if (pa == null)
            pa = new PolygonAttributes();
        // No culling plus back-face normal flip draws both sides of the surface and lights the
        // underside as if it faced the viewer.
        pa.setCullFace(PolygonAttributes.CULL_NONE);
        pa.setBackFaceNormalFlip(true);
        if (appearance.getPolygonAttributes() == null)
            appearance.setPolygonAttributes(pa);
        
        // These rendering attributes are what setSolidSurfaceVisible and the zone-color toggle
        // later change.
        JCRenderingAttributes ra = new JCRenderingAttributes();
        ra.setVisible(true);
        appearance.setRenderingAttributes(ra);
        
        JCMaterial material = new JCMaterial(color, DEFAULT_SHININESS);
        material.setLightingEnable(false);
        colorAttrib = new JCColoringAttributes();
        colorAttrib.setColor(color);
        colorAttrib.setShadeModel(ColoringAttributes.NICEST);
        
        appearance.setMaterial(material);
        appearance.setColoringAttributes(colorAttrib);

        solidSurface = new JCShape3D(ga,appearance,SOLID_DATA_SURFACE);

        // The skirt goes into the same shape, so it shares the appearance and the pick settings
        // set below.
        if(cdata.getDataView().getChart3d().getChart3dArea().getSurface().isSolid())
        {
            SkirtQA skirt = new SkirtQA(transMatrix,cdata,color);
            GeometryArray gary = skirt.getGeometryArray();
            solidSurface.addGeometry(gary);
        }

        // Full-intersection picking lets a pick report the exact hit on the surface geometry, not
        // just its bounds.
        solidSurface.setCapability(JCShape3D.ENABLE_PICK_REPORTING);
        PickTool.setCapabilities(solidSurface, PickTool.INTERSECT_FULL);
                                 
        this.addChild(solidSurface);
        // Compiling comes last, after the shape is added as a child.
        this.compile();
    }
}
