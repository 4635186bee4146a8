package com.klg.jclass.chart3d;

/**
 * An object that is told when one of its parts changed. The what argument says how much has to
 * be redone: 1 a repaint, 2 a recalculation of the chart.
 */
public interface Changeable {

	/**
	 * Passing changed false asks for nothing. A what of 2 includes the work of 1.
	 */
	public void setChanged(boolean changed, int what);
}
