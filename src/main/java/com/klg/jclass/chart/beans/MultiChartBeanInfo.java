/*
 * Supplies bean information for a multi-chart bean by handing ChartBeanInfo a fixed descriptor
 * table, a list of icon file names and a resource name string. When descriptors are filtered, it
 * first removes any whose name matches omit_properties, ignoring case, and then passes the array
 * to the superclass filter.
 */
package com.klg.jclass.chart.beans;

import com.klg.jclass.beans.JCPropertyDescriptor;

import java.beans.PropertyDescriptor;
import java.util.Vector;

public  class MultiChartBeanInfo extends ChartBeanInfo {
    /**
     * Each entry pairs a property name from BeanKeys with a class name string. FONT,
     * SWING_DATA_MODEL_1 and SWING_DATA_MODEL_2 pass null instead. Several appearance properties
     * share the same AppearanceEditor class name.
     */
    protected static final JCPropertyDescriptor[] multi_properties={

        new JCPropertyDescriptor(BeanKeys.AXIS_ANNOTATIONS,
                "com.klg.jclass.chart.beans.AxisAnnoEditor"),
        new JCPropertyDescriptor(BeanKeys.AXIS_GRID,
                "com.klg.jclass.chart.beans.AxisGridEditor"),
        new JCPropertyDescriptor(BeanKeys.AXIS_MISC,
                "com.klg.jclass.chart.beans.AxisMiscEditor"),
        new JCPropertyDescriptor(BeanKeys.AXIS_ORIENTATION,
                "com.klg.jclass.chart.beans.AxisOrientationEditor"),
        new JCPropertyDescriptor(BeanKeys.AXIS_ORIGIN,
                "com.klg.jclass.chart.beans.AxisOriginEditor"),
        new JCPropertyDescriptor(BeanKeys.AXIS_PLACEMENT,
                "com.klg.jclass.chart.beans.AxisPlacementEditor"),
        new JCPropertyDescriptor(BeanKeys.AXIS_POINT_LABELS,
                "com.klg.jclass.chart.beans.AxisPointLabelEditor"),
        new JCPropertyDescriptor(BeanKeys.AXIS_RELATIONSHIP,
                "com.klg.jclass.chart.beans.AxisRelationshipEditor"),
        new JCPropertyDescriptor(BeanKeys.AXIS_SCALE,
                "com.klg.jclass.chart.beans.AxisScaleEditor"),
        new JCPropertyDescriptor(BeanKeys.AXIS_TIME_LABELS,
                "com.klg.jclass.chart.beans.AxisTimeLabelEditor"),
        new JCPropertyDescriptor(BeanKeys.AXIS_TITLE,
                "com.klg.jclass.chart.beans.AxisTitleEditor"),
        new JCPropertyDescriptor(BeanKeys.AXIS_VALUE_LABELS,
                "com.klg.jclass.chart.beans.AxisValueLabelEditor"),

        new JCPropertyDescriptor(BeanKeys.CHART_APPEARANCE,
                "com.klg.jclass.chart.beans.AppearanceEditor"),
        new JCPropertyDescriptor(BeanKeys.CHART_AREA_APPEARANCE,
                "com.klg.jclass.chart.beans.AppearanceEditor"),

        new JCPropertyDescriptor(BeanKeys.DATA_CHART,
                "com.klg.jclass.chart.beans.MultiDataChartEditor"),
        new JCPropertyDescriptor(BeanKeys.DATA_MISC,
                "com.klg.jclass.chart.beans.MultiDataMiscEditor"),
        new JCPropertyDescriptor(BeanKeys.DATA_SOURCE,
                "com.klg.jclass.chart.beans.MultiDataSourceEditor"),
        new JCPropertyDescriptor(BeanKeys.FONT,null),

        new JCPropertyDescriptor(BeanKeys.FOOTER_APPEARANCE,
                "com.klg.jclass.chart.beans.AppearanceEditor"),
        new JCPropertyDescriptor(BeanKeys.FOOTER_TEXT,
                "com.klg.jclass.chart.beans.TitleEditor"),
        new JCPropertyDescriptor(BeanKeys.HEADER_APPEARANCE,
                "com.klg.jclass.chart.beans.AppearanceEditor"),
        new JCPropertyDescriptor(BeanKeys.HEADER_TEXT,
                "com.klg.jclass.chart.beans.TitleEditor"),
        new JCPropertyDescriptor(BeanKeys.LEGEND_APPEARANCE,
                "com.klg.jclass.chart.beans.AppearanceEditor"),
        new JCPropertyDescriptor(BeanKeys.LEGEND_LAYOUT,
                "com.klg.jclass.chart.beans.LegendEditor"),
        new JCPropertyDescriptor(BeanKeys.PLOT_AREA_APPEARANCE,
                "com.klg.jclass.chart.beans.AppearanceEditor"),
        new JCPropertyDescriptor(BeanKeys.POLAR_RADAR,
                "com.klg.jclass.chart.beans.PolarRadarEditor"),
        new JCPropertyDescriptor(BeanKeys.SWING_DATA_MODEL_1,null),
        new JCPropertyDescriptor(BeanKeys.SWING_DATA_MODEL_2,null),

	    new JCPropertyDescriptor( BeanKeys.TRIGGER_LIST,
          "com.klg.jclass.chart.beans.TriggerEditor" ),

        new JCPropertyDescriptor(BeanKeys.VIEW_3D,
                "com.klg.jclass.chart.beans.View3DEditor")
    };
     /**
      * Names are compared without regard to case and against the whole name, so "Opaque" is
      * removed but "opaqueFlag" is not.
      */
     protected static final String[] omit_properties = {
        "enabled",
        "opaque",
        "background",
        "foreground",
    };
     /**
      * Four file names, two 16-pixel and two 32-pixel, passed to the superclass in this order.
      */
     protected static final String multi_icons[] = {
        "MultiChart16.gif",
        "MultiChart16.gif",
        "MultiChart32.gif",
        "MultiChart32.gif"
    };

    public MultiChartBeanInfo() {
        // The second argument is null, and the resource name string begins with a colon. Both are
        // passed to ChartBeanInfo as they stand.
        super(multi_properties,null,
           ":com.klg.jclass.chart.beans.resources.LocaleBeanInfo",
           multi_icons);
    }

    /**
     * Modifies the caller's array in place by setting omitted entries to null, then returns
     * whatever the superclass filter produces from that array.
     */
    protected Vector filterPropertyDescriptors(PropertyDescriptor[] pd) {
        for (int i=0; i<pd.length; i++) {
           PropertyDescriptor curr = pd[i];
           // Entries that are already null are skipped and reach the superclass unchanged.
           if (curr == null) continue;
           String currname = curr.getName();
           for (int j=0; j<omit_properties.length; j++){
              String omitname = omit_properties[j];
              // A descriptor named "Background" matches "background" and is set to null. A
              // descriptor with no name is left in place.
              if (currname != null &&
                 currname.equalsIgnoreCase(omitname)) {
                pd[i] = null;
                // Once an entry is removed, there is no need to check the remaining omit names for
                // it.
                break;
              }
           }
        }
        // The superclass receives the array with omitted entries already set to null.
        return super.filterPropertyDescriptors(pd);
    }
}
