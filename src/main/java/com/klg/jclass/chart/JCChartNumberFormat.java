package com.klg.jclass.chart;

import java.io.Serializable;
import java.text.NumberFormat;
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

    public void setNumberFormatterLocale(Locale l)
    { locale = l == null ? Locale.getDefault() : l; }

    public Locale getNumberFormatterLocale()
    { return locale; }

    /** The value with the given number of decimals (none for a negative precision). */
    public String format(double v, int prec)
    {
        if (region != null && !region.getNumberLocalization())
            return JCChartUtil.format(v, prec).replace(',', '.');
        NumberFormat nf = NumberFormat.getNumberInstance(locale);
        nf.setGroupingUsed(region != null && region.getGroupingUsed());
        int d = Math.max(0, prec);
        nf.setMinimumFractionDigits(d);
        nf.setMaximumFractionDigits(d);
        return nf.format(JCChartUtil.precCorrect(prec, v));
    }
}
