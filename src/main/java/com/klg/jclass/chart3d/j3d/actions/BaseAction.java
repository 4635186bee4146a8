/*
 * Supplies the shared state and picking for 3d chart actions, which are driven through start,
 * animate and end calls carrying input coordinates. initialize reads an ActionHandlerParams to
 * capture the viewer transform group, a pick canvas, the chart area, the virtual universe and the
 * plot cube, so it must run before doStart. doStart records the press point and chooses the
 * transform group to manipulate: the plot cube's group for key events, or the first picked
 * ActionTransformGroup for mouse events. Subclasses then scale each pixel delta from last by the
 * per-axis factors, and doEnd clears the group and the point.
 */
package com.klg.jclass.chart3d.j3d.actions;

import com.klg.jclass.chart3d.JCAction;
import com.klg.jclass.chart3d.JCChart3d;
import com.klg.jclass.chart3d.JCChart3dArea;
import com.klg.jclass.chart3d.j3d.ActionHandlerParams;
import com.klg.jclass.chart3d.j3d.ActionTransformGroup;
import com.klg.jclass.chart3d.j3d.JC3DUniverse;
import com.klg.jclass.chart3d.j3d.JCChart3dJava3d;
import com.klg.jclass.chart3d.j3d.JCPlotCubeJava3d;
import com.sun.j3d.utils.picking.PickCanvas;
import com.sun.j3d.utils.picking.PickResult;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.Serializable;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3d;

/**
 *	This class is base abstract class for 3d action classes.  
 */
public abstract class BaseAction implements JCAction, Serializable 
{
    // State Machine modes
    public final static int NONE=0;
    public final static int START=1;
    public final static int ANIMATING=2;

    
    protected PickCanvas pickCanvas=null;
    /**
     * Group being moved between start and end; while it is null, subclass animate methods return
     * without doing anything.
     */
    protected ActionTransformGroup transformGroup=null;
    /**
     * Scratch transforms that doStart creates only when a group was found.
     */
    protected Transform3D transformX=null;
    protected Transform3D transformY=null;
    protected Transform3D currXform=null;
    /**
     * View platform group; subclasses strip its translation and use its rotation to map screen
     * movement into world space. It may be null, and then that mapping is skipped.
     */
    protected TransformGroup ViewerTG = null;
    
    /**
     * Previous pointer position; each animate step measures its delta from here and then moves it
     * forward.
     */
    protected Point last=null;
    /**
     * Multipliers applied to pixel deltas; they stay zero until a subclass initialize sets them.
     */
    protected double x_factor=0;
    protected double y_factor=0;
	protected double z_factor=0;
    /**
     * When true, subclasses post-multiply the delta transform, so it acts in the group's local
     * frame rather than in view space.
     */
    protected boolean invert=false;
    /**
     * Reused vector for building translations and reading them back.
     */
    protected Vector3d translation = new Vector3d();
    protected JC3DUniverse virtualUniverse = null;
    
    protected JCChart3dJava3d chart3d = null;
    protected JCPlotCubeJava3d plotCube = null;
    JCChart3dArea chart3dArea=null;
    protected boolean enabled=true;	
    

protected int status = NONE;

	public void setChart3dArea(JCChart3dArea chart3dA)
	{
        this.chart3dArea = chart3dA;
    }
	
	public JCChart3dArea getChart3dArea()
	{
        return this.chart3dArea;
    }
	
	/**
	 * Enables/disables the component.
	 *
	 * @param b <code>true</code> enables this component,
	 *			<code>false</code> disables this component.
	 *
	 */
	public void setEnabled(boolean b) {
		enabled = b;
	}
	 
	/**
	 * Check enable/disable of component.
	 *
	 * @return <code>true</code> if this component is enabled, 
	 *		   <code>false</code> otherwise.
	 */
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Initializes the action: view transform group, pick canvas, chart area,
	 * virtual universe and plot cube
	 * @param obj the action handler parameters; other objects are ignored
	 */
	public void initialize(Object obj)
	{
		// Any other kind of object leaves every field null.
		if (obj instanceof ActionHandlerParams)
		{
			ActionHandlerParams aps = (ActionHandlerParams)obj;
			
			ViewerTG = aps.getViewPlatformTransformGroup();
		    // Construct a canvas for picking
		    pickCanvas=new PickCanvas(aps.getCanvas3D(), aps.getObjectRoot());
			this.setChart3dArea(aps.getChart3dAreaJava3d());
			virtualUniverse = aps.getChart3dAreaJava3d().getChart3dUniverse().getVirtualUniverse();
			plotCube = (JCPlotCubeJava3d)aps.getChart3dAreaJava3d().getPlotCube();
		}
	}
    
    abstract public void start(InputEvent event, int x, int y);

    abstract public void animate(InputEvent event, int x, int y);

    abstract public void reanimate(int x, int y);

    abstract public void end(InputEvent event, int x, int y);

    abstract public void cancel();

	public JCChart3d getChart3d()
	{
		// Null until initialize or setChart3dArea has supplied an area.
		if(chart3dArea == null)
			return null;
		return chart3dArea.getChart3d();
	}
    public void setScaleFactorX(double scale)
    {
    	x_factor = scale;
    }
    public void setScaleFactorY(double scale)
    {
    	y_factor = scale;
    }
    
    public void setScaleFactorZ(double scale)
    {
		z_factor = scale;	
	}
	public double getScaleFactorX()
	{
		return x_factor;
	}
	
	public double getScaleFactorY()
	{
		return y_factor;
	}

	public double getScaleFactorZ()
	{
		return (z_factor);
	}

	protected void doStart(InputEvent event, int x, int y)
    {
        // Set before picking, so last exists even when nothing is hit.
        last=new Point(x,y);
        
        	// have we clicked on the plot cube, or on a control pt?
		if (event instanceof java.awt.event.KeyEvent)
		{
				// Key events carry no pointer position to pick at, so the keyboard always drives
				// the whole plot cube.
				transformGroup = plotCube.getTransformGroup();	
		}
		else
		{
			TransformGroup tg=null;

            pickCanvas.setShapeLocation(x,y);
			// Accepts shapes within 4 pixels of the point.
			pickCanvas.setTolerance(4.0f);
            // Results are ordered nearest first; the array is null when nothing is hit.
            PickResult result[]=pickCanvas.pickAllSorted();

            if (result!=null) 
            {    
                // The first hit whose enclosing group is an ActionTransformGroup wins; plain
                // transform groups are skipped.
                for (int i=0; i < result.length; i++)
                {
                	if ((tg=(TransformGroup)result[i].getNode(PickResult.TRANSFORM_GROUP)) != null)
                	{
                		if (tg instanceof ActionTransformGroup)
                		{
							transformGroup = (ActionTransformGroup)tg;
							break;
						}
					}
                }                    
            }
       
		}
		// With no group there is nothing to transform, so the scratch transforms are not built.
		if (transformGroup != null)
		{	
			currXform=new Transform3D();
			transformX=new Transform3D();
			transformY=new Transform3D();
		}
    }

    protected void doEnd(InputEvent event, int x, int y)
    {
        // Clearing both makes the next start pick again from scratch.
        transformGroup=null;
        last=null;
        
    }
}
