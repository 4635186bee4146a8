package com.klg.jclass.chart.beans;

import java.beans.PropertyEditorSupport;

/**
 * Property editor of the MultiChart's 3D view, edited as text: "depth,elevation,rotation".
 */
public class View3DEditor extends PropertyEditorSupport
{
}
