package com.klg.jclass.chart.beans;

/**
 * Property editor of the MultiChart's axis orientation properties.
 */
public class AxisOrientationEditor extends WrapperEditor
{
}
