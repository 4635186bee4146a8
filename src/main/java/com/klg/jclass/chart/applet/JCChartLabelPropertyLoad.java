/*
 * Reads a chart label's settings from a property source. The underlying component's properties are
 * loaded first under the same prefix, then text, anchor, attach method, pixel coordinate, offset,
 * the connected and dwell flags, and finally the data coordinate. Apart from text, each value is
 * converted with the label's current value as the fallback.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCChartEnumMappings;
import com.klg.jclass.chart.JCChartLabel;
import com.klg.jclass.chart.JCDataCoord;
import com.klg.jclass.util.JCTypeConverter;
import com.klg.jclass.util.swing.JCSwingTypeConverter;

import java.awt.Point;

public class JCChartLabelPropertyLoad
    implements PropertyLoadModel
{
    protected JCChartLabel label = null;

    public void setSource(Object source) {
	if (source instanceof JCChartLabel) {
	    label = (JCChartLabel)source;
	}
    }

    public void loadProperties(PropertyAccessModel props, String prefix) {
	if (label == null) {
	    System.out.println("FAILURE: No label set");
	    return;
	}

	// component stuff
	PropertyLoadFactory.load(props, label.getComponent(), prefix);

	//
	// label stuff
	//
	// text
	String str = props.getProperty(prefix + "text");
	// Text is set straight from the property, with no fallback to the current text.
	label.setText(str);

	// anchor
	int anchor = label.getAnchor();
	str = props.getProperty(prefix + "anchor");
	// Anchor and attach method strings are mapped to ints through paired string and value tables
	// from JCChartEnumMappings.
	anchor = JCTypeConverter.toEnum(str, "anchor",
				JCChartEnumMappings.chartLabelAnchor_strings,
				JCChartEnumMappings.chartLabelAnchor_values,
				anchor);
	label.setAnchor(anchor);

	// attach method
	int method = label.getAttachMethod();
	str = props.getProperty(prefix + "attachMethod");
	method = JCTypeConverter.toEnum(str, "AttachMethod",
				JCChartEnumMappings.attachMethod_strings,
				JCChartEnumMappings.attachMethod_values,
				method);
	label.setAttachMethod(method);

	// coord
	Point pVal = label.getCoord();
	str = props.getProperty(prefix + "coord");
	pVal = JCSwingTypeConverter.toPoint(str, pVal);
	label.setCoord(pVal);

	// offset
	pVal = label.getOffset();
	str = props.getProperty(prefix + "offset");
	pVal = JCSwingTypeConverter.toPoint(str, pVal);
	label.setOffset(pVal);

	// connected
	boolean bVal = label.isConnected();
	str = props.getProperty(prefix + "connected");
	bVal = JCTypeConverter.toBoolean(str, bVal);
	label.setConnected(bVal);

	// dwell label
	bVal = label.isDwellLabel();
	str = props.getProperty(prefix + "dwellLabel");
	bVal = JCTypeConverter.toBoolean(str, bVal);
	label.setDwellLabel(bVal);

	// extract data attachment from data coord
	JCDataCoord dataCoord = label.getDataCoord();
	// The two data coordinates fall back independently, so a source that has only dataAttachX
	// keeps the current y. A new JCDataCoord is set even when neither key exists.
	double dataX = dataCoord.getX();
	double dataY = dataCoord.getY();
	dataX = JCTypeConverter.toDouble(
			props.getProperty(prefix + "dataAttachX"), dataX);
	dataY = JCTypeConverter.toDouble(
			props.getProperty(prefix + "dataAttachY"), dataY);
	label.setDataCoord(new JCDataCoord(dataX, dataY));
	
    }
}
