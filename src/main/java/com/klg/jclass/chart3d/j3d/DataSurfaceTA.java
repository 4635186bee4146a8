/*
 * Builds a Java 3D triangle-strip geometry for a gridded surface whose triangles are colored by
 * contour level. The constructor walks each grid cell inside the grid limits and skips any cell
 * with a hole corner. It splits plain cells into two triangles and hands cells crossed by contour
 * lines to triangulateCell, which cuts them into bands along the crossing points. Every triangle
 * passes through defineTriangle, which appends three transformed vertices and three equal colors
 * to parallel lists. The constructor then turns those lists into one TriangleStripArray with
 * normals, and getGeometryArray returns it.
 */
package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.Chart3dGridData;
import com.klg.jclass.chart3d.ContourCell;
import com.klg.jclass.chart3d.ContourSegment;
import com.klg.jclass.chart3d.GridLimits;
import com.klg.jclass.chart3d.Intersection;
import com.klg.jclass.chart3d.JCContour;
import com.klg.jclass.chart3d.JCContourLevels;
import com.klg.jclass.chart3d.JCContourStyle;
import com.sun.j3d.utils.geometry.GeometryInfo;
import com.sun.j3d.utils.geometry.NormalGenerator;
import com.sun.j3d.utils.geometry.Stripifier;

import java.awt.Color;
import java.util.ArrayList;

import javax.media.j3d.TriangleStripArray;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

public class DataSurfaceTA
{
    /**
     * Result of the constructor; stays null when no cell produced a triangle, for example when
     * every cell touches a hole value.
     */
    private TriangleStripArray         triangleStripArray  = null;

    /**
     * Transformed vertices, three per triangle in the order defineTriangle received them; clrList
     * gets one color per entry, so the two lists keep equal length.
     */
    private ArrayList                  pntList             = new ArrayList();
    private ArrayList                  clrList             = new ArrayList();

    private JCContour contour            = null;
    private JCContourLevels contourLevels   = null;
    /**
     * Styles looked up through contour.contourIndex(level) when picking a triangle's fill color.
     */
    private ArrayList                  contourStyles       = null;
    /**
     * Zone grid used for coloring instead of the surface heights when it reports valid data and
     * the contour is zoned.
     */
    private Chart3dGridData              zoneData            = null;

    private double[]                   xGrid               = null;
    private double[]                   yGrid               = null;
    private double[][]                 zValues             = null;

    /**
     * A corner z exactly equal to this value marks its cell as a hole; the constructor replaces
     * the default with the grid's own hole value.
     */
    private double                     holeValue           = Double.MAX_VALUE;

    /**
     * Applied to a copy of every vertex in defineTriangle; colors are still chosen from the
     * untransformed heights.
     */
    private Matrix4d                   absolute            = null;

