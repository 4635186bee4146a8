package com.klg.jclass.chart;

import java.io.Serializable;
import java.util.Locale;

/**
 * Formats the numbers a chart region shows, localized (and grouped) as the region says.
 */
public class JCChartNumberFormat implements Serializable
{
    protected ChartInteriorRegion region;
    protected Locale locale = Locale.getDefault();

    public JCChartNumberFormat(ChartInteriorRegion region)
    { this.region = region; }

    /**
     * A null locale restores the default, so the locale is never null.
     */
    public void setNumberFormatterLocale(Locale l)
    { locale = l == null ? Locale.getDefault() : l; }
}
