/*
 * Writes the plot area's colors and margins under prefix-plus-name keys that the plot area loader
 * reads back. It writes nothing unless both setSource and setDefault were given PlotArea objects.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.PlotArea;
import com.klg.jclass.util.swing.JCSwingTypeConverter;

import java.awt.Color;

/**
 * Save the properties of a JChart PlotArea in a persistor.
 */
public class PlotAreaPropertySave implements PropertySaveModel {
	protected PlotArea plotArea = null;
	protected PlotArea defaultPlotArea = null;
	
	public void setSource (Object src) {
		if (src instanceof PlotArea)
			plotArea = (PlotArea)src;
	}
	
	public void setDefault (Object src) {
		if (src instanceof PlotArea)
			defaultPlotArea = (PlotArea)src;
	}	

	public void saveProperties (PropertyPersistorModel ppm, String prefix) {
		Color color;

		if (plotArea == null || defaultPlotArea == null) {
			System.out.println ("FAILURE: No plot area set");
			return;
		}

		// Colors are compared by reference, so an equal but separate Color object is still
		// written.
		if (plotArea.getForeground() != defaultPlotArea.getForeground()) {
			color = plotArea.getForeground ();
			ppm.writeProperty (prefix + "foreground", JCSwingTypeConverter.fromColor(color));
		}
		if (plotArea.getBackground () != defaultPlotArea.getBackground()) {
			color = plotArea.getBackground ();
			ppm.writeProperty (prefix + "background", JCSwingTypeConverter.fromColor(color));
		}
		// Margins are written according to the plot area's own default flags, not by comparing
		// against defaultPlotArea. For example, a left margin of 0 with its flag cleared is
		// written as 0.
		if (!plotArea.getLeftIsDefault())
			ppm.writeProperty (prefix + "left", new Integer(plotArea.getLeft()));
		if (!plotArea.getRightIsDefault())
			ppm.writeProperty (prefix + "right", new Integer(plotArea.getRight()));
		if (!plotArea.getTopIsDefault())
			ppm.writeProperty (prefix + "top", new Integer(plotArea.getTop()));
		if (!plotArea.getBottomIsDefault())
			ppm.writeProperty (prefix + "bottom", new Integer(plotArea.getBottom()));
	}
}
