package com.klg.jclass.chart.beans;

/**
 * Property editor of the MultiChart's data view name and visibility properties.
 */
public class MultiDataMiscEditor extends WrapperEditor
{
}
