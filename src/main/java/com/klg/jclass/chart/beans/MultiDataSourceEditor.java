package com.klg.jclass.chart.beans;

/**
 * Property editor of the MultiChart's data properties.
 */
public class MultiDataSourceEditor extends WrapperEditor
{
}
