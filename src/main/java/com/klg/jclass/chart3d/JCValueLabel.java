package com.klg.jclass.chart3d;

import java.awt.Color;
import java.io.Serializable;

/**
 * One annotation of an axis: a value, the text drawn for it, and whether the text and the tick
 * are drawn (minor ticks are drawn shorter). While allowUpdates is set, a change is passed on to
 * the axis so the chart is redrawn.
 */
public class JCValueLabel implements Cloneable, Serializable {

	protected double value;
	protected String label;
	protected boolean labelDrawn = true;
	protected boolean tickDrawn = true;
	/**
	 * Minor ticks are drawn shorter than the others.
	 */
	protected boolean minorTick = false;
	protected int index = 0;
	protected boolean allowUpdates = true;
	protected JCAxis axis = null;
	protected Color foreground = null;

	public JCValueLabel(double value, String label) {
		this.value = value;
		this.label = label;
	}

	public JCValueLabel(double value, String label, boolean labelDrawn, boolean tickDrawn, boolean minorTick) {
		this.value = value;
		this.label = label;
		this.labelDrawn = labelDrawn;
		this.tickDrawn = tickDrawn;
		this.minorTick = minorTick;
	}

	private void changed() {
		// Without an axis, or while updates are off, the change is kept but no redraw is asked
		// for.
		if (allowUpdates && axis != null)
			axis.callParentSetChanged(true, 2);
	}

	public double getValue() { return value; }

	public void setValue(double value) {
		this.value = value;
		changed();
	}

	public String getLabel() { return label; }

	public boolean isLabelDrawn() { return labelDrawn; }

	public void setLabelDrawn(boolean labelDrawn) {
		this.labelDrawn = labelDrawn;
		changed();
	}

	public boolean isTickDrawn() { return tickDrawn; }

	public boolean isMinorTick() { return minorTick; }

	public void setAxis(JCAxis axis) { this.axis = axis; }

	public void setIndex(int index) { this.index = index; }

	/**
	 * The text color; null draws the label in the plot cube's foreground.
	 */
	public Color getForeground() { return foreground; }

	/**
	 * This is a shallow copy: the clone shares the axis and the foreground, so its changes reach
	 * the same axis.
	 */
	public Object clone() {
		try {
			return super.clone();
		}
		catch (CloneNotSupportedException e) {
			// Not reached, as the class implements Cloneable.
			return null;
		}
	}
}
