package com.klg.jclass.chart.beans;

/**
 * Property editor of the MultiChart's axis grid properties.
 */
public class AxisGridEditor extends WrapperEditor
{
}
