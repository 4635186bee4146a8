package com.klg.jclass.chart.beans;

/**
 * Property editor of the MultiChart's axis value label properties.
 */
public class AxisValueLabelEditor extends WrapperEditor
{
}
