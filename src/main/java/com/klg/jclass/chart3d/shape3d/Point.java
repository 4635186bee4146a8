/*
 * Builds the simplest 3D symbol: a single vertex drawn as a point, plus its localized display
 * name.
 */
package com.klg.jclass.chart3d.shape3d;

import com.klg.jclass.chart3d.resources.LocaleBundle;
import com.klg.jclass.chart3d.shape.Dot;

import javax.media.j3d.PointArray;
import javax.media.j3d.Shape3D;
import javax.vecmath.Point3f;

/**
 * The Point symbol.
 * @see JCSymbolShape3d
 */
public class Point extends Dot implements
        JCSymbolShape3d {

    public String getName() {
        return LocaleBundle.string("point");
    }

    public Shape3D getSymbolShape() {
        // The array holds one vertex with coordinates only, placed at the origin. No normals or
        // colors are stored, so the symbol is just that one point.
        PointArray pnt = new PointArray(1, PointArray.COORDINATES);
        Point3f[] vertices = new Point3f[1];
        vertices[0] = new Point3f(0.0f, 0.0f, 0.0f);
        pnt.setCoordinates(0, vertices);
        return new Shape3D(pnt);
    }
}
