package com.klg.jclass.chart3d;

import java.awt.Color;

/**
 * Grid lines drawn on the plot cube walls at the value labels of an axis. The plane mask says
 * on which walls: 1 the two walls facing y, 2 the floor and ceiling, 4 the two walls facing x
 * (0 none). A line style with pattern 0 or width 0 draws none.
 */
public class JCGridLines extends ParentTrackChange {

	protected JCAxis axis;
	protected int planeMask;
	protected JCLineStyle lineStyle = new JCLineStyle(1, Color.gray, JCLineStyle.SOLID);

	public JCGridLines(JCAxis axis, int planeMask) {
		this.axis = axis;
		this.planeMask = planeMask;
		// The style reports its changes to the axis's parent, so a style change redraws the chart.
		// Without an axis the style has no parent and its changes go nowhere.
		lineStyle.setParent(axis == null ? null : axis.getParent());
	}

	public int getPlaneMask() { return planeMask; }

	public JCLineStyle getLineStyle() { return lineStyle; }
}
