package com.klg.jclass.chart3d;

/**
 * A projection of the contours of the first data view onto the floor or ceiling of the plot
 * cube: zoned fills the zones with their colors, contoured draws the contour lines.
 */
public class JCProjection extends ParentTrackChange {

	protected boolean contoured = false;
	protected boolean zoned = false;

	public boolean isContoured() { return contoured; }

	public void setContoured(boolean contoured) {
		// Setting the same value returns early, so no redraw is asked for.
		if (this.contoured == contoured) return;
		this.contoured = contoured;
		callParentSetChanged(true, 2);
	}

	public boolean isZoned() { return zoned; }

	public void setZoned(boolean zoned) {
		if (this.zoned == zoned) return;
		this.zoned = zoned;
		callParentSetChanged(true, 2);
	}
}
