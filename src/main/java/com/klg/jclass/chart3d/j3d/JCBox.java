package com.klg.jclass.chart3d.j3d;

import com.sun.j3d.utils.geometry.Box;

import javax.media.j3d.Appearance;

/** This class is used to create a Box.
 */
public class JCBox extends Box {

    /** This creates a box of unit size with surface normals. The
     * origin of the box is the center.
     */
    public JCBox() {
        super();
	init();
    }

    /** Creates a box using the given parameters as the dimensions of
     * the box
     * @param x the length in the x dimension
     * @param y the length in the y dimension
     * @param z the length in the z dimension
     * @param ap the appearance of the box
     * @see Box#BOX_FRONT
     * @see Box#BOX_BACK
     * @see Box#BOX_LEFT
     * @see Box#BOX_RIGHT
     * @see Box#BOX_BOTTOM
     * @see Box#BOX_TOP
     */
    public JCBox(float x, float y, float z, Appearance ap) {
        super(x, y, z, ap);
	init();
    }

    /**
     * Creates a box of the given dimensions and sets flags to include
     * normal and/or texture coordinates
     * @param x the length in the x dimension
     * @param y the length in the y dimension
     * @param z the length in the z dimension
     * @param flags primitive flag ORed with GENERATE_NORMALS and/or
     * GENERATE_TEXTURE_COORDS.
     * @param ap the appearance of the box
     * @see Box#BOX_FRONT
     * @see Box#BOX_BACK
     * @see Box#BOX_LEFT
     * @see Box#BOX_RIGHT
     * @see Box#BOX_BOTTOM
     * @see Box#BOX_TOP
     */
    public JCBox(float x, float y, float z, int flags, Appearance ap) {
        super(x, y, z, flags, ap);
	init();
    }


    /**
     * Raw Java 3D capability bits, kept so the box can be read and changed once it is live.
     */
    private void init() {
	setCapability(64);
	setCapability(32);
	setCapability(1);
    }

}
