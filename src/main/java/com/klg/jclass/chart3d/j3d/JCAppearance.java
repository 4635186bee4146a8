package com.klg.jclass.chart3d.j3d;

import javax.media.j3d.Appearance;

/** This class is wrapper for default Appearance class. It has already set all needed capabilities.
 */
public class JCAppearance extends Appearance {

    /** Default constructor, sets required capabilities. */
    public JCAppearance() {
	// Appearance capability bits, set so attributes can be read or changed after the node goes
	// live.
	setCapability(ALLOW_MATERIAL_READ);
	setCapability(ALLOW_MATERIAL_WRITE);
	setCapability(ALLOW_RENDERING_ATTRIBUTES_READ);
	setCapability(ALLOW_RENDERING_ATTRIBUTES_WRITE);
	setCapability(ALLOW_COLORING_ATTRIBUTES_READ);
	setCapability(ALLOW_COLORING_ATTRIBUTES_WRITE);
	setCapability(ALLOW_LINE_ATTRIBUTES_READ);
	setCapability(ALLOW_LINE_ATTRIBUTES_WRITE);
	setCapability(ALLOW_TEXTURE_READ);
	setCapability(ALLOW_TEXTURE_WRITE);
	setCapability(ALLOW_TEXTURE_ATTRIBUTES_READ);
	setCapability(ALLOW_TEXTURE_ATTRIBUTES_WRITE);
	setCapability(ALLOW_POLYGON_ATTRIBUTES_READ);
	setCapability(ALLOW_POLYGON_ATTRIBUTES_WRITE);
    }

}
