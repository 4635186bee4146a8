package com.klg.jclass.chart.beans;

/**
 * Property editor of the MultiChart's axis origin properties.
 */
public class AxisOriginEditor extends WrapperEditor
{
}
