package com.klg.jclass.chart.beans;

import com.klg.jclass.beans.ComponentBeanInfo;
import com.klg.jclass.beans.JCEventSetDescriptor;
import com.klg.jclass.beans.JCPropertyDescriptor;

import java.beans.BeanDescriptor;

/**
 * Base of the chart beans' BeanInfo classes: the bean is the class named like the BeanInfo
 * without its "BeanInfo" suffix (MultiChartBeanInfo describes MultiChart).
 */
public class ChartBeanInfo extends ComponentBeanInfo
{
    public ChartBeanInfo(JCPropertyDescriptor[] properties, JCEventSetDescriptor[] events,
                         String resource, String[] icons)
    {
        super(properties, events, resource, icons);
    }

    public BeanDescriptor getBeanDescriptor()
    {
        String name = getClass().getName();
        // Without the suffix no bean class name can be derived, so there is no descriptor.
        if (!name.endsWith("BeanInfo"))
            return null;
        try
            {
            // Strips the suffix, so com.klg.jclass.chart.beans.MultiChartBeanInfo gives
            // com.klg.jclass.chart.beans.MultiChart.
            return new BeanDescriptor(Class.forName(name.substring(0, name.length() - "BeanInfo".length())));
            }
        catch (ClassNotFoundException e)
            {
            // A bean class that cannot be found also gives null.
            return null;
            }
    }
}
