package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.JCAxis;
import com.klg.jclass.chart3d.JCGridLines;
import com.klg.jclass.chart3d.JCValueLabel;

import java.awt.Color;
import java.util.ArrayList;

import javax.vecmath.Color3f;

/**
* Java3D extension of JCGridLines that adds grid lines to a
* JCCubeSquareArray for cube walls.
*
*@see com.klg.jclass.chart3d.JCGridLines
*/
public class JCGridLinesJava3d extends JCGridLines {

	public JCGridLinesJava3d(JCAxis axis, int side) {
		super(axis, side);
	}

/**
* Draws the grid lines on the surface of one face of the cube.
*/
 protected void drawGridFace(JCCubeSquareArray squareArray, Color fcolor) { 
	// pattern 0 means no line
	if (lineStyle == null || lineStyle.getWidth() <= 0 || lineStyle.getPattern() == 0) 
		return;
	double vmin = axis.getDataportMin();
	double vmax = axis.getDataportMax();

	// This treats a range too small to change 1.0 as zero, which also avoids dividing by zero
	// below.
	if ((vmax - vmin) + 1.0 == 1.0) return;		// Axis range is 0

	ArrayList labels = axis.getAnnoHandler().getValueLabels();
	if (labels == null || labels.size() == 0) return;
	for (int i = 0; i < labels.size(); i++) {
		JCValueLabel vl = (JCValueLabel) labels.get(i);
		double value = vl.getValue();
		// Minor ticks get grid lines only where their label is drawn.
		if (vl.isMinorTick() && !vl.isLabelDrawn()) continue;
		// Values on the dataport edges or outside them are skipped, so no line is drawn over the
		// cube edge.
		if (value <= vmin || value >= vmax) continue;			
		if (value < axis.getAnnoMin() || value > axis.getAnnoMax()) continue;
		// Scale value to "dpt" 0 to 1 (gridded -1 to 1)
		double dptValue = (value - vmin)/(vmax - vmin);
		// The range 0 to 1 is mapped onto the face's -1 to 1 space; for example a value of 0.25
		// becomes -0.5.
		squareArray.addGridLine(
			axis, 2.0 * dptValue - 1.0, new Color3f(fcolor));
	}
 }
	
}
