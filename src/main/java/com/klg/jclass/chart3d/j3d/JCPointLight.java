package com.klg.jclass.chart3d.j3d;

import javax.media.j3d.PointLight;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;

/**
 * A point light whose capability bits are set so its state stays changeable after the scene is
 * compiled.
 */
class JCPointLight extends PointLight
{
	public JCPointLight( Color3f color, Point3f location, Point3f attenuation )
	{
		super( color, location, attenuation );
		setCapability( 12 );
		setCapability( 13 );
		setCapability( 14 );
		setCapability( 15 );
		setCapability( 18 );
		setCapability( 19 );
		setCapability( 20 );
		setCapability( 21 );
	}
}