    /**
     * DataSurfaceTA
     */
    public DataSurfaceTA(Matrix4d absolute, Chart3dGridData grid, JCContour contour)
    {
        // copy grid
        GridLimits limits = grid.getGridLimits(); 
        this.zoneData = grid.getDataView().getZoneData();

        this.absolute = absolute;
        this.xGrid = grid.getXGrid();
        this.yGrid = grid.getYGrid();
        this.zValues = grid.getZValues();
        this.holeValue = grid.getHoleValue();

        // Called before the cells, levels and styles are read below, which the triangulation and
        // the coloring both use.
        contour.calcContours();

        // save the computed contours
        this.contour = contour;
        contourStyles = contour.getContourStyles();

        ContourCell [] cells = contour.getContourCells();
        this.contourLevels = contour.getContourLevels();
        Intersection intersection = null;
        ContourSegment segment1 = null;
        ContourSegment segment2 = null;
        Point3d p1;
        Point3d p2;
        Point3d p1L = null;
        Point3d p2L = null;
        int     side1 = -1;
        int     side2 = -1;
        // Cells cover the range from offset up to but not including last on each axis, and each
        // cell reaches nodes n+1 and m+1, so the grid arrays need at least last+1 entries per
        // axis.
        int nFirst = limits.getXOffset();
        int nLast = limits.getXLast();
        int mFirst = limits.getYOffset();
        int mLast = limits.getYLast();
        for (int i = 0, n = nFirst; n < nLast; n++)
        {
            for (int m = mFirst; m < mLast; m++)
            {
                // i advances before the hole check so the flat cell array stays aligned with (n,
                // m): with x from 0 to 3 and y from 0 to 2, cells run
                // (0,0),(0,1),(1,0),(1,1),(2,0),(2,1), so cell (1,1) is index 3.
                ContourCell cell = cells[i++];

                // A single hole corner drops the whole cell, leaving a gap in the surface.
                if (containsHoleValue(n, m, holeValue))
                    continue;
                else if (cell.getNIntersections() == 0)
                    {
                        // No contour crosses the cell, so the quad is split along the diagonal
                        // from (n,m) to (n+1,m+1), and each triangle is colored by its mean
                        // height.
                        Point3d p1N = new Point3d(xGrid[n + 1], yGrid[m], zValues[n + 1][m]);
                        Point3d p2N = new Point3d(xGrid[n + 1], yGrid[m + 1], zValues[n + 1][m + 1]);
                        Point3d p3N = new Point3d(xGrid[n], yGrid[m + 1], zValues[n][m + 1]);
                        Point3d p4N = new Point3d(xGrid[n], yGrid[m], zValues[n][m]);
                        defineTriangle(p4N, p1N, p2N);
                        defineTriangle(p4N, p2N, p3N);
                    }
                else
                    triangulateCell(cell, contour, n, m);
            }
        }

        // With no triangles nothing is built and getGeometryArray returns null.
        if (pntList.size() == 0)
        {
            return;
        }
        // set the triangle strip array 
        Point3d pnts[] = new Point3d[pntList.size()];
        pntList.toArray(pnts);
        Color3f clrs[] = new Color3f[clrList.size()];
        clrList.toArray(clrs);

        // Every three consecutive coordinates form one triangle, and colors pair with coordinates
        // by position.
        GeometryInfo gi = new GeometryInfo(GeometryInfo.TRIANGLE_ARRAY);
        gi.setCoordinates(pnts);
        gi.setColors(clrs);

        NormalGenerator ng = new NormalGenerator();

        // Normals are generated on the separate triangles first; stripify then rewrites the same
        // GeometryInfo into strips.
        ng.generateNormals(gi);

        Stripifier stripifier = new Stripifier();

        stripifier.stripify(gi);
    
        // The cast relies on the stripified GeometryInfo yielding a TriangleStripArray.
        triangleStripArray = (TriangleStripArray) gi.getGeometryArray();
    }

    /**
     * Compares all four corners from getVertex exactly against the hole value and returns true at
     * the first match.
     */
    private boolean containsHoleValue(int n, int m, double holeValue)
    {
        Point3d vertex = null;
        for (int i = 0; i < 4; i++)
        {
            vertex = getVertex(i, n, m);
            if (vertex.z == holeValue) 
                return true;
        }
        return false;
    }

    /**
     * Corners are numbered going round the cell: 0 is (n+1,m), 1 is (n+1,m+1), 2 is (n,m+1), 3 is
     * (n,m). triangulateCell relies on this order when it pairs intersection list i with corner i
     * and chains corners into outlines; any other index prints a message and returns null.
     */
    private Point3d getVertex(int i, int n, int m)
    {
        Point3d vertex = null;
        switch(i)
        {
            case 0 : 
                vertex = new Point3d(xGrid[n + 1], yGrid[m], zValues[n + 1][m]);
                break; 
            case 1 : 
                vertex = new Point3d(xGrid[n + 1], yGrid[m + 1], zValues[n + 1][m + 1]);
                break; 
            case 2 : 
                vertex = new Point3d(xGrid[n], yGrid[m + 1], zValues[n][m + 1]);
                break; 
            case 3 : 
                vertex = new Point3d(xGrid[n], yGrid[m], zValues[n][m]);
                break; 
            default : System.out.println("DataSurfaceTA.triangulateCell():  Invalid index for cell corner.");
                      break;
        }
        return vertex;
    }

