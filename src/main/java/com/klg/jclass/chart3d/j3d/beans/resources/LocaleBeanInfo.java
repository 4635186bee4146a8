/*
 * Supplies per-property locale text for the chart bean. getItems returns 45
 * AbstractBeanLocaleInfo.Item entries, each built from three strings: a property name, a second
 * string equal to that name in every entry, and a one-line English description.
 * Chart3dJava3dBeanInfo names this class in the resource string it passes to its superclass. The
 * table covers every property in Chart3dJava3dBeanInfo.base_properties, plus triggerList,
 * zAxisMin, zAxisMax and zAxisTitleText.
 */
package com.klg.jclass.chart3d.j3d.beans.resources;

import com.klg.jclass.beans.AbstractBeanLocaleInfo;

/**
 * Declares only the item table and getItems; everything else comes from AbstractBeanLocaleInfo.
 */
public class LocaleBeanInfo extends AbstractBeanLocaleInfo {

	/**
	 * Instance field, so each LocaleBeanInfo object builds its own 45 Item objects when it is
	 * constructed. The field is protected and not final, so a subclass can assign a different
	 * array, and getItems then returns that array instead.
	 */
	protected AbstractBeanLocaleInfo.Item items[] = {

	    new Item("headerText", "headerText", "Title of chart" ),
	    new Item("headerFont", "headerFont", "Font for chart title" ),
	    new Item("footerText", "footerText", "Text to place below chart" ),
	    new Item("footerFont", "footerFont", "Font for text under chart" ),
	    new Item("elevationSwingDataModel1", "elevationSwingDataModel1", "Swing TableModel for Elevation Data" ),
	    new Item("zoneSwingDataModel1", "zoneSwingDataModel1", "Swing TableModel for Zone data" ),
	    new Item("elevationDataSource1", "elevationDataSource1", "Elevation data 1" ),
	    new Item("zoneDataSource1", "zoneDataSource1", "Zone data 1" ),
	    new Item("triggerList", "triggerList", "Event trigger list" ),
	    new Item("data1ChartType", "data1ChartType", "Chart type" ),
	    new Item("data1ElevationMeshed", "data1ElevationMeshed", "Show/hide elevation mesh" ),
	    new Item("data1ElevationShaded", "data1ElevationShaded", "Show/hide elevation shading" ),
	    new Item("data1ElevationTransparent", "data1ElevationTransparent", "Make elevation transparent/opaque" ),
	    new Item("data1ContourZoned", "data1ContourZoned", "Make contour zoned" ),
	    new Item("data1ContourContoured", "data1ContourContoured", "Make contour contoured" ),
	    new Item("areaOpaque", "areaOpaque", "Make chart area opaque/transparent" ),
	    new Item("areaForeground", "areaForeground", "Choose chart area foreground colour" ),
	    new Item("areaBackground", "areaBackground", "Choose chart area background colour" ),
	    new Item("surfaceSolid", "surfaceSolid", "Make surface solid" ),
	    new Item("surfaceXMeshShowing", "surfaceXMeshShowing", "Show/hide x mesh" ),
	    new Item("surfaceYMeshShowing", "surfaceYMeshShowing", "Show/hide y mesh" ),
	    new Item("plotCubeBackground", "plotCubeBackground", "Choose plot cube background colour" ),
	    new Item("plotCubeForeground", "plotCubeForeground", "Choose plot cube foreground colour" ),
	    new Item("floorContoured", "floorContoured", "Make floor contoured" ),
	    new Item("floorZoned", "floorZoned", "Make floor zoned" ),
	    new Item("ceilingContoured", "ceilingContoured", "Make ceiling contoured" ),
	    new Item("ceilingZoned", "ceilingZoned", "Make ceiling  zoned" ),
	    new Item("xRotation", "xRotation", "Choose degrees of x axis rotation" ),
	    new Item("yRotation", "yRotation", "Choose degrees of y axis rotation" ),
	    new Item("zRotation", "zRotation", "Choose degrees of z axis rotation" ),
	    new Item("xAxisAnnotationMethod", "xAxisAnnotationMethod", "Labelling technique for x axis" ),
	    new Item("xAxisMin", "xAxisMin", "Specify x axis start point" ),
	    new Item("xAxisMax", "xAxisMax", "Specify x axis end point" ),
	    new Item("xAxisTitleText", "xAxisTitleText", "Specify x axis title" ),
	    new Item("yAxisAnnotationMethod", "yAxisAnnotationMethod", "Labelling technique for y axis" ),
	    new Item("yAxisMin", "yAxisMin", "Specify y axis start point" ),
	    new Item("yAxisMax", "yAxisMax", "Specify y axis end point" ),
	    new Item("yAxisTitleText", "yAxisTitleText", "Specify y axis title" ),
	    new Item("zAxisAnnotationMethod", "zAxisAnnotationMethod", "Labelling technique for z axis" ),
	    new Item("zAxisMin", "zAxisMin", "Specify z axis start point" ),
	    new Item("zAxisMax", "zAxisMax", "Specify z axis end point" ),
	    new Item("zAxisTitleText", "zAxisTitleText", "Specify z axis title" ),
	    new Item("legendVisible", "legendVisible", "Show/hide graph legend" ),
	    new Item("legendAnchor", "legendAnchor", "Position of legend" ),
	    new Item("legendOrientation", "legendOrientation", "Controls legend layout" )
	};

	/**
	 * Returns the field itself rather than a copy. Any change a caller makes to an element is seen
	 * by every later call on the same object.
	 */
	protected AbstractBeanLocaleInfo.Item[] getItems() {
		return items;
	}
}
