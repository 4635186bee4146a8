package com.klg.jclass.chart.beans;

/**
 * Property editor of the MultiChart's legend layout properties.
 */
public class LegendEditor extends WrapperEditor
{
}
