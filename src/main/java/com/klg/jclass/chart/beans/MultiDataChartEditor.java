package com.klg.jclass.chart.beans;

/**
 * Property editor of the MultiChart's data view chart type and axes properties.
 */
public class MultiDataChartEditor extends WrapperEditor
{
}
