package com.klg.jclass.chart.beans;

/**
 * Property editor of the MultiChart's axis title properties.
 */
public class AxisTitleEditor extends WrapperEditor
{
}
