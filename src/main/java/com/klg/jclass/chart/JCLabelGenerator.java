package com.klg.jclass.chart;

/**
 * Makes the annotation of an axis value: a String, a ChartText, or any object whose toString is
 * shown; null for no label.
 */
public interface JCLabelGenerator
{
    /**
     * value is in data units; returning null leaves that value unlabelled.
     */
    Object makeLabel(double value, int precision);
}
