package com.klg.jclass.chart3d.j3d;

import javax.media.j3d.Appearance;

/** This class is wrapper for default Appearance class. It has already set all needed capabilities.
 */
public class JCAppearance extends Appearance {

    /** Default constructor, sets required capabilities. */
    public JCAppearance() {
	// Appearance capability bits by raw value, set so attributes can be read or changed after the
	// node goes live.
	setCapability(0);
	setCapability(1);
	setCapability(12);
	setCapability(13);
	setCapability(8);
	setCapability(9);
	setCapability(16);
	setCapability(17);
	setCapability(2);
	setCapability(3);
	setCapability(6);
	setCapability(7);
	setCapability(14);
	setCapability(15);
    }

}
