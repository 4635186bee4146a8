package com.klg.jclass.chart.applet;

/**
 * Where saved properties go: one name and value at a time.
 */
public interface PropertyPersistorModel
{
    /**
     * key becomes the stored name; JCFilePersistor ignores a call with a null key or value.
     */
    void writeProperty(String key, Object value);
}
