/*
 * Loads a chart area's settings from a property source after the inherited component loading.
 * Scalar settings come first, then the plot area through PropertyLoadFactory, then the axes are
 * named, created and loaded, and last the action axes are looked up by name. The action axes must
 * come last because findAxisByName can only match axes that already exist and carry their names.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChartArea;
import com.klg.jclass.chart.JCChartEnumMappings;
import com.klg.jclass.util.JCTypeConverter;

public class JCChartAreaPropertyLoad
    extends ComponentPropertyLoad
{
    protected JCChartArea chartArea = null;

    public void setSource(Object source) {
	super.setSource(source);

	if (source instanceof JCChartArea) {
	    chartArea = (JCChartArea)source;
	}
    }

    public void loadProperties(PropertyAccessModel props, String prefix) {
	// The inherited loading runs before the null check below, so it happens even when the source
	// was not a chart area.
	super.loadProperties(props, prefix);

	if (chartArea == null) {
	    System.out.println("FAILURE: No chart area set");
	    return;
	}

	String str = null;

	// axis bounding box
	boolean val = chartArea.getAxisBoundingBox();
	str = props.getProperty(prefix + "axisBoundingBox");
	val = JCTypeConverter.toBoolean(str, val);
	chartArea.setAxisBoundingBox(val);

	// depth
	int iVal = chartArea.getDepth();
	str = props.getProperty(prefix + "depth");
	iVal = JCTypeConverter.toInt(str, iVal);
	chartArea.setDepth(iVal);

	// elevation
	iVal = chartArea.getElevation();
	str = props.getProperty(prefix + "elevation");
	iVal = JCTypeConverter.toInt(str, iVal);
	chartArea.setElevation(iVal);

	// rotation
	iVal = chartArea.getRotation();
	str = props.getProperty(prefix + "rotation");
	iVal = JCTypeConverter.toInt(str, iVal);
	chartArea.setRotation(iVal);

	// angle unit
	str = props.getProperty(prefix + "angleUnit");
	// Angle unit is changed only when its key is present. The other settings always pass through
	// the converter, with the current value as the fallback.
	if (str != null) {
	    iVal = chartArea.getAngleUnit();
	    iVal = JCTypeConverter.toEnum(str, "angle unit",
			       JCChartEnumMappings.angleUnit_strings,
			       JCChartEnumMappings.angleUnit_values,
			       iVal);
	    chartArea.setAngleUnit(iVal);
	}

	// fast action
	val = chartArea.getFastAction();
	str = props.getProperty(prefix + "fastAction");
	val = JCTypeConverter.toBoolean(str, val);
	chartArea.setFastAction(val);

	// plot area
	PropertyLoadFactory.load(props, 
			chartArea.getPlotArea(), 
			prefix + "plotArea.");

	// x axes
	JCAxis xaxis = chartArea.getXAxis(0);
	// The first x and y axes are renamed before loading, and their keys start with the axis name
	// alone, without the prefix.
	xaxis.setName( "xaxis" ); 
	PropertyLoadFactory.load(props, xaxis, xaxis.getName() + ".");

	// y axes
	JCAxis yaxis = chartArea.getYAxis(0);
	yaxis.setName( "yaxis" ); 
	PropertyLoadFactory.load(props, yaxis, yaxis.getName() + ".");
	// Extra axes are found by probing the keys xaxisName1 through yaxisName99. Each name that is
	// found creates a new value axis, appends it at index size() and loads it under that name.
	// Gaps in the numbering are allowed because every number is tried.
	for (int number = 1; number < 100; number++) {
	   String xName = null;
	    xName = props.getProperty(prefix + "xaxisName" + number);
	    if(xName != null){
		JCAxis axis = new JCAxis(chartArea, false, JCAxis.VALUE);
		chartArea.setXAxis(chartArea.getXAxes().size(), axis);
		axis.setName(xName);
		PropertyLoadFactory.load(props, axis, axis.getName() + ".");
	    }

	    String yName = null;
	    yName = props.getProperty(prefix + "yaxisName" + number);
	    if(yName != null){
		JCAxis axis = new JCAxis(chartArea, true, JCAxis.VALUE);
		chartArea.setYAxis(chartArea.getYAxes().size(), axis);
		axis.setName(yName);
		PropertyLoadFactory.load(props, axis, axis.getName() + ".");
	    }
	}

	// action axes
	str = props.getProperty(prefix + "horizActionAxis");
	if (str != null) {
	    JCAxis axis = chartArea.findAxisByName(str);
	    if (axis != null) {
		chartArea.setHorizActionAxis(axis);
	    }
	}
	str = props.getProperty(prefix + "vertActionAxis");
	if (str != null) {
	    JCAxis axis = chartArea.findAxisByName(str);
	    if (axis != null) {
		chartArea.setVertActionAxis(axis);
	    }
	}

    }
}
