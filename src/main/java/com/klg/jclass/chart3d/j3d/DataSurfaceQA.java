/*
 * Builds a filled grid surface as Java 3D quad geometry with colors, texture coordinates and
 * generated normals. The constructor copies the grid points inside the limits into local point and
 * texture-coordinate tables. It then emits one quad for each cell whose four corners are all free
 * of the hole value, and picks the quad's color from the given color or, for a contour with zone
 * method 2 or 3, from the contour's fill styles. The vertices are moved to world space and handed
 * to a GeometryInfo with colors and flattened texture coordinates. A NormalGenerator adds normals,
 * and the result is kept for getGeometryArray.
 */
package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.Chart3dGridData;
import com.klg.jclass.chart3d.GridLimits;
import com.klg.jclass.chart3d.JCContour;
import com.klg.jclass.chart3d.JCContourLevels;
import com.klg.jclass.chart3d.JCContourStyle;
import com.sun.j3d.utils.geometry.GeometryInfo;
import com.sun.j3d.utils.geometry.NormalGenerator;

import java.awt.Color;
import java.util.ArrayList;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.QuadArray;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.TexCoord2f;

public class DataSurfaceQA {
    private QuadArray m_quadArray = null;
    
    /**
     * Null when no contour is given, which makes every quad use the plain color.
     */
    private JCContour m_contour = null;
    private JCContourLevels m_contourLevels = null;
    /**
     * JCContourStyle entries, indexed by the contour's style index, whose fill colors tint the
     * quads.
     */
    private ArrayList m_contourStyles = null;
    
    public GeometryArray getGeometryArray() {
        return m_quadArray;
    }
    
