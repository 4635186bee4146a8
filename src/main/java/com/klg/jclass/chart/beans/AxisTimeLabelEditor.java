package com.klg.jclass.chart.beans;

/**
 * Property editor of the MultiChart's axis time label properties.
 */
public class AxisTimeLabelEditor extends WrapperEditor
{
}
