package com.klg.jclass.util.swing.encode;

import java.awt.Image;
import java.awt.Point;

/**
 * Implemented by components whose content is drawn by Java 3D, which ordinary painting into an
 * image does not capture: the component hands its rendered 3D content over as an image.
 */
public interface Java3dImageable {

    /**
     * Returns an image of the component's 3D content; <code>location</code> is the component's
     * position on the screen or in the image being built.
     */
    public Image getJava3dAsImage(Point location);
}
