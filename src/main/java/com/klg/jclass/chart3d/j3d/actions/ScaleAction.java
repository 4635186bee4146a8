/*
 * Moves the picked group, or the plot cube for key events, toward or away from the viewer along
 * view z, in proportion to vertical pointer movement or Page Up and Page Down. Each animate step
 * applies that depth in view space and shifts the fog distance by the same amount. end reads the
 * group's final z translation and sets the view perspective from its distance to the view
 * platform. initialize sets z_factor to 0.04 per pixel.
 */
package com.klg.jclass.chart3d.j3d.actions;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

/**
 * There are no state limitations as far as Mouse Events, or any other varaibles
 */
public class ScaleAction extends BaseAction    
{

	public ScaleAction()
	{
		super();
	}
	
	public void initialize(Object obj)
	{
		super.initialize(obj);
		z_factor = 0.04D;
	}


    public void start(InputEvent e, int x, int y)
    {
    	doStart(e,x,y);


    }

    public void animate(InputEvent e, int x, int y)
    {
       if (transformGroup==null) return;
       if (last ==null) return;
    
       if(e instanceof java.awt.event.KeyEvent)
       {
        	switch (((KeyEvent)e).getKeyCode()) 
            {
                // A one-pixel step in y, which becomes 0.04 along z.
                case KeyEvent.VK_PAGE_UP:
                {

                    x = last.x;
                    y = last.y + 1;
                    break;
                }
                case KeyEvent.VK_PAGE_DOWN:
                {
                    x = last.x;
                    y = last.y - 1;
					break;
                }
           }
       }
		// only the vertical movement is used, as a translation along z
        int  dx = x - last.x;
		int dy = y - last.y;

		transformGroup.getTransform(currXform);
       
	   	Transform3D viewer_trans = null;
	   	if(null != ViewerTG)
       	{
	       		viewer_trans = new Transform3D();
	       		ViewerTG.getTransform(viewer_trans);
				viewer_trans.setTranslation(new Vector3d(0,0,0));
	       		viewer_trans.invert();
				// Brings the transform into view space, so z is the viewing direction.
				currXform.mul(viewer_trans, currXform);
		 }
		 
		 // A 25-pixel downward drag gives 25 * 0.04 = 1.0.
		 double dz =  dy * z_factor;
        
		translation.x = 0D;
		translation.y = 0D;
		translation.z = dz;
		// Set from a vector alone, transformX becomes a pure translation.
		transformX.set(translation);

       if(invert)
       {
        	currXform.mul(currXform,transformX);
        }
        else
        {
	        currXform.mul(transformX,currXform);
        }
       if(null != ViewerTG)
       {
        	viewer_trans.invert();
	        // Returns the result to world space.
	        currXform.mul(viewer_trans, currXform);
       }   
        
		transformGroup.setTransform(currXform);
		last.x = x;
		last.y = y;
		currXform.get(translation);
		// Adjust the fog distance to the new depth
		virtualUniverse.adjustFogDistance(-dz);
        
	}

    public void reanimate(int x, int y)
    {
    }

    public void end(InputEvent e, int x, int y)
    {
    	// nothing was picked, so there is no depth to apply
    	if (transformGroup == null)
    	{
    		doEnd(e,x,y);
    		return;
    	}
    	Transform3D t3d = new Transform3D();
    	transformGroup.getTransform(t3d);
    	t3d.get(translation);
    	// Halfway between the view platform and the group. For example, a distance of 10 and a z
    	// of 2 give 4.
    	double dist = (virtualUniverse.getViewPlatformDistance() - translation.z) / 2D;
    	chart3dArea.getView3d().setPerspective(dist);
    	
    	if (transformGroup!=null) 
    	{
    		transformGroup.actionEnd();
    		transformGroup=null;
    	}
    	doEnd(e,x,y);
	}

	public void cancel() {}
}