    /**
     * triangulateCell
     */
    private void triangulateCell(ContourCell cell, JCContour contour, int n, int m)
    {
        // Fills a cell that contour lines cross: first each corner's own intersection list is
        // turned into a fan and bands, then either the saddle list at index 4 or, without saddles,
        // the remaining outline is triangulated.
        Intersection intersection = null;
        ContourSegment segment1 = null;
        ContourSegment segment2 = null;
        Corner corners[] = new Corner[4];
        Point3d vertex = null;
        Point3d p1 = null;
        Point3d p2 = null;
        Point3d p1L = null;
        Point3d p2L = null;
        Point3d p1i = null;
        Point3d p2i = null;
        Point3d p1T = null;
        Point3d p2T = null;
        int     side1 = -1;
        int     side2 = -1;

        // replace the corner values with the contour values
        for (int i = 0; i < 4; i++)
        {
            vertex = getVertex(i, n, m);
            // The Corner is given every crossing of its list through setEndPoints, and its point1,
            // point2 and fIntersected are read afterwards to build the outlines.
            corners[i] = new Corner(vertex);
            ArrayList intersectionsList = cell.getIntersectionList(i);
            if (intersectionsList != null) 
                {
                    for (int j = 0; j < intersectionsList.size(); j++)
                    {
                        intersection = (Intersection) intersectionsList.get(j);
                        segment1 = intersection.getSegment1();
                        segment2 = intersection.getSegment2();
                        p1 = segment1.getPoint(); 
                        p2 = segment2.getPoint(); 
                        side1 = intersection.getSide1();
                        side2 = intersection.getSide2();
                        corners[i].setEndPoints(side1, side2, p1, p2);
                        // check if this is the first intersection, if this is the case
                        // then draw a triangle with this corner of the cube and the two 
                        // contour points  
                        if (0 == j)
                            {
                                defineTriangle(p1, vertex, p2);
                            }
                        else
                            {
                                // Each later crossing forms a quadrilateral band between the
                                // previous pair (p1L, p2L) and the current pair, split into two
                                // triangles; three crossings at one corner give one triangle and
                                // two bands, five triangles in all.
                                defineTriangle(p1, p1L, p2);
                                defineTriangle(p2, p1L, p2L);
                            }
                        // Kept for the next band; the values carry over from one corner to the
                        // next, but each corner's first crossing does not use them.
                        p1L = p1;
                        p2L = p2;
                    }
                }
        }

        // if there are multiple intersections in this cell,
        // then create trapezoids between the intersections.
        // Index 4 holds the saddle intersections.
        ArrayList intersectionsList = cell.getIntersectionList(4);
        if (intersectionsList != null) 
            {

                for (int h = 0; h < intersectionsList.size(); h++)
                {
                    intersection = (Intersection) intersectionsList.get(h);
                    segment1 = intersection.getSegment1();
                    segment2 = intersection.getSegment2();
                    p1 = segment1.getPoint(); 
                    p2 = segment2.getPoint(); 
                    side1 = intersection.getSide1();
                    side2 = intersection.getSide2();
                    if (0 == h)
                        {
                            // Determine which side top or bottom the saddle is on.
                            // The triangulatePolygon needs help to fill in the necessary triangles 
                            // Start the help by passing in al the corners that are not intersected on that side
                            // Put the two intersection points into the pList and pass to triangulatePolygon
                            ArrayList pList = new ArrayList();
                            if (2 == side1) // Top - WE WANT TO GO CLOCKWISE
                            {
                                // k takes 3 then 0 and stops at -3, so the top walk visits (n,m)
                                // then (n+1,m).
                                for (int k = 3; k >= 0; k-=3)  // 3 then 0 segment order
                                {
                                    pList.add(corners[k].point1);
                                    if (corners[k].fIntersected)
                                        pList.add(corners[k].point2);
                                }
                            }
                            else // BOTTOM - WE WANT TO GO COUNTER CLOCKWISE
                                for (int k = 0; k < 2; k++) // 0 then 1
                                {
                                    pList.add(corners[k].point1);
                                    if (corners[k].fIntersected)
                                        pList.add(corners[k].point2);
                                }
                            // The crossing points are passed as p2, p1 here, while the closing
                            // region below gets p1, p2.
                            triangulateRegion(p2, p1, pList);
                        }
                    else // Treat the other trapezoids as you would a normal joining of two corner trapezoids
                        {
                            defineTriangle(p2, p1, p1L);
                            defineTriangle(p2, p1L, p2L);
                        }
                    p1L = p1;
                    p2L = p2;
                }
// ------------------- for the top and bottom half
                if (2 == side1) // Top
                    {
                        ArrayList pList = new ArrayList();
                        for (int k = 1; k <= 2; k++)
                        {
                            pList.add(corners[k].point1);
                            if (corners[k].fIntersected)
                                pList.add(corners[k].point2);
                        }
                        triangulateRegion(p1, p2, pList);
                    }
                else // Bottom
                {
                    ArrayList pList = new ArrayList();
                    for (int k = 2; k <= 3; k++)
                    {
                        pList.add(corners[k].point1);
                        if (corners[k].fIntersected)
                            pList.add(corners[k].point2);
                    }
                    triangulateRegion(p1, p2, pList);
                }
            }
        else // not saddle, so we already have a list of vertices, just pass em to the polygon triangulator
            {
                // Without a saddle, the corner and crossing points already form one outline in
                // corner order, which is fanned from its first point.
                ArrayList pList = new ArrayList();
                for (int i = 0; i < 4; i++)
                {
                    pList.add(corners[i].point1);
                    if (corners[i].fIntersected)
                        pList.add(corners[i].point2);
                }
                // Start 1 skips the apex itself, so an outline of six points gives four triangles:
                // (0,1,2), (0,2,3), (0,3,4) and (0,4,5).
                triangulatePolygon((Point3d) pList.get(0), pList, 1);
            }
    }

