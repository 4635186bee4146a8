/*
 * A Shape3D whose geometry, appearance, appearance override and collision bounds stay readable and
 * writable after going live. It carries an int object-type tag. Each constructor passes its
 * geometry and appearance to Shape3D, and init then sets the capabilities and stores the tag,
 * which getObjectType returns.
 */
package com.klg.jclass.chart3d.j3d;

import javax.media.j3d.Appearance;
import javax.media.j3d.Geometry;
import javax.media.j3d.Shape3D;

class JCShape3D extends Shape3D
{
	/**
	 * Stays -1 for every constructor except the one that takes an objectType.
	 */
	private int objectType = -1;

	protected JCShape3D()
	{
		super();
		init( -1 );
	}

	protected JCShape3D( Geometry geometry )
	{
		super( geometry );
		init( -1 );
	}

	protected JCShape3D( Geometry geometry, Appearance appearance )
	{
		super( geometry, appearance );
		init( -1 );
	}

	protected JCShape3D( Geometry geometry, Appearance appearance, int objectType )
	{
		super( geometry, appearance );
		init( objectType );
	}

	private void init( int objectType )
	{
		setCapability( Shape3D.ALLOW_GEOMETRY_READ );
		setCapability( Shape3D.ALLOW_GEOMETRY_WRITE );
		setCapability( Shape3D.ALLOW_APPEARANCE_READ );
		setCapability( Shape3D.ALLOW_APPEARANCE_WRITE );
		setCapability( Shape3D.ALLOW_APPEARANCE_OVERRIDE_READ );
		setCapability( Shape3D.ALLOW_APPEARANCE_OVERRIDE_WRITE );
		setCapability( Shape3D.ALLOW_COLLISION_BOUNDS_READ );
		setCapability( Shape3D.ALLOW_COLLISION_BOUNDS_WRITE );
		this.objectType = objectType;
	}

	protected int getObjectType()
	{
		return objectType;
	}
}
