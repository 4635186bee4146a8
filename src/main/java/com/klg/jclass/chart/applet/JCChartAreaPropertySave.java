/*
 * Writes a chart area's settings as properties after the inherited component save, and writes each
 * scalar only when it differs from the default chart area. The axes take two passes: the first
 * names every axis by its position and records names for the extra axes, and the second saves each
 * axis under its name. The action axes are then written as those names, so the naming must come
 * before both.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChartArea;
import com.klg.jclass.chart.JCChartEnumMappings;
import com.klg.jclass.util.JCTypeConverter;

import java.util.ListIterator;

public class JCChartAreaPropertySave
    extends ComponentPropertySave
{
    protected JCChartArea chartArea = null;
    protected JCChartArea defaultChartArea = null;

    public void setSource(Object source) {
	super.setSource(source);

	if (source instanceof JCChartArea) {
	    chartArea = (JCChartArea)source;
	}
    }

    public void setDefault(Object source) {
	super.setDefault(source);

	if (source instanceof JCChartArea) {
	    defaultChartArea = (JCChartArea)source;
	}
    }

    public void saveProperties(PropertyPersistorModel persistor,
				String prefix) {
	super.saveProperties(persistor, prefix);

	if (chartArea == null || defaultChartArea == null) {
	    System.out.println("FAILURE: No chart area set");
	    return;
	}

	// axis bounding box
	if (chartArea.getAxisBoundingBox() !=
			defaultChartArea.getAxisBoundingBox()) {
	    persistor.writeProperty(prefix +"axisBoundingBox",
			new Boolean(chartArea.getAxisBoundingBox()));
	}

	// depth
	if (chartArea.getDepth() != defaultChartArea.getDepth()) {
	    persistor.writeProperty(prefix +"depth",
			new Integer(chartArea.getDepth()));
	}

	// elevation
	if (chartArea.getElevation() != defaultChartArea.getElevation()) {
	    persistor.writeProperty(prefix +"elevation",
			new Integer(chartArea.getElevation()));
	}

	// rotation
	if (chartArea.getRotation() != defaultChartArea.getRotation()) {
	    persistor.writeProperty(prefix +"rotation",
			new Integer(chartArea.getRotation()));
	}

	// angle unit
	if (chartArea.getAngleUnit() != defaultChartArea.getAngleUnit()) {
	    persistor.writeProperty(prefix +"angleUnit",
			JCTypeConverter.fromEnum(chartArea.getAngleUnit(),
				   JCChartEnumMappings.angleUnit_strings,
				   JCChartEnumMappings.angleUnit_values));
	}

	// fast action
	if (chartArea.getFastAction() != defaultChartArea.getFastAction()) {
	    persistor.writeProperty(prefix +"fastAction",
			new Boolean(chartArea.getFastAction()));
	}

	// plot area
	PropertySaveFactory.save(persistor, 
			chartArea.getPlotArea(),
			defaultChartArea.getPlotArea(),
			prefix + "plotArea.");

	// x axes
	int count = 0;
	String name;
	// The first x axis is named xaxis and gets no name property, because the loader names axis 0
	// itself. Later axes become xaxis1, xaxis2 and so on, each with a matching xaxisName key.
	// These setName calls rename the source chart's own axes.
	for (ListIterator iter = chartArea.getXAxes().listIterator();
					   iter.hasNext();
					   ++count) {
	    JCAxis a = (JCAxis)iter.next();
	    name = "xaxis"+ ((count == 0) ? "" : count+"");
	    if (count > 0) {
	       persistor.writeProperty(prefix+"xaxisName" +count, name);
	    }
	    a.setName(name);
	}

	// y axes
	count = 0;
	for (ListIterator iter = chartArea.getYAxes().listIterator();
					   iter.hasNext();
					   ++count) {
	    JCAxis a = (JCAxis)iter.next();
	    name = "yaxis"+ ((count == 0) ? "" : count+"");
	    if (count > 0) {
	       persistor.writeProperty(prefix+"yaxisName" +count, name);
	    }
	    a.setName(name);
	}

	// axes
	JCAxis defaultAxis = defaultChartArea.getXAxis(0);
	for (ListIterator iter = chartArea.getXAxes().listIterator();
					   iter.hasNext();
					   ++count) {
	    JCAxis a = (JCAxis)iter.next();
	    if (a != null) {
		PropertySaveFactory.save(persistor, a, defaultAxis,
			 a.getName() + ".");
	    }
	    count++;
	}
	defaultAxis = defaultChartArea.getYAxis(0);
	for (ListIterator iter = chartArea.getYAxes().listIterator();
					   iter.hasNext();
					   ++count) {
	    JCAxis a = (JCAxis)iter.next();
	    if (a != null) {
		PropertySaveFactory.save(persistor, a, defaultAxis,
			 a.getName() + ".");
	    }
	    count++;
	}

	// action axes
	if (chartArea.getHorizActionAxis() !=
			defaultChartArea.getHorizActionAxis()) {
	    if (chartArea.getHorizActionAxis() != null) {
		persistor.writeProperty(prefix +"horizActionAxis",
			    chartArea.getHorizActionAxis().getName());
	    }
	}
	if (chartArea.getVertActionAxis() !=
			defaultChartArea.getVertActionAxis()) {
	    if (chartArea.getVertActionAxis() != null) {
		persistor.writeProperty(prefix +"vertActionAxis",
			    chartArea.getVertActionAxis().getName());
	    }
	}
    }
}