    /**
     * Closes the gap between the crossing pair and the list, then fans from p1 over the whole
     * list, so k points give k triangles in all. pList must not be empty, since its first element
     * is read.
     */
    private void triangulateRegion(Point3d p1, Point3d p2, ArrayList pList)
    {
        // Join all corners with the intersection points to create triangles
        // Join adjacent triangles with each other
        defineTriangle(p1, p2, (Point3d) pList.get(0));
        triangulatePolygon(p1, pList, 0);
    }

    private void triangulatePolygon(Point3d apex, ArrayList pList, int start)
    {
        Point3d p1 = null;
        Point3d p2 = null;
        // Adds fan triangles (apex, pList[i], pList[i+1]) for each consecutive pair from start on;
        // a list shorter than start+2 gives none.
        for (int i = start; i < pList.size() - 1; i++)
            defineTriangle(apex, (Point3d) pList.get(i), (Point3d) pList.get(i+1));
    }


    private double getMeanZValue(Point3d point30, Point3d point31, Point3d point32)
    {
        return (point30.z + point31.z + point32.z)/3.0;
    }

    private Color3f getContourColor3f(double z)
    {
        // The mean height selects a contour level, the contour maps that level to a style index,
        // and the style's fill color becomes the triangle's single color, so shading is flat per
        // triangle.
        int level = contourLevels.getLevelFromValue(z);
        int index = contour.contourIndex(level);
        JCContourStyle contourStyle = (JCContourStyle) contourStyles.get(index);
        Color color = contourStyle.getFillStyle().getColor();
        return new Color3f(color);
    }
    /**
     *  defineTriangle():
     *
     *  @param  point30     first  3D point defining the triangle 
     *  @param  point31     second 3D point defining the triangle 
     *  @param  point32     third  3D point defining the triangle 
     */
    private void defineTriangle(Point3d point30, Point3d point31, Point3d point32)
    {
        Point3d p0 = null;
        Point3d p1 = null;
        Point3d p2 = null;
        double  z = 0;

        // Points are copied before transforming because Matrix4d.transform overwrites its
        // argument, and the same Point3d objects are shared by neighbouring triangles and contour
        // segments; transforming in place would move them again on reuse and skew the coloring.
        p0 = new Point3d(point30.x, point30.y, point30.z);
        absolute.transform(p0);

        p1 = new Point3d(point31.x, point31.y, point31.z);
        absolute.transform(p1);

        p2 = new Point3d(point32.x, point32.y, point32.z);
        absolute.transform(p2);

        pntList.add(p0);
        pntList.add(p1);
        pntList.add(p2);

        Color3f color3f;
        Point3d aPnt0;
        Point3d aPnt1;
        Point3d aPnt2;

        // With valid zone data and a zoned contour, color comes from zone values looked up at each
        // vertex's x and y; otherwise it comes from the vertex heights. Either way the
        // untransformed points are used.
        if (zoneData.isDataOK() && contour.isZoned())
            {
                aPnt0 = new Point3d(0, 0, getZoneDataZValue(point30));
                aPnt1 = new Point3d(0, 0, getZoneDataZValue(point31));
                aPnt2 = new Point3d(0, 0, getZoneDataZValue(point32));
            }
        else
            {
                aPnt0 = point30;
                aPnt1 = point31;
                aPnt2 = point32;
            }

        color3f = getContourColor3f(getMeanZValue(aPnt0, aPnt1, aPnt2));
        // Three copies keep clrList in step with the three vertices just added.
        for (int i = 0; i < 3; i++)
            clrList.add(color3f);
    }

