/*
 * Lets the user drag a data value along the plot cube's depth. start maps the pressed pixel onto
 * the first data view's elevation data, converts that point to world coordinates, builds a
 * DataAdjustmentAxis there and caches the cube's rotated z axis. Each animate call projects the
 * pointer step onto that axis and passes the result on as a z coordinate. end removes the pick
 * axis, drops the cached state and refreshes the plot cube.
 */
package com.klg.jclass.chart3d.j3d.actions;

import com.klg.jclass.chart3d.Chart3dGridData;
import com.klg.jclass.chart3d.j3d.ActionHandlerParams;
import com.klg.jclass.chart3d.j3d.DataAdjustmentAxis;
import com.klg.jclass.chart3d.j3d.JCChart3dAreaJava3d;
import com.klg.jclass.chart3d.j3d.JCChart3dJava3d;
import com.klg.jclass.chart3d.j3d.MapPick;
import com.klg.jclass.chart3d.j3d.MapPickGrid;
import com.klg.jclass.chart3d.j3d.MapPickPoint;

import java.awt.Point;
import java.awt.event.InputEvent;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class EditAction extends BaseAction
{
    protected JCChart3dAreaJava3d area = null;
    protected BranchGroup objRoot = null;
    protected Canvas3D canvas3D = null;
	protected DataAdjustmentAxis adjustAxis = null;
	/**
	 * Passed to each new DataAdjustmentAxis; initialize resets it to 4.0, so values set before
	 * initialize are lost.
	 */
	protected double radiusOfInfluence;
	/**
	 * The plot cube's z axis after its current rotation.
	 */
	protected Vector3d unitZ=null;
	
	public void initialize(Object obj)
	{
		super.initialize(obj);
		if (obj instanceof ActionHandlerParams)
		{
			ActionHandlerParams aps = (ActionHandlerParams)obj;
			this.area = aps.getChart3dAreaJava3d();
			this.canvas3D = aps.getCanvas3D();
			this.objRoot = aps.getObjectRoot();	
			radiusOfInfluence = 4.0D;
		}
	}
    
    public void start(InputEvent e, int x, int y)
    {
        // Recorded first so animate has a base point once the axis exists.
        last = new Point(x,y);
		// Get the pick point in world Coordinates for the depth
        Point3d point3d = null;  
        MapPick mp = null;
        
        // try to get the right Pick mapping method
        if(getChart3d( ).getDataView(0).getElevationData() instanceof Chart3dGridData)
        {
        	// Grid data snaps to its closest data point; any other data uses point mapping.
        	mp =  new MapPickGrid(getChart3d().getDataView(0).getElevationData());
        	((MapPickGrid)mp).enablePickClosestDataPoint(true);
        }
        else
		 	mp =  new MapPickPoint(getChart3d().getDataView(0).getElevationData());

		
		mp.setCanvas3D(canvas3D);
		mp.setBranchGroup(objRoot);		
		mp.setTolerance(1f);
		point3d = mp.map(x,y);

		// Nothing under the pointer: no axis is built, so animate stays idle.
		if(point3d == null)
			return;
		// Brings the mapped point into world coordinates using the area's absolute transform.
		area.getTransform().getAbsolute().transform(point3d);		
		// end sets the axis back to null, so each drag builds a fresh one.
		if (adjustAxis == null)
		{
			// The first time in, build the action axis
			adjustAxis = new DataAdjustmentAxis((JCChart3dJava3d) getChart3d(),
			point3d,radiusOfInfluence);
		}      
        // cache the current transfoamtion matrix
        transformGroup = plotCube.getTransformGroup();
        currXform=new Transform3D();
		transformGroup.getTransform(currXform);

		// create the unit z vector to be transformed to world coordinates
		unitZ = new Vector3d(0,0,1);
		// Vector transforms ignore translation, so only rotation applies. For example, after a 90°
		// turn about x, unitZ becomes (0,-1,0).
		currXform.transform(unitZ);

    }

    public void animate(InputEvent e, int x, int y)
    {
        // Nothing to adjust until start has built the axis, or while it is busy
        if ( adjustAxis == null || adjustAxis.isBusy() )
            return;
		
		double dx = x - last.x;
		// Screen y grows downward, so it is negated to make an upward drag positive.
		double dy = -(y - last.y);
		Vector3d pickPtToCurr = new Vector3d(dx,dy,0);
		// The step's component along the rotated z axis. With unitZ (0,-1,0), dragging 5 pixels
		// down gives dy -5 and s 5; an unrotated cube gives 0.
		double s = unitZ.dot(pickPtToCurr);
		
 		// Passes this step's amount only, because last moves forward below.
 		adjustAxis.setZCoord(s);
   		last.x = x;
        last.y = y;
    }

    public void reanimate(int x, int y)
    {
    }

    public void end(InputEvent e, int x, int y) 
    {
		if (adjustAxis != null)
		{	
			// Removes the visual axis before the reference is dropped.
			plotCube.removePickAxis();
			adjustAxis = null;
        }
		transformGroup = null;
		currXform = null;
		unitZ = null;
		// Redraws the cube with whatever values the drag changed.
		area.updatePlotCube();

    }

    public void cancel()
    {
    }
    
    public void setRadiusOfInfluence(double v)
	{
		radiusOfInfluence = v;
	}
    
    public double getRadiusOfInfluence()
	{
		return radiusOfInfluence;
	}
    
}
