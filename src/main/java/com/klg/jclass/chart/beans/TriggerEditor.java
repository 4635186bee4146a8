package com.klg.jclass.chart.beans;

/**
 * Property editor of the MultiChart's mouse trigger properties.
 */
public class TriggerEditor extends WrapperEditor
{
}
