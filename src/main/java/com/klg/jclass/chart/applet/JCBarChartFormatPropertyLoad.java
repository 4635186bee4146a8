/*
 * Loads the 100Percent, clusterWidth and clusterOverlap keys into the JCBarChartFormat given by
 * setSource. It implements PropertyLoadModel directly, so no inherited properties are loaded
 * first. Each setter runs even when its key is absent, with the current value passed as the
 * converter's default.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCBarChartFormat;
import com.klg.jclass.util.JCTypeConverter;

public class JCBarChartFormatPropertyLoad
implements PropertyLoadModel
{
    protected JCBarChartFormat format = null;


    public void setSource  (Object source)
    {
        // A source of another type leaves any earlier format in place, and a null format makes
        // loadProperties print a failure line and return.
        if (source instanceof JCBarChartFormat) {
            format = (JCBarChartFormat) source;
        }
    }


    public void loadProperties (PropertyAccessModel access, String prefix)
    {
        if (format == null) {
            System.out.println ("FAILURE: No bar format set");
            return;
        }

        // 100Percent 
        String aStr = access.getProperty (prefix + "100Percent");
        format.set100Percent (JCTypeConverter.toBoolean (aStr, format.is100Percent()));

        // clusterWidth
        aStr = access.getProperty (prefix + "clusterWidth");
        format.setClusterWidth (JCTypeConverter.toInt (aStr, format.getClusterWidth()));

        // clusterOverlap
        aStr = access.getProperty (prefix + "clusterOverlap");
        format.setClusterOverlap (JCTypeConverter.toInt (aStr, format.getClusterOverlap()));
    }
}