    //constructor:  builds the quads into m_quadArray
    public DataSurfaceQA(Matrix4d worldTransform, Chart3dGridData gridData, Color3f color, JCContour contour) {
        if(contour!=null) {
            m_contour = contour;
            m_contourStyles = contour.getContourStyles();
            m_contourLevels = contour.getContourLevels();  
        }
        
        GridLimits gl = gridData.getGridLimits();
        double[] xGrid = gridData.getXGrid();
        double[] yGrid = gridData.getYGrid();
        double[][] zValues = gridData.getZValues();
        double holeValue = gridData.getHoleValue();
        
        // iMax and jMax count cells, one less than the grid points in each direction, so the
        // tables below hold iMax+1 by jMax+1 points.
        int iMax = gl.getNumX()-1;
        int jMax = gl.getNumY()-1;
        
        Point3d[][] surfaceCoords = new Point3d[iMax+1][jMax+1];
        TexCoord2f[][] surfaceTexCoords = new TexCoord2f[iMax+1][jMax+1];
        /*
         * Surface point (i, j) is taken from
         * xGrid[i+XO], yGrid[j+YO], zValues[i+XO][j+YO],
         * where XO=xOffset, YO=yOffset
         */
        int iOffset = gl.getXOffset();
        int jOffset = gl.getYOffset();
        for (int i = 0; i < iMax+1; i++) {
            for (int j = 0; j < jMax+1; j++) {
                Point3d  p = new Point3d(xGrid[i+iOffset], yGrid[j+jOffset], zValues[i+iOffset][j+jOffset]);
                surfaceCoords[i][j] = new Point3d(p);
                // Texture s runs from 0 to 1 along i, and t runs from 1 down to 0 along j. For
                // example, with 3 by 5 points (iMax 2, jMax 4), point (1,1) gets (0.5, 0.75).
                surfaceTexCoords[i][j] = new TexCoord2f((float)i/(float)iMax,(float)1-(float)j/(float)(jMax));
            }
        }
        
        ArrayList coordinates = new ArrayList();
        ArrayList colors = new ArrayList();
        ArrayList texCoords = new ArrayList();
        Point3d p0 = null, p00 = null, p10 = null, p11 = null, p01 = null;
        int i=0, j=0;
        for (i = 0; i < iMax; i++) {
            for (j = 0; j < jMax; j++) {
                try {
                    // Holes are tested in the full zValues array, hence the offsets, while the
                    // quad corners come from the offset-free tables.
                    if(!containsHoleValue(i+iOffset, j+jOffset, zValues, holeValue)) {                
                        //points for quad
                        p00 =     surfaceCoords[i  ][  j];
                        p10 =     surfaceCoords[i+1][  j];
                        p11 =     surfaceCoords[i+1][j+1];
                        // The corners go around the cell in order, so every quad has the same
                        // winding, which sets the facing of the normals generated later.
                        p01 =     surfaceCoords[i  ][j+1];
                        //add points to list
                        coordinates.add(new Point3d(p00));
                        texCoords.add(surfaceTexCoords[i  ][  j]);
                        
                        coordinates.add(new Point3d(p10));
                        texCoords.add(surfaceTexCoords[i+1][  j]);
                        
                        coordinates.add(new Point3d(p11));
                        texCoords.add(surfaceTexCoords[i+1][j+1]);
                        
                        coordinates.add(new Point3d(p01));
                        texCoords.add(surfaceTexCoords[i  ][  j+1]);
                        
                        // zone method 2 colors by the average corner z, 3 by the z of the first corner
                        Color3f zoneColor = null;
                        if(m_contour!=null && m_contour.getZoneMethod()==2) {
                           zoneColor = colorAverageZValue(surfaceCoords, i, j);                     
                        }
                        else if(m_contour!=null && m_contour.getZoneMethod()==3) {
                            zoneColor = getContourColor3f(surfaceCoords[i][j].z);
                        } else {
                            zoneColor = color;
                        }
                        
                        // One color for all four corners gives each quad a flat zone color.
                        for(int n = 0; n < 4; n++)
                            colors.add(new Color3f(zoneColor));
                    }
                } catch(ArrayIndexOutOfBoundsException e) {
                    // A cell that indexes out of range prints a message, and the loop moves on to
                    // the next cell.
                    System.out.println("Caught an ArrayIndexOutOfBoundsException!");
                }
            }
        }

        
        int v = coordinates.size();
        Point3d[] vertexArray = new Point3d[v];
        coordinates.toArray(vertexArray);
        
        TexCoord2f[] texCoordsArray = new TexCoord2f[v];
        texCoords.toArray(texCoordsArray);
        
        Color3f[] colorArray = new Color3f[v];
        colors.toArray(colorArray);
                
        // Only the copies in vertexArray move to world space, so the contour colors were picked
        // from untransformed data z values.
        for(i = 0; i < v; i++)
            worldTransform.transform(vertexArray[i]);
        
        GeometryInfo gi = new GeometryInfo(GeometryInfo.QUAD_ARRAY);
        gi.setCoordinates(vertexArray);

        gi.setColors(colorArray);
        
        // texture coordinates
        float[] fTexCoords = new float[2*v];
        // Vertex k's s and t go into slots 2k and 2k+1 of the flat array.
        int tc = 0;
        for(i=0; i < v; i++) {
            fTexCoords[tc++] = texCoordsArray[i].x;
            fTexCoords[tc++] = texCoordsArray[i].y;
        }
        
        gi.setTextureCoordinates2(fTexCoords);
        
        // Generate normals at creation
        NormalGenerator ng = new NormalGenerator();
        ng.generateNormals(gi);
        
        // The cast expects a QuadArray back from the quad-type GeometryInfo.
        m_quadArray = (QuadArray)gi.getGeometryArray();
    }
    
    /**
     * True when any corner of cell (i,j) exactly equals the hole value. Here i and j are
     * full-array indices, not offset-free ones.
     */
    private boolean containsHoleValue(int i, int j, double[][] zValues, double holeValue) {
        return zValues[ i ][ j ] == holeValue ||
               zValues[i+1][ j ] == holeValue ||
               zValues[i+1][j+1] == holeValue ||
               zValues[ i ][j+1] == holeValue;
    }
    
    /**
     * Maps a z value to a contour level, maps that level to a style index, and returns that
     * style's fill color. The result is null only when no contour was given.
     */
    private Color3f getContourColor3f(double zVal) {
        if(m_contour==null) return null;
        int l = m_contourLevels.getLevelFromValue(zVal);
        int index = m_contour.contourIndex(l);
        
        Color zcolor = ((JCContourStyle)m_contourStyles.get(index)).getFillStyle().getColor();
        return new Color3f(zcolor);
    }
    
    /**
     * Averages the four corner z values of cell (i,j) and colors the quad by that value's contour
     * level. For example, corners 1, 2, 3 and 4 give 2.5.
     */
    private Color3f colorAverageZValue(Point3d[][] surfaceCoords, int i, int j) {
        double zsum=0;
        zsum += surfaceCoords[ i ][ j ].z;
        zsum += surfaceCoords[i+1][ j ].z;
        zsum += surfaceCoords[i+1][j+1].z;
        zsum += surfaceCoords[ i ][j+1].z;
        zsum = zsum/4.0;
        return getContourColor3f(zsum);
    }
}
