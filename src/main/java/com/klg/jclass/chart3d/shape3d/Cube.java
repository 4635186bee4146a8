/*
 * Builds the 3D cube symbol for chart data points by merging all six faces of a Java 3D Box into
 * one shape.
 */
package com.klg.jclass.chart3d.shape3d;

import com.klg.jclass.chart3d.resources.LocaleBundle;
import com.klg.jclass.chart3d.shape.Rectangle;
import com.sun.j3d.utils.geometry.Box;

import javax.media.j3d.Shape3D;

/**
 * The Cube symbol.
 * @see JCSymbolShape3d
 */
public class Cube extends Rectangle implements
        JCSymbolShape3d {

    public String getName() {
        return LocaleBundle.string("cube");
    }

    public Shape3D getSymbolShape() {
        Box b = new Box();
        // Face 4 is the base shape and the geometry of the other five faces is added to it.
        // Returning a deep copy detaches the result from the Box, so it can be placed in another
        // scene graph.
        Shape3D s = b.getShape(4);
        s.addGeometry(b.getShape(5).getGeometry());
        s.addGeometry(b.getShape(0).getGeometry());
        s.addGeometry(b.getShape(1).getGeometry());
        s.addGeometry(b.getShape(3).getGeometry());
        s.addGeometry(b.getShape(2).getGeometry());
        return (Shape3D) s.cloneNode(true);
    }
}
