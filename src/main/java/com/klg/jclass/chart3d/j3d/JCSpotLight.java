/*
 * A SpotLight that, once built from color, position, attenuation, direction, spread angle and
 * concentration, grants read and write capability for each of those properties and for its on/off
 * state. This lets all of them be queried or changed after the light is live or compiled, where
 * Java 3D would otherwise reject the access.
 */
package com.klg.jclass.chart3d.j3d;

import javax.media.j3d.SpotLight;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

class JCSpotLight extends SpotLight
{
    public JCSpotLight(Color3f color, Point3f position, Point3f att, Vector3f dir,
                     float spreadAngle, float concen)
    {    
        super(color, position, att, dir,spreadAngle, concen);
		// Setup the property capability bits
		setCapability(SpotLight.ALLOW_STATE_READ);
		setCapability(SpotLight.ALLOW_STATE_WRITE);

		setCapability(SpotLight.ALLOW_COLOR_READ);
		setCapability(SpotLight.ALLOW_COLOR_WRITE);

		setCapability(SpotLight.ALLOW_DIRECTION_READ);
		setCapability(SpotLight.ALLOW_DIRECTION_WRITE);

		setCapability(SpotLight.ALLOW_POSITION_READ);
		setCapability(SpotLight.ALLOW_POSITION_WRITE);

		setCapability(SpotLight.ALLOW_ATTENUATION_READ);
		setCapability(SpotLight.ALLOW_ATTENUATION_WRITE);
		
		setCapability(SpotLight.ALLOW_SPREAD_ANGLE_READ);
		setCapability(SpotLight.ALLOW_SPREAD_ANGLE_WRITE);
		
		setCapability(SpotLight.ALLOW_CONCENTRATION_READ);
		setCapability(SpotLight.ALLOW_CONCENTRATION_WRITE);
		
	}
}
