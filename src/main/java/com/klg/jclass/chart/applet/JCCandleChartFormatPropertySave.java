/*
 * Writes the candle format's complex flag only when it differs from the default format's flag, so
 * an unchanged setting writes no property. Both setSource and setDefault must have received a
 * candle format, or saveProperties prints a failure and writes nothing.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCCandleChartFormat;

public class JCCandleChartFormatPropertySave
    implements PropertySaveModel
{
    protected JCCandleChartFormat format = null;
    protected JCCandleChartFormat defaultFormat = null;

    public void setSource(Object source) {
	if (source instanceof JCCandleChartFormat) {
	    format = (JCCandleChartFormat)source;
	}
    }

    public void setDefault(Object source) {
	if (source instanceof JCCandleChartFormat) {
	    defaultFormat = (JCCandleChartFormat)source;
	}
    }

    public void saveProperties(PropertyPersistorModel persistor,
				String prefix) {
	if (format == null || defaultFormat == null) {
	    System.out.println("FAILURE: No candle format set");
	    return;
	}

	if (format.isComplex() != defaultFormat.isComplex()) {
	    persistor.writeProperty(prefix + "complex", new Boolean(format.isComplex()));
	}
    }
}
