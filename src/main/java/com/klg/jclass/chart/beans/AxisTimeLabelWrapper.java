/*
 * Copies each axis' time base, time unit, time format and format default flag into arrays indexed
 * like the axes array. setPropertyValues restores them as far as both the axes and timeUnit arrays
 * reach. setWrapperValues has to run first or the arrays are null.
 */
package com.klg.jclass.chart.beans;

import com.klg.jclass.chart.JCAxis;

import java.io.Serializable;
import java.util.Date;

/**
 * The time annotation of the MultiChart's axes: time base, time unit and format.
 */
public class AxisTimeLabelWrapper implements Serializable
{
    public Date[] timeBase;
    public long[] timeUnit;
    public String[] timeFormat;
    public boolean[] timeFormatIsDefault;

    public void setWrapperValues(JCAxis[] axes)
    {
        int n = axes.length;
        timeBase = new Date[n];
        timeUnit = new long[n];
        timeFormat = new String[n];
        timeFormatIsDefault = new boolean[n];
        for (int i = 0; i < n; i++)
            {
            timeBase[i] = axes[i].getTimeBase();
            timeUnit[i] = axes[i].getTimeUnit();
            timeFormat[i] = axes[i].getTimeFormat();
            timeFormatIsDefault[i] = axes[i].getTimeFormatIsDefault();
            }
    }

    public void setPropertyValues(JCAxis[] axes)
    {
        for (int i = 0; i < axes.length && i < timeUnit.length; i++)
            {
            // Base and unit are always applied, while the format is applied only when its default
            // flag is clear; otherwise only the default flag is set.
            axes[i].setTimeBase(timeBase[i]);
            axes[i].setTimeUnit(timeUnit[i]);
            if (timeFormatIsDefault[i])
                axes[i].setTimeFormatIsDefault(true);
            else
                axes[i].setTimeFormat(timeFormat[i]);
            }
    }
}
