package com.klg.jclass.chart3d;

import java.awt.Color;

/**
 * How one contour zone is shown: its fill (surfaces, bars, floor and ceiling) and the symbol of
 * scatter points in the zone.
 */
public class JCContourStyle extends ParentTrackChange {

	protected JCFillStyle fillStyle;
	protected JCLineStyle lineStyle;
	protected JCSymbolStyle symbolStyle;

	/**
	 * One color serves the fill, the 1 pixel solid line and the symbol (shape index 0, 6 pixels).
	 */
	public JCContourStyle(Color color) {
		fillStyle = new JCFillStyle(color);
		lineStyle = new JCLineStyle(1, color, JCLineStyle.SOLID);
		symbolStyle = new JCSymbolStyle(0, color, 6);
	}

	public JCFillStyle getFillStyle() {
		return fillStyle;
	}

	public JCSymbolStyle getSymbolStyle() {
		return symbolStyle;
	}

	public int getSymbolSize() {
		return symbolStyle.getSize();
	}
}
