package com.klg.jclass.chart.beans;

/**
 * Property editor of the MultiChart's axis point label properties.
 */
public class AxisPointLabelEditor extends WrapperEditor
{
}
