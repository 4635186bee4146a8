/*
 * Builds the 3D cone symbol for chart data points and supplies its localized display name.
 */
package com.klg.jclass.chart3d.shape3d;

import com.klg.jclass.chart3d.resources.LocaleBundle;
import com.klg.jclass.chart3d.shape.Triangle;

import javax.media.j3d.Shape3D;

/**
 * The Cone symbol.
 * @see JCSymbolShape3d
 */
public class Cone extends Triangle implements
        JCSymbolShape3d {

    public String getName() {
        return LocaleBundle.string("cone");
    }

    public Shape3D getSymbolShape() {
        com.sun.j3d.utils.geometry.Cone c = new com.sun.j3d.utils.geometry.Cone();
        // Shape 1 is the base and the geometry of shape 0 is added to it, so the cone primitive's
        // two parts render as one Shape3D. cloneNode(true) then returns a deep copy with no
        // parent, which can be added to another scene graph.
        Shape3D s = c.getShape(1);
        s.addGeometry(c.getShape(0).getGeometry());
        return (Shape3D) s.cloneNode(true);
    }
}
