package com.klg.jclass.chart.applet;

/**
 * Saves the properties of one kind of object (the source) that differ from a default object of
 * the same kind, writing them under a prefix.
 */
public interface PropertySaveModel
{
    void setSource(Object source);

    /**
     * Properties equal on the source and this default are not written.
     */
    void setDefault(Object dft);

    void saveProperties(PropertyPersistorModel persistor, String prefix);
}
