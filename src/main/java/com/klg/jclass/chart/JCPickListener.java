package com.klg.jclass.chart;

/**
 * Told when the user picks a point of a chart.
 */
public interface JCPickListener extends java.util.EventListener
{
    /**
     * The picked point is read from e.getPickResult().
     */
    void pick(JCPickEvent e);
}
