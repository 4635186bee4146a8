/*
 * Builds the 3D cylinder symbol for chart data points and supplies its localized display name.
 */
package com.klg.jclass.chart3d.shape3d;

import com.klg.jclass.chart3d.resources.LocaleBundle;
import com.klg.jclass.chart3d.shape.Rectangle;

import javax.media.j3d.Shape3D;

/**
 * The Cylinder symbol.
 * @see JCSymbolShape3d
 */
public class Cylinder extends Rectangle implements
        JCSymbolShape3d {

    public String getName() {
        return LocaleBundle.string("cylinder");
    }

    public Shape3D getSymbolShape() {
        // The cylinder has radius 1 and height 3.
        com.sun.j3d.utils.geometry.Cylinder cy = new com.sun.j3d.utils.geometry.Cylinder(
                1.0f, 3.0f);

        // Shape 1 is the base, and shapes 0 and 2 are added to it, so all three cylinder parts
        // render as one Shape3D. The deep clone returned below has no parent inside the primitive.
        Shape3D s = cy.getShape(1);
        s.addGeometry(cy.getShape(0)
                .getGeometry());
        s.addGeometry(cy.getShape(2)
                .getGeometry());

        return (Shape3D) s.cloneNode(true);
    }
}
