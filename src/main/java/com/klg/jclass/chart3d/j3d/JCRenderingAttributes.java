/*
 * Every constructor passes its arguments to RenderingAttributes unchanged and then calls init.
 * Whichever defaults or values are chosen, vertex-colour ignoring and visibility can still be read
 * and switched after the node is live or compiled.
 */
package com.klg.jclass.chart3d.j3d;

import javax.media.j3d.RenderingAttributes;

/**
 * Rendering attributes that share one capability set (ignore vertex colors and visible, read and
 * write) across all constructors.
 */
class JCRenderingAttributes extends RenderingAttributes
{
	public JCRenderingAttributes()
	{
		super();
		init();
	}

	public JCRenderingAttributes( boolean depthBufferEnable, boolean depthBufferWriteEnable, float alphaTestValue, int alphaTestFunction )
	{
		super( depthBufferEnable, depthBufferWriteEnable, alphaTestValue, alphaTestFunction );
		init();
	}

	public JCRenderingAttributes( boolean depthBufferEnable, boolean depthBufferWriteEnable, float alphaTestValue, int alphaTestFunction, boolean ignoreVertexColors, boolean visible, boolean rasterOpEnable, int rasterOp )
	{
		super( depthBufferEnable, depthBufferWriteEnable, alphaTestValue, alphaTestFunction, ignoreVertexColors, visible, rasterOpEnable, rasterOp );
		init();
	}

	/**
	 * Runs after the superclass constructor and before the node can go live, which is the only
	 * time Java 3D accepts capability bits.
	 */
	private void init()
	{
		setCapability( RenderingAttributes.ALLOW_IGNORE_VERTEX_COLORS_READ );
		setCapability( RenderingAttributes.ALLOW_IGNORE_VERTEX_COLORS_WRITE );
		setCapability( RenderingAttributes.ALLOW_VISIBLE_READ );
		setCapability( RenderingAttributes.ALLOW_VISIBLE_WRITE );
	}
}
