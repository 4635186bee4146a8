/*
 * Opens the chart's property page at the pressed point when the action starts; dragging, ending
 * and cancelling do nothing.
 */
package com.klg.jclass.chart3d.j3d.actions;

import java.awt.Point;
import java.awt.event.InputEvent;

public class CustomizeAction extends BaseAction 
{

    public void start(InputEvent e, int x, int y)
    {
    	// Returns quietly while disabled or before a chart area is known.
    	if(getChart3dArea() == null || !enabled)
    		return;
    		getChart3d().launchPropertyPage(new Point(x,y));
        return;
    }

    public void animate(InputEvent e, int x, int y)
    {
    }

    public void reanimate(int x, int y)
    {
    }

    public void end(InputEvent e, int x, int y)
    {
    }

    public void cancel()
    {
    }
}
