package com.klg.jclass.chart.beans;

/**
 * Property editor of the MultiChart's axis relationship properties.
 */
public class AxisRelationshipEditor extends WrapperEditor
{
}
