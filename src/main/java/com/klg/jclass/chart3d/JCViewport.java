package com.klg.jclass.chart3d;

/**
 * Where the plot cube sits in the chart area: its scale and its shift. normalized is cleared
 * once the user moved or scaled it. The preview method says what happens to the annotation while
 * the cube is rotated: 2 redraws it, any other value hides it until the rotation ends.
 */
public class JCViewport extends ParentTrackChange {

	protected double scale = 1.0;
	protected double horizontalShift = 0.0;
	protected double verticalShift = 0.0;
	protected boolean normalized = true;
	/**
	 * The default of 2 keeps redrawing the annotation while the cube rotates.
	 */
	protected int previewMethod = 2;

	public int getPreviewMethod() { return previewMethod; }
}
