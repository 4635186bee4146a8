/*
 * Both the source and the default must be set through setSource and setDefault, which each ignore
 * other types; otherwise a failure is printed and nothing is written. Each of the four values is
 * compared with the default and written, boxed, only when it differs.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCChartArea;
import com.klg.jclass.chart.JCPolarRadarChartFormat;

/**
 * Writes polar/radar properties that differ from the default. It mirrors the loader, writing the
 * angle and origin base in degrees.
 */
public class JCPolarRadarChartFormatPropertySave implements PropertySaveModel {

    protected JCPolarRadarChartFormat format = null;
    protected JCPolarRadarChartFormat defaultFormat = null;

    public void setSource(Object o) {
	if (o instanceof JCPolarRadarChartFormat) {
	    this.format = (JCPolarRadarChartFormat) o;
	}
    }

    public void setDefault(Object o) {
	if (o instanceof JCPolarRadarChartFormat) {
	    this.defaultFormat = (JCPolarRadarChartFormat) o;
	}
    }

    public void saveProperties(PropertyPersistorModel model,
			      String prefix) {
	if (this.format == null || this.defaultFormat == null) {
	    System.out.println("FAILURE: No Polar/Radar format set");
	    return;
	}
	// Angles are compared exactly as doubles in degrees, so even a tiny difference from the
	// default's degree value is written.
	if (this.format.getYAxisAngle(JCChartArea.DEGREES) != this.defaultFormat.getYAxisAngle(JCChartArea.DEGREES)) {
	    model.writeProperty(prefix + "yAxisAngle",
				new Double(this.format.getYAxisAngle(JCChartArea.DEGREES)));
	}
	if (this.format.getOriginBase(JCChartArea.DEGREES) != this.defaultFormat.getOriginBase(JCChartArea.DEGREES)) {
	    model.writeProperty(prefix + "originBase",
				new Double(this.format.getOriginBase(JCChartArea.DEGREES)));
	}
	// Flags are boxed as Boolean, and the loader reads them back as booleans under the same keys.
	if (this.format.isRadarCircularGrid() != this.defaultFormat.isRadarCircularGrid()) {
	    model.writeProperty(prefix + "radarCircularGrid",
				new Boolean(this.format.isRadarCircularGrid()));
	}
	if (this.format.isHalfRange() != this.defaultFormat.isHalfRange()) {
	    model.writeProperty(prefix + "halfRange",
				new Boolean(this.format.isHalfRange()));
	}
    }
}
