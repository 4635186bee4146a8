package com.klg.jclass.chart.beans;

/**
 * Property editor of the MultiChart's axis placement properties.
 */
public class AxisPlacementEditor extends WrapperEditor
{
}
