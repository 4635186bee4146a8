/*
 * A point light whose on/off state, colour, position and attenuation stay readable and writable
 * once it is live or compiled, since Java 3D only allows that through capability bits set first.
 */
package com.klg.jclass.chart3d.j3d;

import javax.media.j3d.PointLight;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;

class JCPointLight extends PointLight
{
	public JCPointLight( Color3f color, Point3f location, Point3f attenuation )
	{
		super( color, location, attenuation );
		setCapability( PointLight.ALLOW_STATE_READ );
		setCapability( PointLight.ALLOW_STATE_WRITE );
		setCapability( PointLight.ALLOW_COLOR_READ );
		setCapability( PointLight.ALLOW_COLOR_WRITE );
		setCapability( PointLight.ALLOW_POSITION_READ );
		setCapability( PointLight.ALLOW_POSITION_WRITE );
		setCapability( PointLight.ALLOW_ATTENUATION_READ );
		setCapability( PointLight.ALLOW_ATTENUATION_WRITE );
	}
}
