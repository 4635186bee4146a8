package com.klg.jclass.chart.applet;

/**
 * Loads the properties of one kind of object (the source) from a PropertyAccessModel, reading
 * the names under a prefix.
 */
public interface PropertyLoadModel
{
    /**
     * Set before loadProperties, which loads into this object.
     */
    void setSource(Object source);

    void loadProperties(PropertyAccessModel access, String prefix);
}
