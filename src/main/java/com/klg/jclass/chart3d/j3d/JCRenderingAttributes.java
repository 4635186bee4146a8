package com.klg.jclass.chart3d.j3d;

import javax.media.j3d.RenderingAttributes;

/**
 * Rendering attributes that share one capability set (bits 9, 10, 5 and 6) across all
 * constructors.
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
	 * These capabilities must be set before the node goes live or is compiled, so every
	 * constructor calls this.
	 */
	private void init()
	{
		setCapability( 9 );
		setCapability( 10 );
		setCapability( 5 );
		setCapability( 6 );
	}
}
