/*
 * Builds the 3D sphere symbol for chart data points from the Java 3D Sphere primitive.
 */
package com.klg.jclass.chart3d.shape3d;

import com.klg.jclass.chart3d.resources.LocaleBundle;
import com.klg.jclass.chart3d.shape.Dot;

import javax.media.j3d.Shape3D;

/**
 * The Sphere symbol.
 * @see JCSymbolShape3d
 */
public class Sphere extends Dot implements
        JCSymbolShape3d {

    public String getName() {
        return LocaleBundle.string("sphere");
    }

    public Shape3D getSymbolShape() {
        com.sun.j3d.utils.geometry.Sphere s = new com.sun.j3d.utils.geometry.Sphere();
        // A Sphere primitive has only its BODY part. The deep clone detaches that part so it can
        // join another scene graph.
        return (Shape3D) s.getShape(com.sun.j3d.utils.geometry.Sphere.BODY)
                .cloneNode(true);
    }
}
