package com.klg.jclass.chart.beans;

/**
 * Property editor of the MultiChart's polar and radar properties.
 */
public class PolarRadarEditor extends WrapperEditor
{
}
