/*
 * Picks the chart at the pressed pixel when the action starts and sends the result synchronously
 * as a pick event; the other callbacks do nothing.
 */
package com.klg.jclass.chart3d.j3d.actions;

import java.awt.Point;
import java.awt.event.InputEvent;

public class PickAction extends BaseAction {

    public PickAction() {}

	public void start(InputEvent e, int x, int y)
    {
    	// Returns without picking while disabled or before a chart area is known.
    	if(getChart3dArea() == null || !enabled)
    		return;
    	new Point( getChart3d().convertChartAreaXToX(x),getChart3d().convertChartAreaYToY(y));

    	//synchrnous call to pick
    	getChart3d().sendPick3dEvent(getChart3d().pick(new Point(x,y), null));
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

	public void cancel() {}
	
}
