package com.klg.jclass.chart3d;

import java.io.Serializable;

/**
 * Base of the chart's property objects: a change to a property is passed on to the parent
 * (usually the chart area) so that the chart is redrawn.
 */
public class ParentTrackChange implements Serializable {

	protected Changeable parent = null;

	public void setParent(Changeable parent) {
		// There is a single parent. Setting another one sends all later changes there instead.
		this.parent = parent;
	}

	public Changeable getParent() {
		return parent;
	}

	/**
	 * Does nothing while there is no parent, so objects not yet placed in a chart can be set up
	 * freely.
	 */
	protected void callParentSetChanged(boolean changed, int what) {
		if (parent != null)
			parent.setChanged(changed, what);
	}
}
