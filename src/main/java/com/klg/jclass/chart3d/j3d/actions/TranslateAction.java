/*
 * Slides the picked group, or the plot cube for key events, within the screen plane by pointer or
 * arrow-key steps. Each animate call turns the pixel delta since last into a translation scaled by
 * 0.02 per pixel. It applies that translation between the inverse viewer rotation and the viewer
 * rotation, so screen directions map to world movement, then stores the result on the group.
 */
package com.klg.jclass.chart3d.j3d.actions;

import com.klg.jclass.chart3d.j3d.ActionHandlerParams;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

/**
 * There are no state limitations as far as Mouse Events, or any other varaibles
 */
public class TranslateAction extends BaseAction    
{	

	public void initialize(Object obj)
	{
		super.initialize(obj);
		if (obj instanceof ActionHandlerParams)
		{
			// Only set for handler parameters; any other object leaves the factors at zero, so
			// nothing moves.
			x_factor = 0.02D;
			y_factor = 0.02D;
		}
	}
/**
 * Picks the group to move
 */
    public void start(InputEvent e, int x, int y)
    {
		doStart(e,x,y);
    }
/**
 * Moves the picked group by the mouse or arrow-key movement
 */
    public void animate(InputEvent e, int x, int y)
    {
       if (transformGroup==null) return;
    
       if(e instanceof java.awt.event.KeyEvent)
       {
        	switch (((KeyEvent)e).getKeyCode()) 
            {
                case KeyEvent.VK_UP:
                {
					// up arrow translation
					x = last.x;
					// Arrow keys fake a one-pixel move from last.
					y = last.y - 1;
              		break;
                }
                
                case KeyEvent.VK_DOWN:
                {
					// down arrow translation
					x = last.x;
                    y = last.y + 1;
                    break;
				}
                
                case KeyEvent.VK_LEFT:
                {
					// left arrow translation
					x = last.x - 1;
                    y = last.y;
                    break;
                }
                
                case KeyEvent.VK_RIGHT:
                {
					// right arrow translation
					x = last.x + 1;
                    y = last.y;
                    break;
                }
            }
       }
		// create a translation transform for each dimension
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
			currXform.mul(viewer_trans, currXform);
		}

       	translation.x = dx * x_factor;
		// Negated because screen y grows downward. Dragging 10 pixels right and 5 up gives (0.2,
		// 0.1, 0).
		translation.y = -dy * y_factor;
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
	        // Inverting again gives the viewer rotation, which returns the result to world space.
	        currXform.mul(viewer_trans, currXform);
       }   
        
		transformGroup.setTransform(currXform);
		last.x = x;
		last.y = y;
        
	}

    public void reanimate(int x, int y)
    {
    }

    public void end(InputEvent e, int x, int y)
    {
    	// Clears the picked group and last, so the next start picks again.
    	doEnd(e,x,y);
	}

	public void cancel() {}
   
}
