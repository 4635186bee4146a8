package com.klg.jclass.chart3d.j3d;

import javax.media.j3d.SpotLight;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

/**
 * Capability bits must be set before the light is compiled or live; setting them afterwards
 * throws.
 */
class JCSpotLight extends SpotLight
{
    public JCSpotLight(Color3f color, Point3f position, Point3f att, Vector3f dir,
                     float spreadAngle, float concen)
    {    
        super(color, position, att, dir,spreadAngle, concen);
		// Setup the property capability bits
		setCapability(12);
		setCapability(13);

		setCapability(14);
		setCapability(15);

		setCapability(27);
		setCapability(26);

		setCapability(18);
		setCapability(19);

		setCapability(20);
		setCapability(21);
		
		setCapability(23);
		setCapability(22);
		
		setCapability(25);
		setCapability(24);
		
	}
}
