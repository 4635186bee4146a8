/*
 * A TransformGroup whose two constructors (identity, or a given Transform3D) set the same
 * capabilities. Transform read and write allow it to be moved or rotated while live, and children
 * read, write and extend allow children to be read, replaced and added at runtime.
 */
package com.klg.jclass.chart3d.j3d;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;

class JCTransformGroup extends TransformGroup {
	public JCTransformGroup() {
		super();
		
		// Setup the property capability bits
		setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);

		setCapability(TransformGroup.ALLOW_CHILDREN_READ);
		setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
		setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
		
	}

	public JCTransformGroup( Transform3D t){
		super(t);
		
		// Setup the property capability bits
		setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);

		setCapability(TransformGroup.ALLOW_CHILDREN_READ);
		setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
		setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
		
	}
}
