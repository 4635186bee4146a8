/*
 * A ListResourceBundle holding string pairs for the Java3D chart beans. strings maps a few general
 * labels, such as font, view3D, Chart, Pick, foreground and background, along with the chart
 * property names. getContents hands that array to ListResourceBundle. Each value equals its key,
 * so a lookup returns the key text unchanged.
 */
package com.klg.jclass.chart3d.j3d.beans.resources;

import java.util.ListResourceBundle;

/**
 * Found through ResourceBundle.getBundle by its class name; a locale-specific variant would be a
 * sibling class whose name adds a locale suffix.
 */
public class LocaleInfo extends ListResourceBundle {  
    
    /**
     * Each row is a String key followed by its value, and keys must not repeat. Because the array
     * is static, every bundle instance shares it.
     */
    static final Object[][] strings = {
    	
        {"font","font"},
        {"view3D","view3D"},
        {"headerText","headerText"},
        {"footerText", "footerText"},
        {"Chart","Chart"},
        {"Pick","Pick"},
        {"foreground","foreground"},
        {"background","background"},
     
        // properties
        { "data1ChartType", "data1ChartType" },
        { "data1ElevationMeshed", "data1ElevationMeshed" },
        { "data1ElevationShaded", "data1ElevationShaded" },
        { "data1ElevationTransparent", "data1ElevationTransparent" },
        { "data1ContourZoned", "data1ContourZoned" },
        { "data1ContourContoured", "data1ContourContoured" },
        { "areaOpaque", "areaOpaque" },
        { "areaBackground", "areaBackground" },
        { "areaForeground", "areaForeground" },
        { "surfaceSolid", "surfaceSolid" },
        { "surfaceXMeshShowing", "surfaceXMeshShowing" },
        { "surfaceYMeshShowing", "surfaceYMeshShowing" },
        { "plotCubeBackground", "plotCubeBackground" },
        { "plotCubeForeground", "plotCubeForeground" },
        { "floorContoured", "floorContoured" },
        { "floorZoned", "floorZoned" },
        { "ceilingContoured", "ceilingContoured" },
        { "ceilingZoned", "ceilingZoned" },
        { "xRotation", "xRotation" },
        { "yRotation", "yRotation" },
        { "zRotation", "zRotation" },
        { "xAxisAnnotationMethod", "xAxisAnnotationMethod" },
        { "xAxisMin", "xAxisMin" },
        { "xAxisMax", "xAxisMax" },
        { "xAxisTitleText", "xAxisTitleText" },
        { "yAxisAnnotationMethod", "yAxisAnnotationMethod" },
        { "yAxisMin", "yAxisMin" },
        { "yAxisMax", "yAxisMax" },
        { "yAxisTitleText", "yAxisTitleText" },
        { "zAxisAnnotationMethod", "zAxisAnnotationMethod" },
        { "zAxisMin", "zAxisMin" },
        { "zAxisMax", "zAxisMax" },
        { "zAxisTitleText", "zAxisTitleText" },
        { "legendVisible", "legendVisible" },
        { "legendAnchor", "legendAnchor" },
        { "legendOrientation", "legendOrientation" },
        { "headerFont", "headerFont" },
        { "footerFont", "footerFont" },
        { "elevationSwingDataModel1", "elevationSwingDataModel1" },
        { "zoneSwingDataModel1", "zoneSwingDataModel1" },
        { "triggerList", "triggerList" }
    };


	/**
	 * ListResourceBundle calls this on the first lookup and copies the pairs into its own map.
	 * Later changes to the shared array are therefore not guaranteed to reach an already loaded
	 * bundle.
	 */
	public Object [][] getContents() {
		return strings;
	}
}
