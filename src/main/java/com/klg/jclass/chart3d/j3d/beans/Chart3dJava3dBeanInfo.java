/*
 * Describes the Chart3dJava3d bean to JavaBeans tools. base_properties holds 41 descriptors, each
 * pairing a property name with an editor class name or null. multi_icons names four image files.
 * Both constructors pass ComponentBeanInfo a string naming LocaleBeanInfo, whose items include
 * every property listed here. getBeanDescriptor resolves the bean and customizer classes by name
 * through classForName and caches them in static fields.
 */
package com.klg.jclass.chart3d.j3d.beans;

import com.klg.jclass.beans.ComponentBeanInfo;
import com.klg.jclass.beans.JCBeanInfo;
import com.klg.jclass.beans.JCEventSetDescriptor;
import com.klg.jclass.beans.JCPropertyDescriptor;

import java.beans.BeanDescriptor;

/**
 * BeanInfo for Chart3dJava3d.
 */
public class Chart3dJava3dBeanInfo extends ComponentBeanInfo {

    /** Base Properties for Beans. */
    protected static final JCPropertyDescriptor[] base_properties = {

        new JCPropertyDescriptor( "data1ChartType", "com.klg.jclass.chart3d.beans.ChartTypeEditor" ),
        new JCPropertyDescriptor( "data1ElevationMeshed", null,true),
        new JCPropertyDescriptor( "data1ElevationShaded", null,true),
        new JCPropertyDescriptor( "data1ElevationTransparent", null,true),
        new JCPropertyDescriptor( "data1ContourZoned", null,true),
        new JCPropertyDescriptor( "data1ContourContoured", null,true),
    	new JCPropertyDescriptor( "elevationSwingDataModel1", null),
        new JCPropertyDescriptor( "zoneSwingDataModel1", null),
        new JCPropertyDescriptor( "elevationDataSource1", "com.klg.jclass.chart3d.beans.DataSourceEditor" ),
        new JCPropertyDescriptor( "zoneDataSource1", "com.klg.jclass.chart3d.beans.DataSourceEditor" ),
        new JCPropertyDescriptor( "areaOpaque", null,true),
        new JCPropertyDescriptor( "areaBackground", null),
        new JCPropertyDescriptor( "areaForeground", null),
        new JCPropertyDescriptor( "surfaceSolid", null,true),
        new JCPropertyDescriptor( "surfaceXMeshShowing", null,true),
        new JCPropertyDescriptor( "surfaceYMeshShowing", null,true),
        new JCPropertyDescriptor( "plotCubeBackground", null),
        new JCPropertyDescriptor( "plotCubeForeground", null),
        new JCPropertyDescriptor( "floorContoured", null,true),
        new JCPropertyDescriptor( "floorZoned", null,true),
        new JCPropertyDescriptor( "ceilingContoured", null,true),
        new JCPropertyDescriptor( "ceilingZoned", null,true),
        new JCPropertyDescriptor( "xRotation", null),
        new JCPropertyDescriptor( "yRotation", null),
        new JCPropertyDescriptor( "zRotation", null),
        new JCPropertyDescriptor( "legendVisible", null,true),
        new JCPropertyDescriptor( "legendAnchor", "com.klg.jclass.chart3d.beans.AnchorEditor" ),
        new JCPropertyDescriptor( "legendOrientation", "com.klg.jclass.chart3d.beans.OrientationEditor" ),
        new JCPropertyDescriptor( "headerText", null),
        new JCPropertyDescriptor( "headerFont", null),
        new JCPropertyDescriptor( "footerText", null),
        new JCPropertyDescriptor( "footerFont", null),
        new JCPropertyDescriptor( "xAxisAnnotationMethod", "com.klg.jclass.chart3d.beans.AnnotationMethodEditor" ),
        new JCPropertyDescriptor( "xAxisMin" ,null),
        new JCPropertyDescriptor( "xAxisMax" ,null),
        new JCPropertyDescriptor( "xAxisTitleText" ,null),
        new JCPropertyDescriptor( "yAxisAnnotationMethod", "com.klg.jclass.chart3d.beans.AnnotationMethodEditor" ),
        new JCPropertyDescriptor( "yAxisMin" ,null),
        new JCPropertyDescriptor( "yAxisMax" ,null),
        new JCPropertyDescriptor( "yAxisTitleText" ,null),
        new JCPropertyDescriptor( "zAxisAnnotationMethod", "com.klg.jclass.chart3d.beans.AnnotationMethodEditor" )

    };

    /** Base Icons for Beans. */
    protected static final String[] multi_icons = {
        "Chart3dJava3d16.gif",
        "Chart3dJava3d16.gif",
        "Chart3dJava3d32.gif",
        "Chart3dJava3d32.gif",
    };


    /**
     * Bean class cached by getBeanDescriptor; it stays null until the first successful call and is
     * then shared by all instances.
     */
    static Class chart3dJava3dClass;
    /**
     * Customizer class, loaded and cached at the same moment as chart3dJava3dClass.
     */
    static Class customizerClass;

    /**
     * Builds a new BeanDescriptor on every call. Only the two Class lookups are cached, so just
     * the first call does the Class.forName work.
     */
    public BeanDescriptor getBeanDescriptor(){
        // Each conditional stores the loaded class in its field inside the expression itself. If a
        // lookup fails, classForName throws here and that field stays null, so the next call tries
        // the lookup again.
        return new BeanDescriptor(
                (chart3dJava3dClass == null)
                    ? (chart3dJava3dClass = classForName("com.klg.jclass.chart3d.j3d.beans.Chart3dJava3d"))
                    : chart3dJava3dClass,
                (customizerClass == null)
                ? (customizerClass = classForName("com.klg.jclass.chart3d.JCChart3dCustomizer"))
                : customizerClass);
    }


    /** Constructor with Properties and Events passed in. */
    public Chart3dJava3dBeanInfo( JCPropertyDescriptor[] props,
                                  JCEventSetDescriptor[] evts,
                                  String errorPrefix,
                                  String[] icons ){
    	
        // The caller's descriptors are combined with base_properties through
        // JCBeanInfo.mergeProperties before reaching the superclass. The caller's events and icons
        // are passed on as given.
        super( JCBeanInfo.mergeProperties( props, base_properties ),
               evts,
               ":com.klg.jclass.chart3d.j3d.beans.resources.LocaleBeanInfo",
               icons );
    }

    /** Default Constructor. */
    public Chart3dJava3dBeanInfo(){
        // Events are null and multi_icons supplies the four icon names, so only the 41 base
        // descriptors reach the superclass.
        super( base_properties,
               null,
               ":com.klg.jclass.chart3d.j3d.beans.resources.LocaleBeanInfo",
               multi_icons );
    }


    /**
     * Class.forName here uses the class loader of Chart3dJava3dBeanInfo. The checked
     * ClassNotFoundException is rethrown as an unchecked NoClassDefFoundError, so
     * getBeanDescriptor needs no throws clause.
     */
    static Class classForName (String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            // Only the message is carried over; the ClassNotFoundException is not attached as a
            // cause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
