package com.klg.jclass.chart.applet;

/**
 * A saver with state of its own across a save pass (such as numbering), reset by refresh.
 */
public interface PropertyRefreshModel
{
    /**
     * Resets the saver's own state, such as numbering, for a new pass.
     */
    void refreshProperties(PropertyPersistorModel persistor, String prefix);
}
