/*
 * A resource bundle giving the English texts of chart messages, each keyed by a package-qualified
 * key name.
 */
package com.klg.jclass.chart.resources;

import java.util.ListResourceBundle;

/**
 * Default (English) texts of the chart's messages, looked up through JCChartBundle.
 */
public class LocaleInfo extends ListResourceBundle
{
    /**
     * Keys 167 to 170 are the four lines of one help text on the ARRAY and GENERAL data formats.
     * Texts that start with a space, such as those of keys 130 and 132, are written to be added
     * after another sentence, and "Unnamed " keeps its trailing space for a name or number to
     * follow.
     */
    static final Object[][] strings = {
        {"com.klg.jclass.chart.Key1", "OK"},
        {"com.klg.jclass.chart.Key6", "Axis"},
        {"com.klg.jclass.chart.Key44", "X"},
        {"com.klg.jclass.chart.Key147", "Y"},
        {"com.klg.jclass.chart.Key141", "Unnamed "},
        {"com.klg.jclass.chart.Key7", "The range of the logarithmic axis is empty."},
        {"com.klg.jclass.chart.Key104", "The maximum of a logarithmic axis must be greater than zero."},
        {"com.klg.jclass.chart.Key105", "The axis minimum must be less than its maximum."},
        {"com.klg.jclass.chart.Key106", "The minimum of a logarithmic axis must be greater than zero."},
        {"com.klg.jclass.chart.Key130", " The default maximum is used."},
        {"com.klg.jclass.chart.Key132", " The default minimum is used."},
        {"com.klg.jclass.chart.Key118", "Some time labels fall outside the supported range of dates and are not shown."},
        {"com.klg.jclass.chart.Key123", "The grid spacing is too small for the axis; the grid is not drawn."},
        {"com.klg.jclass.chart.Key167", "Chart data. ARRAY 'name' nseries npoints: one x row shared by all series,"},
        {"com.klg.jclass.chart.Key168", "then a 'label' and a y row per series. GENERAL 'name' nseries npoints:"},
        {"com.klg.jclass.chart.Key169", "per series a 'label' npoints line, an x row and a y row."},
        {"com.klg.jclass.chart.Key170", "HOLE value names the missing-value marker; quoted strings are labels."},
        {"com.klg.jclass.chart.DataView", "Data View"},
        {"com.klg.jclass.chart.Series", "Series"},
        {"com.klg.jclass.chart.Other", "Other"},
    };

    public Object[][] getContents()
    {
        // The shared array itself is returned, not a copy, so changing its rows would change the
        // texts every lookup gives.
        return strings;
    }
}
