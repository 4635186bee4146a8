package com.klg.jclass.chart3d;

import java.awt.Color;

/**
 * How the elevation (surface or bars) of a data view is drawn: with a mesh, shaded (lit), and
 * whether it is transparent (only mesh and contour lines drawn). Shaded bars without zone colors
 * take the top color when positive and the bottom color when negative.
 */
public class JCElevation extends ParentTrackChange {

	protected boolean meshed = false;
	protected boolean shaded = true;
	protected boolean transparent = false;
	/**
	 * These are used for shaded bars without zone colors: the top color for positive values, the
	 * bottom color for negative ones.
	 */
	protected Color shadedTopColor = new Color(64, 160, 255);
	protected Color shadedBottomColor = new Color(255, 160, 64);

	public JCElevation() {
	}

	public JCElevation(boolean meshed, boolean shaded, boolean transparent) {
		this.meshed = meshed;
		this.shaded = shaded;
		this.transparent = transparent;
	}

	public boolean isMeshed() { return meshed; }

	public void setMeshed(boolean meshed) {
		// Setting the same value returns early, so the parent is not told of a change and no
		// redraw is asked for.
		if (this.meshed == meshed) return;
		this.meshed = meshed;
		callParentSetChanged(true, 2);
	}

	public boolean isShaded() { return shaded; }

	public void setShaded(boolean shaded) {
		if (this.shaded == shaded) return;
		this.shaded = shaded;
		callParentSetChanged(true, 2);
	}

	public boolean isTransparent() { return transparent; }

	public void setTransparent(boolean transparent) {
		if (this.transparent == transparent) return;
		this.transparent = transparent;
		callParentSetChanged(true, 2);
	}

	public Color getShadedTopColor() { return shadedTopColor; }

	public Color getShadedBottomColor() { return shadedBottomColor; }
}
