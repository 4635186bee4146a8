/*
 * Loads an axis title's placement after the inherited text properties, mapping the "placement"
 * string through the legend anchor tables with the current placement as the converter's default.
 * setSource must first supply a JCAxisTitle, or loading stops with a failure line.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCAxisTitle;
import com.klg.jclass.util.JCTypeConverter;
import com.klg.jclass.util.legend.JCLegendEnumMappings;

public class JCAxisTitlePropertyLoad
extends ChartTextPropertyLoad
{
    protected JCAxisTitle title = null;


    public void setSource(Object source)
    {
        super.setSource (source);

        if (source instanceof JCAxisTitle) {
            title = (JCAxisTitle) source;
        }
    }


    public void loadProperties (PropertyAccessModel access, String prefix)
    {
        super.loadProperties (access, prefix);

        if (title == null) {
        	System.out.println("FAILURE: No axis title set");
        	return;
        }

        String aStr = access.getProperty (prefix + "placement");
        // Unlike the axis loader's placement, this setter runs even when the key is absent.
        title.setPlacement (JCTypeConverter.toEnum(aStr, "Placement", 
                                                   JCLegendEnumMappings.anchor_strings,
                                                   JCLegendEnumMappings.anchor_values,
                                                   title.getPlacement()));
    }
}
