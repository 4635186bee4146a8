package com.klg.jclass.chart.beans;

/**
 * Property editor of the MultiChart's appearance (chart, chart area, plot area, header, footer, legend) properties.
 */
public class AppearanceEditor extends WrapperEditor
{
}
