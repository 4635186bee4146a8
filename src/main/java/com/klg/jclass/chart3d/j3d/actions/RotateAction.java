/*
 * Turns the picked group, or the plot cube for key events, about the screen's x and y axes in
 * proportion to pointer or arrow-key movement. Each animate step builds two rotations from the
 * delta since last and applies them between the inverse viewer rotation and the viewer rotation.
 * It then restores the group's own translation, so the group spins in place rather than orbiting.
 * initialize sets both factors to 0.03 radians per pixel.
 */
package com.klg.jclass.chart3d.j3d.actions;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

/**
 * There are no state limitations as far as Mouse Events, or any other varaibles
 */
public class RotateAction extends BaseAction    
{
	/**
	 * Taken from vertical movement, while y_angle comes from horizontal movement.
	 */
	protected double x_angle;
    protected double y_angle;

	public RotateAction()
	{
		
	}
	public void initialize(Object obj)
	{
		super.initialize(obj);
		// A 10-pixel drag turns 0.3 radians, about 17 degrees.
		x_factor = 0.03D;
		y_factor = 0.03D;
		
	}


    public void start(InputEvent e, int x, int y)
    {
    	doStart(e, x, y);
    }

    public void animate(InputEvent e, int x, int y)
    {
       if (transformGroup==null) return;
    
       // Arrow keys fake a one-pixel move from last. Up and down change both coordinates, so they
       // turn about both axes, for example by -0.03 radians each for up.
       if(e instanceof java.awt.event.KeyEvent)
       {
        	switch (((KeyEvent)e).getKeyCode()) 
            {
                case KeyEvent.VK_UP:
                {
					// up arrow rotation
					x = last.x - 1;
					y = last.y - 1;
              		break;
                }
                
                case KeyEvent.VK_DOWN:
                {
					// down arrow rotation
					x = last.x + 1;
                    y = last.y + 1;
                    break;
				}
                
                case KeyEvent.VK_LEFT:
                {
					// left arrow rotation
					x = last.x - 1;
                    y = last.y;
                    break;
                }
                
                case KeyEvent.VK_RIGHT:
                {
					// right arrow rotation
					x = last.x + 1;
                    y = last.y;
                    break;
                }
            }
       }
		// create a rotation transform about the x and y axes
        int  dx = x - last.x;
		x_angle = (y - last.y) * y_factor;
		y_angle = dx * x_factor;
        transformX.rotX(x_angle);
        transformY.rotY(y_angle);

		transformGroup.getTransform(currXform);
        
		Matrix4d mat = new Matrix4d() ;
		// Keeps the full matrix so the translation can be restored after rotating.
		currXform.get(mat);
      
       // Zeroed so the rotation pivots about the group's origin.
       currXform.setTranslation(new Vector3d(0,0,0));

       Transform3D viewer_trans = null;
	   
	   if(null != ViewerTG)
       {
	        viewer_trans = new Transform3D();
			ViewerTG.getTransform(viewer_trans);
			viewer_trans.setTranslation(new Vector3d(0,0,0));
	        viewer_trans.invert();
	        // Brings the transform into view space, so the rotation axes below are screen axes.
	        currXform.mul(viewer_trans, currXform);
       }
	   // since the rotation is instantaneous, multiply the matrices together before applying it
	   if(invert)
       {
        	// Post-multiplying turns the group about its own local axes instead.
        	currXform.mul(currXform,transformX);
        	currXform.mul(currXform,transformY);
        }
        else
        {
	        currXform.mul(transformX,currXform);
			currXform.mul(transformY,currXform);
        }
       if(null != ViewerTG)
       {
        	viewer_trans.invert();
	        // Inverting again gives the viewer rotation, which returns the result to world space.
	        currXform.mul(viewer_trans, currXform);
       }   
        
        // restore the original translation from the last column of the matrix
        Vector3d v3d = new Vector3d(mat.m03, mat.m13, mat.m23);		        
        currXform.setTranslation(v3d);
		transformGroup.setTransform(currXform);
		last.x = x;
		last.y = y;
	}

    public void reanimate(int x, int y)
    {
    }

    public void end(InputEvent e, int x, int y)
    {
    	if (transformGroup!=null) {
    		// Tells the group the interaction has finished before it is released.
    		transformGroup.actionEnd();
    		transformGroup=null;
    	}
	}

	public void cancel() {}
}
