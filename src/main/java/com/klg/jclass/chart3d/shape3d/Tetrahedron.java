/*
 * Builds the tetrahedron symbol for chart data points from the shared TetrahedralGeom geometry.
 */
package com.klg.jclass.chart3d.shape3d;

import com.klg.jclass.chart3d.resources.LocaleBundle;
import com.klg.jclass.chart3d.shape.Diamond;

import javax.media.j3d.Shape3D;

/**
 * The Tetrahedron symbol.
 * @see JCSymbolShape3d
 */
public class Tetrahedron extends Diamond implements JCSymbolShape3d {
    public String getName() {
        return LocaleBundle.string("tetrahedron");
    }

    public Shape3D getSymbolShape() {
        // A new geometry is built on each call, so every returned Shape3D has its own
        // TriangleArray.
        TetrahedralGeom tet = new TetrahedralGeom();
        return new Shape3D(tet.getGeometryArray());
    }
}
