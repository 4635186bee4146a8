package com.klg.jclass.chart.beans;

/**
 * Property editor of the MultiChart's header and footer text properties.
 */
public class TitleEditor extends WrapperEditor
{
}
