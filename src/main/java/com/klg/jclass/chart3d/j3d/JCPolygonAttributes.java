/*
 * Polygon attributes that start with no face culling and keep their cull mode and back-face normal
 * flip readable and writable after going live.
 */
package com.klg.jclass.chart3d.j3d;

import javax.media.j3d.PolygonAttributes;

public class JCPolygonAttributes extends PolygonAttributes
{
	public JCPolygonAttributes( )
	{
		super();
		setCapability( PolygonAttributes.ALLOW_CULL_FACE_READ );
		setCapability( PolygonAttributes.ALLOW_CULL_FACE_WRITE );
		setCapability( PolygonAttributes.ALLOW_NORMAL_FLIP_READ );
		setCapability( PolygonAttributes.ALLOW_NORMAL_FLIP_WRITE );
		setCullFace( PolygonAttributes.CULL_NONE );
	}
}
