package com.klg.jclass.chart.applet;

/**
 * Where properties are loaded from: gives the value stored under a name, or null.
 */
public interface PropertyAccessModel
{
    /**
     * The result is null when nothing is stored under the name.
     */
    String getProperty(String name);
}
