package com.klg.jclass.chart.beans;

/**
 * Property editor of the MultiChart's axis annotation properties.
 */
public class AxisAnnoEditor extends WrapperEditor
{
}
