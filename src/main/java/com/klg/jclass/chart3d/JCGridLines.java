package com.klg.jclass.chart3d;

import java.awt.Color;

/**
 * Grid lines drawn on the plot cube walls at the value labels of an axis. The plane mask says
 * on which walls: 1 the two walls facing y, 2 the floor and ceiling, 4 the two walls facing x
 * (0 none). A line style with pattern NONE or width 0 draws none.
 */
public class JCGridLines extends ParentTrackChange {

	protected JCAxis axis;
	protected int planeMask;
	protected JCLineStyle lineStyle = new JCLineStyle(1, Color.gray, JCLineStyle.SOLID);

	public JCGridLines(JCAxis axis, int planeMask) {
		this.axis = axis;
		this.planeMask = planeMask;
		lineStyle.setParent(axis == null ? null : axis.getParent());
	}

	public JCAxis getAxis() { return axis; }

	public int getPlaneMask() { return planeMask; }

	public void setPlaneMask(int planeMask) {
		this.planeMask = planeMask;
		callParentSetChanged(true, 2);
	}

	public JCLineStyle getLineStyle() { return lineStyle; }

	public void setLineStyle(JCLineStyle lineStyle) {
		this.lineStyle = lineStyle;
		callParentSetChanged(true, 2);
	}
}
