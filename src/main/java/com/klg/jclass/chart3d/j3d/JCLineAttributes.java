package com.klg.jclass.chart3d.j3d;

import javax.media.j3d.LineAttributes;

/**
* An extension of LineAttributes with read and write capabilities
* for width, pattern and antialiasing.  Can be used as a replacement
* for LineAttributes within an Appearance.
*/
class JCLineAttributes extends LineAttributes {
	public JCLineAttributes(){
		super();
		init();
	}
	public JCLineAttributes(float lineWidth, int linePattern, boolean lineAntialiasing) {
		super(lineWidth, linePattern, lineAntialiasing);
		init();
	}
	/**
	 * Java 3D capabilities have to be set before the object goes live or is compiled, or the
	 * getters and setters throw once it is live.
	 */
	private void init(){
		setCapability(ALLOW_WIDTH_READ);
		setCapability(ALLOW_WIDTH_WRITE);
		setCapability(ALLOW_PATTERN_READ);
		setCapability(ALLOW_PATTERN_WRITE);
		setCapability(ALLOW_ANTIALIASING_READ);
		setCapability(ALLOW_ANTIALIASING_WRITE);
	}
	
}
