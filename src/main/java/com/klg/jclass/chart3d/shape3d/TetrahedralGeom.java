/*
 * Builds a four-faced solid as one non-indexed triangle array, with one flat color per face and
 * generated normals. The geometry is computed once in the constructor and handed out by
 * getGeometryArray.
 */
package com.klg.jclass.chart3d.shape3d;

import com.sun.j3d.utils.geometry.GeometryInfo;
import com.sun.j3d.utils.geometry.NormalGenerator;

import javax.media.j3d.TriangleArray;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;

/**
 * A tetrahedron (pyramid) geometry. The Tetrahedron class uses it to create
 * its shape as a <code>Shape3D</code> component.
 */
class TetrahedralGeom {

    /**
     * Set once by the constructor. getGeometryArray returns this same instance on every call.
     */
    private TriangleArray triangleArray = null;

    protected TetrahedralGeom() {
        // Create all the points
        Point3f[] coord = new Point3f[4];
        Color3f[] colors = new Color3f[4];

        // The four corners are alternate corners of a cube spanning -1..1, so every edge has
        // length 2√2 and the solid is centered on the origin.
        coord[0] = new Point3f(1.0f, 1.0f, 1.0f);
        coord[1] = new Point3f(1.0f, -1.0f, -1.0f);
        coord[2] = new Point3f(-1.0f, -1.0f, 1.0f);
        coord[3] = new Point3f(-1.0f, 1.0f, -1.0f);

        // Create all the colors
        colors[0] = new Color3f(1.0f, 0.0f, 0.0f);
        colors[1] = new Color3f(0.0f, 1.0f, 0.0f);
        colors[2] = new Color3f(0.0f, 0.0f, 1.0f);
        colors[3] = new Color3f(1.0f, 1.0f, 0.0f);

        Point3f vertices[] = new Point3f[12];
        Color3f colors_r[] = new Color3f[12];

        // Each group of three vertices omits one corner, and the order sets the winding. For face
        // 0 (coord 2, 1, 0), the cross product of (c1-c2) and (c0-c2) is (4,-4,4), which points
        // away from the unused corner (-1,1,-1), so that normal faces outward.
        vertices[0] = coord[2];
        colors_r[0] = colors[0];
        vertices[1] = coord[1];
        colors_r[1] = colors[0];
        vertices[2] = coord[0];
        colors_r[2] = colors[0];
        vertices[3] = coord[3];
        colors_r[3] = colors[1];
        vertices[4] = coord[2];
        colors_r[4] = colors[1];
        vertices[5] = coord[0];
        colors_r[5] = colors[1];
        vertices[6] = coord[1];
        colors_r[6] = colors[2];
        vertices[7] = coord[2];
        colors_r[7] = colors[2];
        vertices[8] = coord[3];
        colors_r[8] = colors[2];
        vertices[9] = coord[1];
        colors_r[9] = colors[3];
        vertices[10] = coord[3];
        colors_r[10] = colors[3];
        vertices[11] = coord[0];
        colors_r[11] = colors[3];

        // NormalGenerator derives per-vertex normals from the triangle winding above. Changing the
        // vertex order would flip the normals and affect both lighting and back-face culling.
        GeometryInfo geomInfo = new GeometryInfo(GeometryInfo.TRIANGLE_ARRAY);
        geomInfo.setCoordinates(vertices);
        geomInfo.setColors(colors_r);

        NormalGenerator ng = new NormalGenerator();
        ng.generateNormals(geomInfo);

        // The triangle-array input is returned as a TriangleArray, which the cast relies on.
        triangleArray = (TriangleArray) geomInfo.getGeometryArray();
    }

    protected TriangleArray getGeometryArray() {
        return triangleArray;
    }
}