    public TriangleStripArray getGeometryArray()
    {
        return triangleStripArray;
    }

    private double interpolate(double zValue, double z0x, double z1x, double z0, double z1)
    {
        // Linear interpolation: with grid values 2 and 3 holding z 10 and 20, a value of 2.5 gives
        // (2.5-2)*(10/1)+10 = 15.
        double deltaZ = z1 - z0;
        double deltaZ0x = z1x - z0x;
        return (zValue - z0x)*(deltaZ/deltaZ0x) + z0;
    }

    protected boolean isEqual(double value1, double value2, double epsilon)
    {
        // Inclusive band check: true when value1 lies within value2 plus or minus epsilon, so an
        // epsilon of zero demands exact equality.
        if (value1 >= (value2 - epsilon) && value1 <= (value2 + epsilon))
            return true;
        return false;
    }


    /**
     *  getZoneDataZValue():
     *
     *  @param  point  a point with x and y innitialized to the grid coordinates 
     *
     */
    private double getZoneDataZValue(Point3d point)
    {
        // The x and y values are intially set to the grid coordinates
        // using that information find the point in the zone that point exists within
        double hole   = zoneData.getHoleValue();
        int xCount    = zoneData.getXGrid().length;
        int yCount    = zoneData.getYGrid().length;
        double [] xGrid = zoneData.getXGrid();
        double [] yGrid = zoneData.getYGrid();

        // The tolerance is scaled by the coordinate, so at x = 0 both the nudge and the grid-match
        // tolerance are zero.
        double     epsilon = 1e-9;
        int 	Xindex = -1; 
        int 	Yindex = -1; 
        // compute the index of the x and y values 
        // using its cell center grid coordinates
        Xindex = zoneData.getPointIndex(point.x + Math.abs((point.x * epsilon)), xGrid, xCount);
        Yindex = zoneData.getPointIndex(point.y + Math.abs((point.y * epsilon)), yGrid, yCount);
        double zValue = zoneData.getZValue(Xindex, Yindex);
 
        // The node value is used unchanged only when the point sits on a zone grid node in both x
        // and y.
        if (!(isEqual(point.x, xGrid[Xindex], Math.abs(point.x * epsilon)) && isEqual(point.y, yGrid[Yindex], Math.abs(point.y * epsilon))))
            {
                // this case is when the point is not on a grid point, the point lies between two points either in
                // the x or y direction  
                if (isEqual(point.x, xGrid[Xindex], Math.abs(point.x * epsilon)))
                    {
                        // On a grid column in x, the value is interpolated along y toward the next
                        // row; on the last row the node value is kept.
                        if (Yindex < yCount - 1)
                            zValue = interpolate(point.y, yGrid[Yindex], yGrid[Yindex + 1], zoneData.getZValue(Xindex,Yindex), zoneData.getZValue(Xindex,Yindex + 1));
                    }
                else
                    {
                        // Any other off-node point is interpolated along x only, even if y also
                        // lies between rows; on the last column the node value is kept.
                        if (Xindex < xCount - 1)
                            zValue = interpolate(point.x, xGrid[Xindex], xGrid[Xindex + 1], zoneData.getZValue(Xindex,Yindex), zoneData.getZValue(Xindex + 1,Yindex));
                    }
            }
        return zValue;
    }
}
