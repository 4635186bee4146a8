/*
 * Builds a wireframe mesh over a grid surface as a Java 3D TriangleArray, in which each mesh
 * segment is a zero-area triangle. The constructor first has the chart's surface recompute its
 * mesh filtering, then reads per-row and per-column flags that choose which grid lines are drawn.
 * It walks the cells inside the grid limits, emitting x-direction segments first and y-direction
 * segments second, and drops segments whose neighbouring cells all touch a hole value. The points
 * are moved into world space and colored, and the array that getGeometryArray returns stays null
 * when no segment was produced.
 */
package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.Chart3dGridData;
import com.klg.jclass.chart3d.GridLimits;

import java.util.ArrayList;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.TriangleArray;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

public class DataSurfaceMeshTA {
    /**
     * Per-row flags indexed by j: a false entry drops every x-direction segment of that row.
     */
    private boolean[] m_xMesh = null;
    /**
     * Per-column flags indexed by i: a false entry drops every y-direction segment of that column.
     */
    private boolean[] m_yMesh = null;
    private TriangleArray m_triangleArray = null;
    
    public GeometryArray getGeometryArray() {
        return m_triangleArray;
    }
    
    public DataSurfaceMeshTA(Matrix4d worldTransform, Chart3dGridData gridData, Color3f color) {
        // Filtering is recomputed for this data view first, so the x and y flags read next match
        // it.
        gridData.getDataView().getChart3d().getChart3dArea().getSurface().computeMeshFiltering(gridData.getDataView());   
        m_xMesh = gridData.getDataView().getChart3d().getChart3dArea().getSurface().getXMesh();
        m_yMesh = gridData.getDataView().getChart3d().getChart3dArea().getSurface().getYMesh();
        
        GridLimits limits = gridData.getGridLimits();
        double[] xGrid = gridData.getXGrid();
        double[] yGrid = gridData.getYGrid();
        double[][] zValues = gridData.getZValues();
        double holeValue = gridData.getHoleValue();
        
        // Segments reach index i+1 and j+1, so iMax and jMax must themselves be valid indices into
        // the grid and z arrays.
        int iMin = limits.getXOffset();
        int jMin = limits.getYOffset();
        int iMax = limits.getXLast();
        int jMax = limits.getYLast();
        
        ArrayList vertices = new ArrayList();
        ArrayList faceVertices = new ArrayList();
        Point3d p0 = null;
        int v = 0;
        
        for (int j = jMin; j < jMax; j++) {
            if(m_xMesh[j]==false) continue;
            
            for (int i = iMin; i < iMax; i++) {
                // mesh lines along the x-axis, each segment stored as a degenerate triangle
                // top edge and bottom edge along x-axis
                if((j==jMin && !containsHoleValue(i,j,zValues,holeValue)) ||
                   (j>0 && containsHoleValue(i,j-1,zValues,holeValue) && !containsHoleValue(i,j,zValues,holeValue)) ||
                   (j>0 && !containsHoleValue(i,j-1,zValues,holeValue) && containsHoleValue(i,j,zValues,holeValue)) ||
                   (j>0 && !containsHoleValue(i,j-1,zValues,holeValue) && !containsHoleValue(i,j,zValues,holeValue)))
                {
                    // The condition above reduces to this: the segment on row j is kept when cell
                    // (i,j) has no hole corner, or when j>0 and cell (i,j-1) has none. For
                    // example, a 2x2-cell grid with no holes and all flags on gives 6 x-segments
                    // here and 6 y-segments below, which is 36 vertices.
                    vertices.add(new Point3d(xGrid[i  ], yGrid[j  ], zValues[i  ][j  ]));
                    vertices.add(new Point3d(xGrid[i+1], yGrid[j  ], zValues[i+1][j  ]));
                    // The end point is repeated, so the three vertices form a zero-area triangle
                    // lying on the segment.
                    vertices.add(new Point3d(xGrid[i+1], yGrid[j  ], zValues[i+1][j  ]));
                }
                // The last row also closes the grid with the segment along j+1, but only when its
                // own cell is hole-free.
                if((j==(jMax-1) && !containsHoleValue(i,j,zValues,holeValue))) {
                    vertices.add(new Point3d(xGrid[i  ], yGrid[j+1], zValues[i  ][j+1]));
                    vertices.add(new Point3d(xGrid[i+1], yGrid[j+1], zValues[i+1][j+1]));
                    vertices.add(new Point3d(xGrid[i+1], yGrid[j+1], zValues[i+1][j+1]));
                }
            }// end for i
        } //end for j
        for (int i = iMin; i < iMax; i++) {
            if(m_yMesh[i]==false) continue;
            
            for (int j = jMin; j < jMax; j++) {
                // mesh lines along the y-axis, each segment stored as a degenerate triangle
                if((i==iMin && !containsHoleValue(i,j,zValues,holeValue)) || 
                   (i>0 && containsHoleValue(i-1,j,zValues,holeValue) && !containsHoleValue(i,j,zValues,holeValue)) ||
                   (i>0 && !containsHoleValue(i-1,j,zValues,holeValue) && containsHoleValue(i,j,zValues,holeValue)) ||
                   (i>0 && !containsHoleValue(i-1,j,zValues,holeValue) && !containsHoleValue(i,j,zValues,holeValue)))
                {
                    // Same rule by columns: kept when cell (i,j) has no hole corner, or when i>0
                    // and cell (i-1,j) has none.
                    vertices.add(new Point3d(xGrid[i  ], yGrid[j  ], zValues[i][j  ]));
                    vertices.add(new Point3d(xGrid[i  ], yGrid[j+1], zValues[i][j+1]));
                    vertices.add(new Point3d(xGrid[i  ], yGrid[j+1], zValues[i][j+1]));
                }
                // The last column adds the closing line along i+1.
                if((i==(iMax-1) && !containsHoleValue(i,j,zValues,holeValue))) {
                    vertices.add(new Point3d(xGrid[i+1], yGrid[j  ], zValues[i+1][j  ]));
                    vertices.add(new Point3d(xGrid[i+1], yGrid[j+1], zValues[i+1][j+1]));
                    vertices.add(new Point3d(xGrid[i+1], yGrid[j+1], zValues[i+1][j+1]));
                }
            }// end for j
        } //end for i
        
        // Vertices come in triples, so fewer than three means no segment at all, and the early
        // return leaves the geometry null.
        if(vertices.size()<3) return;
        
        // create vertex and color arrays
        v = vertices.size();
        
        Point3d[] vertexArray = new Point3d[v];
        vertices.toArray(vertexArray);
        // Matrix4d.transform overwrites each point in place, moving it from grid space to world
        // space.
        for(int vi = 0; vi < v; vi++)
            worldTransform.transform(vertexArray[vi]);
        
        Color3f[] colorArray = new Color3f[v];
        for(int vi = 0; vi < v; vi++)
           colorArray[vi] = new Color3f(color);
        
        m_triangleArray = new TriangleArray(vertexArray.length, 
                GeometryArray.COORDINATES | GeometryArray.COLOR_3);        
        m_triangleArray.setCoordinates(0, vertexArray);
        m_triangleArray.setColors(0, colorArray);
        // capabilities for reading the geometry back
        m_triangleArray.setCapability(GeometryArray.ALLOW_COUNT_READ);
        m_triangleArray.setCapability(GeometryArray.ALLOW_FORMAT_READ);
        m_triangleArray.setCapability(GeometryArray.ALLOW_COORDINATE_READ);        
    }
    
    /**
     * True when any of the four corners of cell (i,j) exactly equals the hole value. This needs
     * i+1 and j+1 to be valid indices.
     */
    private boolean containsHoleValue(int i, int j, double[][] zValues, double holeValue) {
        return zValues[ i ][ j ] == holeValue ||
               zValues[i+1][ j ] == holeValue ||
               zValues[i+1][j+1] == holeValue ||
               zValues[ i ][j+1] == holeValue;
    }
}
