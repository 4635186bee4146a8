package com.klg.jclass.chart3d;

import java.awt.Color;

/**
 * The look of a data series when it is not colored by contour zones: its symbol for scatter
 * points.
 */
public class JCChart3dStyle extends ParentTrackChange {

	protected JCSymbolStyle symbolStyle;

	public JCChart3dStyle() {
		// getSymbolColor and getSymbolSize read through to this symbol style, so changes made to
		// it show there.
		symbolStyle = new JCSymbolStyle(0, Color.red, 6);
	}

	public JCSymbolStyle getSymbolStyle() { return symbolStyle; }

	public Color getSymbolColor() { return symbolStyle.getColor(); }

	public int getSymbolSize() { return symbolStyle.getSize(); }
}
