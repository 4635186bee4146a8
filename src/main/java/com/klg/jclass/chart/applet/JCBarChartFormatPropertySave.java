/*
 * Writes the three bar format keys the bar format loader reads, each only when its value differs
 * from the reference format given through setDefault. Booleans and ints are written as boxed
 * objects. With no superclass, nothing else is saved, and both formats must be set or the method
 * prints a failure line and returns without writing.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCBarChartFormat;

public class JCBarChartFormatPropertySave
implements PropertySaveModel
{
    protected JCBarChartFormat format = null;
    /**
     * Reference format for the comparisons. Example: equal clusterWidth values in both objects
     * mean no clusterWidth key is written.
     */
    protected JCBarChartFormat defaultFormat = null;


    public void setSource(Object source)
    {
        if (source instanceof JCBarChartFormat) {
            format = (JCBarChartFormat) source;
        }
    }


    public void setDefault  (Object defaultVal)
    {
        if (defaultVal instanceof JCBarChartFormat)
            defaultFormat = (JCBarChartFormat) defaultVal;
    }


    public void saveProperties (PropertyPersistorModel persist, String prefix)
    {
        if (format == null || defaultFormat == null) {
            System.out.println ("FAILURE: No bar format set");
            return;
        }

        // 100Percent
        if (format.is100Percent() != defaultFormat.is100Percent())
            persist.writeProperty (prefix + "100Percent", new Boolean (format.is100Percent()));

        // clusterWidth
        if (format.getClusterWidth() != defaultFormat.getClusterWidth())
            persist.writeProperty (prefix + "clusterWidth", new Integer (format.getClusterWidth()));

        // clusterOverlap
        if (format.getClusterOverlap() != defaultFormat.getClusterOverlap())
            persist.writeProperty (prefix + "clusterOverlap", new Integer (format.getClusterOverlap()));
    }
}
