/*
 * Applies a plot area's foreground, background and four margins from keys formed as prefix plus
 * property name. Absent keys leave values unchanged. setSource must be given a PlotArea first.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.PlotArea;
import com.klg.jclass.util.JCTypeConverter;
import com.klg.jclass.util.swing.JCSwingTypeConverter;

import java.awt.Color;

public class PlotAreaPropertyLoad implements PropertyLoadModel {
	protected PlotArea plotArea = null;
	
	public void setSource (Object src) {
		if (src instanceof PlotArea)
			plotArea = (PlotArea)src;
	}

	public void loadProperties(PropertyAccessModel pam, String prefix) {
		Color	color;
		String temp;

		if (plotArea == null) {
			System.out.println ("FAILURE: No plot area set");
			return;
		}

		// The color is converted without a fallback value, unlike the symbol style loader.
		temp = pam.getProperty (prefix + "foreground");
		if (temp != null) {
			color = JCSwingTypeConverter.toColor (temp);
			plotArea.setForeground (color);
		}

		temp = pam.getProperty (prefix + "background");
		if (temp != null) {
			color = JCSwingTypeConverter.toColor (temp);
			plotArea.setBackground (color);
		}

		temp = pam.getProperty(prefix + "left");
		if (temp != null) {
			try {
				// A zero margin also clears the default flag, so the saver, which checks only that
				// flag, writes the zero back out. Text that is not an integer, such as "abc",
				// throws NumberFormatException here, which is caught and leaves the margin
				// unchanged.
				if (Integer.valueOf(temp).intValue() == 0) {
					plotArea.setLeft(0);
					plotArea.setLeftIsDefault(false);
				}
				else
					plotArea.setLeft(JCTypeConverter.toInt(temp, plotArea.getLeft()));
			}
			catch (NumberFormatException e) {
			}
		}

		// Same handling as the left margin.
		temp = pam.getProperty(prefix + "right");
		if (temp != null) {
			try {
				if (Integer.valueOf(temp).intValue() == 0) {
					plotArea.setRight(0);
					plotArea.setRightIsDefault(false);
				}
				else
					plotArea.setRight(JCTypeConverter.toInt(temp, plotArea.getRight()));
			}
			catch (NumberFormatException e) {
			}
		}

		// Same handling as the left margin.
		temp = pam.getProperty(prefix + "top");
		if (temp != null) {
			try {
				if (Integer.valueOf (temp).intValue() == 0) {
					plotArea.setTop(0);
					plotArea.setTopIsDefault(false);
				}
				else
					plotArea.setTop(JCTypeConverter.toInt(temp, plotArea.getTop()));
			}
			catch (NumberFormatException e) {
			}
		}

		// Same handling as the left margin.
		temp = pam.getProperty(prefix + "bottom");
		if (temp != null) {
			try {
				if (Integer.valueOf (temp).intValue() == 0) {
					plotArea.setBottom(0);
					plotArea.setBottomIsDefault(false);
				}
				else
					plotArea.setBottom(JCTypeConverter.toInt(temp, plotArea.getBottom()));
			}
			catch (NumberFormatException e) {
			}
		}
	}
}
