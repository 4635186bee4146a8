package com.klg.jclass.chart.beans;

/**
 * Property editor of the MultiChart's axis visibility, editing and log scale properties.
 */
public class AxisMiscEditor extends WrapperEditor
{
}
