package com.klg.jclass.chart.beans;

/**
 * Property editor of the MultiChart's axis scale properties.
 */
public class AxisScaleEditor extends WrapperEditor
{
}
