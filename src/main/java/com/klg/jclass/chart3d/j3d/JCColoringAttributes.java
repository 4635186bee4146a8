/*
 * Java 3D coloring attributes whose three constructors all call init(), which sets read and write
 * capabilities for color and shade model, so both can still be changed after the scene goes live.
 */
package com.klg.jclass.chart3d.j3d;

import javax.media.j3d.ColoringAttributes;
import javax.vecmath.Color3f;

class JCColoringAttributes extends ColoringAttributes
{
	public JCColoringAttributes ()
	{
		super();
		init();
	}

	public JCColoringAttributes(Color3f color, int shadeModel)
	{
		super(color, shadeModel);
		init();
	}

	public JCColoringAttributes(float r, float g, float b, int shadeModel)
	{
		super(r,g,b, shadeModel);
		init();
	}

	// Allow color and shade model to be read and changed at runtime
	private void init()
	{
		setCapability(ColoringAttributes.ALLOW_COLOR_READ);
		setCapability(ColoringAttributes.ALLOW_COLOR_WRITE);
		setCapability(ColoringAttributes.ALLOW_SHADE_MODEL_READ);
		setCapability(ColoringAttributes.ALLOW_SHADE_MODEL_WRITE);
	}
}
