/*
 * Builds Java 3D line geometry for gridded surface data: mesh lines along the cell edges and
 * contour lines inside the cells, all colored by contour level. The constructor does all the work.
 * It runs the contour calculation and walks every cell in the grid limits window. Plain cells emit
 * their edges directly, and cells cut by contours go through defineCellSections and
 * defineCornerSegments. Every segment passes through defineLineSegment or
 * defineContourLineSegment, which transform the endpoints by the absolute matrix and append point
 * and color pairs to shared lists. At the end those lists become the line arrays returned by the
 * two getters.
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

import java.awt.Color;
import java.util.ArrayList;

import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineArray;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

/** This class defines the lines in the grid surface and lines in the contour fill plots
 * that use individual segments. */
class DataSurfaceLA {
    /**
     * Mesh segment output. The point and color lists always grow together, two entries per
     * segment.
     */
    private LineArray gridLineArray = null;
    private ArrayList gridPntList = new ArrayList();
    private ArrayList gridClrList = new ArrayList();
    /**
     * Contour segment output, one bucket per contour level. The array index is the level returned
     * by getLevelFromValue.
     */
    private LineArray[] contourLineArray = null;
    private ArrayList contourPntList[] = null;
    private ArrayList contourClrList[] = null;
    private JCContour contour = null;
    private JCContourLevels contourLevels = null;
    private ArrayList contourStyles = null;

    private double[] xGrid = null;
    private double[] yGrid = null;
    private double[][] zValues = null;
    /**
     * Mesh switches for each grid line. xMesh is indexed by the y position j and gates lines of
     * constant y. yMesh is indexed by the x position i and gates lines of constant x.
     */
    private boolean[] xMesh = null;
    private boolean[] yMesh = null;

    private Matrix4d absolute = null;

    /**
     * Z value that marks a missing sample. It is compared with ==, so only exact matches count.
     */
    private double holeValue = Double.MAX_VALUE;

    public DataSurfaceLA(Matrix4d absolute, // final transform
			 Chart3dGridData surfaceData,
			 JCContour contour) {

	// Mesh filtering has to be computed before the flags are read back.
	surfaceData.getDataView().getChart3d().getChart3dArea().getSurface().computeMeshFiltering(surfaceData.getDataView());
	xMesh = surfaceData.getDataView().getChart3d().getChart3dArea().getSurface().getXMesh();
	yMesh = surfaceData.getDataView().getChart3d().getChart3dArea().getSurface().getYMesh();

	GridLimits limits = surfaceData.getGridLimits();

	this.absolute = absolute;
        xGrid = surfaceData.getXGrid();
        yGrid = surfaceData.getYGrid();
        zValues = surfaceData.getZValues();
        holeValue = surfaceData.getHoleValue();

	// When no filtering result is available, every flag is false and no mesh lines are drawn.
	if (xMesh == null) {
	    xMesh = new boolean[yGrid.length];
	    for (int i = 0; i < yGrid.length; i++)
		xMesh[i] = false;
	}
	if (yMesh == null) {
	    yMesh = new boolean[xGrid.length];
	    for (int i = 0; i < xGrid.length; i++)
		yMesh[i] = false;
	}

	// compute the contour cells
        contour.calcContours();
	this.contour = contour;

	contourStyles = contour.getContourStyles();
	// The loop below reads these cells in order, i outer and j inner, across the limits window.
	ContourCell data[] =            // get dependencies from contour's data
	    contour.getContourCells();

	contourLevels = contour.getContourLevels();
    	int nlevels = contourLevels.getNumLevels();
	contourPntList = new ArrayList[nlevels];
	contourClrList = new ArrayList[nlevels];
	for (int i = 0; i < nlevels; i++) {
	    contourPntList[i] = new ArrayList();
	    contourClrList[i] = new ArrayList();
	}

	int startX, endX;
	int startY, endY;
	startX = limits.getXOffset();
	startY = limits.getYOffset();

	endX = limits.getXLast();
	endY = limits.getYLast();

	// iterate over the cells; k is the index into the contour cells
	int k = 0;
	// k counts cells from zero, so the cell array starts at the window's first cell. With startX
	// 2, endX 5, startY 1 and endY 4 there are three cells per i, and the cell at i = 3, j = 2
	// reads data[(3-2)*3 + (2-1)] = data[4].
	for (int i = startX; i < endX; i++) {
	    for (int j = startY; j < endY; j++, k++) {

		ContourCell cell = data[k];
		if (cell.getNIntersections() == 0) { // no section case
		    // Lower means row i+1 and right means column j+1, the same layout as getVertex. Each
		    // cell draws its lower and right edges, and its upper and left edges only in the
		    // window's first row or column, so each shared edge is drawn once.
		    Point3d ll = new Point3d(xGrid[i + 1], yGrid[j], zValues[i + 1][j]);
		    Point3d lr = new Point3d(xGrid[i + 1], yGrid[j + 1], zValues[i + 1][j + 1]);
		    Point3d ur = new Point3d(xGrid[i], yGrid[j + 1], zValues[i][j + 1]);
		    Point3d ul = new Point3d(xGrid[i], yGrid[j], zValues[i][j]);
		    
		    // draw the mesh lines along the cell edges
		    if ((yMesh[i + 1] &&
			    (((i + 1 == endX) && // last cell in x
				    ! containsHoleValue(i, j, zValues, holeValue)) ||
				    ((i + 1 < endX) &&	
					    //  hole in this cell
					    (containsHoleValue(i, j,
							       zValues, holeValue) && 
						    ! containsHoleValue(i + 1, j, 
									zValues,
									holeValue))) ||
				    ((i + 1 < endX) && // hole in the next cell
					    (! containsHoleValue(i, j,
								 zValues, holeValue) && 
						    containsHoleValue(i + 1, j, 
								      zValues,
								      holeValue))) ||
				    ((i == startX) && // first cell in x
					    ! containsHoleValue(i, j,
								zValues, holeValue)) ||
				    ((i > 0) &&
					    (i + 1 < endX) &&
					    (! containsHoleValue(i, j,
								 zValues, holeValue) && 
						    ! containsHoleValue(i + 1, j, 
									zValues,
									holeValue)))))) {
			// Reached when yMesh[i+1] is set and at least one cell beside this edge has no hole
			// value; a hole-free neighbour keeps the edge as its border. If both cells hold holes,
			// or the last cell holds one, the edge is dropped.
			defineLineSegment(ll, lr);
		    }
		    if ((xMesh[j + 1] &&
			    (((j + 1 == endY) && // last cell in y
				    ! containsHoleValue(i, j, zValues, holeValue)) ||
				    ((j + 1 < endY) &&
					    //  hole in this cell
					    (containsHoleValue(i, j,
							       zValues, holeValue) && 
						    ! containsHoleValue(i, j + 1, 
									zValues,
									holeValue))) ||
				    ((j + 1 < endY) && // hole in the next cell
					    (! containsHoleValue(i, j,
								 zValues, holeValue) && 
						    containsHoleValue(i, j + 1, 
								      zValues,
								      holeValue))) ||
				    ((j == startY) && // first cell in y
					    ! containsHoleValue(i, j,
								zValues, holeValue)) ||
				    ((j > 0) &&
					    (j + 1 < endY) &&
					    (! containsHoleValue(i, j,
								 zValues, holeValue) && 
						    ! containsHoleValue(i, j + 1, 
									zValues,
									holeValue)))))) {
			// The right edge follows the same rule, using xMesh[j+1] and the cell at j+1.
			defineLineSegment(lr, ur);
		    }

		    if ((i == startX) && ! containsHoleValue(i, j, zValues, holeValue) &&
			    yMesh[i]) {
			defineLineSegment(ur, ul);
		    }

		    if ((j == startY) && ! containsHoleValue(i, j, zValues, holeValue) && xMesh[j])
			defineLineSegment(ul, ll);

		} else {

		    // Cells cut by contour lines split their edges at the intersection points.
		    defineCellSections(cell, contour, i, j);
		}
	    }
	}
	// Either result is null, or holds null levels, where no segments were emitted.
	gridLineArray = createLineArray(gridPntList,
				     gridClrList);

	contourLineArray = createContourLineArrays(nlevels, contourPntList,
				     contourClrList);
    }

    /**
     * Returns true when any of the four corners equals holeValue exactly; x+1 and y+1 must be
     * valid indices.
     */
    private boolean containsHoleValue(int x, int y,
					       double[][] zValues, double holeValue) {
	return (zValues[x][y] == holeValue ||
		zValues[x + 1][y] == holeValue ||
		zValues[x + 1][y + 1] == holeValue ||
		zValues[x][y + 1] == holeValue);
    }
    
    /**
     * Returns null for an empty list. Each consecutive pair of points forms one line, with colors
     * given per vertex in the same order.
     */
    private LineArray createLineArray(ArrayList pntList,
					   ArrayList clrList) {

	if (pntList.size() == 0)
	    return null;

	Point3d[] pnts = new Point3d[pntList.size()];
	pntList.toArray(pnts);
	Color3f[] clrs = new Color3f[clrList.size()];
	clrList.toArray(clrs);

	LineArray lineArray = 
	    new LineArray(pnts.length, GeometryArray.COORDINATES | 
			  GeometryArray.COLOR_3);
	lineArray.setCoordinates(0, pnts);
	lineArray.setColors(0, clrs);

	return lineArray;
    }

    // one line array per contour level; null for levels without segments
    private LineArray[] createContourLineArrays(int nlevels, ArrayList[] pntList,
						ArrayList[] clrList) {
	LineArray[] lineArrays = new LineArray[nlevels];

	for (int i = 0; i < nlevels; i++) {
	    if (pntList[i].size() > 0) {
		Point3d[] pnts = new Point3d[pntList[i].size()];
		pntList[i].toArray(pnts);
		Color3f[] clrs = new Color3f[clrList[i].size()];
		clrList[i].toArray(clrs);

		lineArrays[i] = 
		    new LineArray(pnts.length, GeometryArray.COORDINATES | 
				  GeometryArray.COLOR_3);
		lineArrays[i].setCoordinates(0, pnts);
		lineArrays[i].setColors(0, clrs);
	    } else {
		lineArrays[i] = null;
	    }

	}
	return lineArrays;
    }

    private static final int LOWER_LEFT = 0;
    private static final int LOWER_RIGHT = 1;
    private static final int UPPER_RIGHT = 2;
    private static final int UPPER_LEFT = 3;

    /**
     * Maps a corner code to its grid point, taking z from zValues. Any other code prints a message
     * and returns null.
     */
    private Point3d getVertex(int dir, int i, int j) {
	Point3d p = null;

	switch(dir) {
	case LOWER_LEFT:
	    p = new Point3d(xGrid[i + 1], yGrid[j], zValues[i + 1][j]);
	    break;
	case LOWER_RIGHT:
	    p = new Point3d(xGrid[i + 1], yGrid[j + 1], zValues[i + 1][j + 1]);
	    break;
	case UPPER_RIGHT:
	    p = new Point3d(xGrid[i], yGrid[j + 1], zValues[i][j + 1]);
	    break;
	case UPPER_LEFT:
	    p = new Point3d(xGrid[i], yGrid[j], zValues[i][j]);
	    break;
	default:
	    System.out.println("DataSurfaceLA.getVertex():  Invalid index for cell corner.");
	    break;
	}
	return p;
    }

    /**
     * Emits the lines of a cut cell. Lists 0 to 3 hold the intersections near each corner and list
     * 4 holds segments crossing the cell. Sides are numbered 0 lower, 1 right, 2 upper and 3 left,
     * and each is gated by the mesh flag of its grid line. When a corner was cut, edges leaving it
     * start from that Corner's point2 rather than point1.
     */
    private void defineCellSections(ContourCell cell, JCContour contour,
				    int i, int j) {

	ArrayList list = null;
	Point3d p1 = null;
	Point3d p2 = null;
	Point3d py1 = null;
	Point3d py2 = null;

	int index1, index2;
	index1 = index2 = -1;

	Corner[] cornerSegs = new Corner[4];

	for (int k = 0; k < 4; k++) {
	    Point3d corner = getVertex(k, i, j);
	    cornerSegs[k] = new Corner(corner);

	    list = cell.getIntersectionList(k);
	    if (list != null) {
		for (int m = 0; m < list.size(); m++) {
		    Intersection intersect = (Intersection)list.get(m);
		    ContourSegment seg1 = intersect.getSegment1();
		    ContourSegment seg2 = intersect.getSegment2();
		    p1 = seg1.getPoint();
		    p2 = seg2.getPoint();
		    index1 = intersect.getSide1();
		    index2 = intersect.getSide2();

		    cornerSegs[k].setEndPoints(index1, index2, p1, p2);

		    // The first intersection at a corner links back to the corner vertex itself; later
		    // ones link to the previous segment's endpoints in py1 and py2.
		    if (0 == m) {		// first intersection per corner
			defineCornerSegments(i, j, index1, index2, p1, p2,
					     corner, corner);
		    } else {
			defineCornerSegments(i, j, index1, index2, p1, p2,
					     py1, py2);
		    }
		    py1 = p1;
		    py2 = p2;
		}
	    }
	}

	// intersections crossing the cell
	list = cell.getIntersectionList(4);
	
	if (list != null) {
	    for (int m = 0; m < list.size(); m++) {
		Intersection intersect = (Intersection)list.get(m);
		ContourSegment seg1 = intersect.getSegment1();
		ContourSegment seg2 = intersect.getSegment2();
		p1 = seg1.getPoint();
		p2 = seg2.getPoint();
		index1 = intersect.getSide1();
		index2 = intersect.getSide2();

		if (0 == m) {		// first intersection
		    // A crossing segment that starts on the upper side has its lower end joined to the
		    // lower-left corner, or to that corner's cut point.
		    if (2 == index1) { 

			// draw line between border intersections
			defineContourLineSegment(p1, p2);

			if (yMesh[i + 1]) {
			    Point3d corner1;
			    if (cornerSegs[LOWER_LEFT].fIntersected) {
				corner1 = cornerSegs[LOWER_LEFT].point2;
			    } else {
				corner1 = cornerSegs[LOWER_LEFT].point1;
			    }
			    defineLineSegment(p2, corner1);
			}

			// Upper and left edges are drawn only by cells whose i or j is 0.
			if (0 == i && yMesh[i]) {
			    defineLineSegment(p1, cornerSegs[UPPER_LEFT].point1); 
			}
			if (0 == j && xMesh[j]) {
			    Point3d corner = cornerSegs[LOWER_LEFT].point1;
			    Point3d corner2;
			    if (cornerSegs[UPPER_LEFT].fIntersected) {
				corner2 = cornerSegs[UPPER_LEFT].point2;
			    } else {
				corner2 = cornerSegs[UPPER_LEFT].point1;
			    }
			    defineLineSegment(corner2, corner);

			}
		    } else {
			// Otherwise p2 is joined along the right edge to the lower-right corner, and the lower
			// edge between the two lower corners is drawn.
			defineContourLineSegment(p1, p2);

			Point3d corner;
			if (cornerSegs[LOWER_RIGHT].fIntersected) {
			    corner = cornerSegs[LOWER_RIGHT].point2;
			} else {
			    corner = cornerSegs[LOWER_RIGHT].point1;
			}
			if (xMesh[j + 1]) 
			    defineLineSegment(p2, corner);

			corner = cornerSegs[LOWER_RIGHT].point1;
			Point3d corner2;
			if (cornerSegs[LOWER_LEFT].fIntersected) {
			    corner2 = cornerSegs[LOWER_LEFT].point2;
			} else {
			    corner2 = cornerSegs[LOWER_LEFT].point1;
			}
			if (yMesh[i + 1]) 
			    defineLineSegment(corner2, corner);

			if (0 == j) {
			    corner = cornerSegs[LOWER_LEFT].point1;
			    if (xMesh[j]) 
				defineLineSegment(p1, corner);
			}
		    }
		} else {	// not first intersection
		    // For later crossings, each endpoint is joined to the previous crossing's endpoint on
		    // the same side, outlining the strip between neighbouring contour lines.
		    defineContourLineSegment(p1, p2);

		    if ((0 == index2 &&
			 yMesh[i + 1]) ||
			(1 == index2 &&
			 xMesh[j + 1])) {
			defineLineSegment(p2, py2);
		    }

		    if (2 == index1) {
			if (0 == i &&
			    yMesh[i]) {
			    defineLineSegment(p1, py1);
			}
		    } else {
			if (0 == j &&
			    xMesh[j]) {
			    defineLineSegment(p1, py1);
			}
		    }
		}

		py1 = p1;
		py2 = p2;
	    }
	    // After the last crossing, the edge pieces that are still open are closed toward the far
	    // corners. Which ones are open depends on the side the last segment started on.
	    if (2 == index1) {
		if (yMesh[i + 1]) {
		    defineLineSegment(p2, cornerSegs[LOWER_RIGHT].point1);
		}
		if (xMesh[j + 1]) {
		    Point3d corner = cornerSegs[LOWER_RIGHT].point1;
		    if (cornerSegs[LOWER_RIGHT].fIntersected) {
			corner = cornerSegs[LOWER_RIGHT].point2;
		    }
		    defineLineSegment(cornerSegs[UPPER_RIGHT].point1, corner); 
		}

		if (0 == i) {
		    if (yMesh[i]) {
			Point3d corner = cornerSegs[UPPER_RIGHT].point1;
			if (cornerSegs[UPPER_RIGHT].fIntersected) {  
			    corner = cornerSegs[UPPER_RIGHT].point2;
			}
			defineLineSegment(p1, 
					  corner);
		    }
		}
	    } else {
		if (xMesh[j + 1]) {
		    defineLineSegment(p2, cornerSegs[UPPER_RIGHT].point1);
		}
		if (0 == i) {
		    if (yMesh[i]) {
			Point3d corner = cornerSegs[UPPER_RIGHT].point1;
			if (cornerSegs[UPPER_RIGHT].fIntersected) {
			    corner = cornerSegs[UPPER_RIGHT].point2;
			}
			defineLineSegment(corner, 
					  cornerSegs[UPPER_LEFT].point1);
		    }
		}
		if (0 == j) {
		    if (xMesh[j]) { 
			Point3d corner = cornerSegs[UPPER_LEFT].point1;
			if (cornerSegs[UPPER_LEFT].fIntersected) {
			    corner = cornerSegs[UPPER_LEFT].point2;
			}
			defineLineSegment(corner, 
					  p1);
		    }
		}
	    }
	    // Returning here keeps the plain four-edge outline below from being drawn as well.
	    return;
	}

	// No crossing segments: the edges between the corners are drawn, starting from a cut corner's
	// point2.
	if (yMesh[i + 1]) {
	    Point3d corner1;
	    if (cornerSegs[LOWER_LEFT].fIntersected) {
		corner1 = cornerSegs[LOWER_LEFT].point2;
	    } else {
		corner1 = cornerSegs[LOWER_LEFT].point1;
	    }

	    defineLineSegment(corner1, cornerSegs[LOWER_RIGHT].point1);
	}
	if (xMesh[j + 1]) {
	    Point3d corner1;
	    if (cornerSegs[LOWER_RIGHT].fIntersected) {
		corner1 = cornerSegs[LOWER_RIGHT].point2;
	    } else {
		corner1 = cornerSegs[LOWER_RIGHT].point1;
	    }

	    defineLineSegment(corner1, cornerSegs[UPPER_RIGHT].point1);
	}

	if (0 == i) {
	    if (yMesh[i]) {
		Point3d corner1;
		if (cornerSegs[UPPER_RIGHT].fIntersected) {
		    corner1 = cornerSegs[UPPER_RIGHT].point2;
		} else {
		    corner1 = cornerSegs[UPPER_RIGHT].point1;
		}
		defineLineSegment(corner1, cornerSegs[UPPER_LEFT].point1);
	    }
	}
	if (0 == j) {
	    if (xMesh[j]) {
		Point3d corner1;
		if (cornerSegs[UPPER_LEFT].fIntersected) {
		    corner1 = cornerSegs[UPPER_LEFT].point2;
		} else {
		    corner1 = cornerSegs[UPPER_LEFT].point1;
		}
		defineLineSegment(corner1, cornerSegs[LOWER_LEFT].point1);
	    }
	}
    }


    /**
     * Generates the segments and borders for intersections on
     * different pairs of sides.
     * @param i The x index of the cell.
     * @param j The y index of the cell.
     * @param index1 The side where the segment started.
     * @param index2 The side where the segment ended.
     * @param p1 The first point of the segment's line.
     * @param p2 The second point of the segment's line.
     * @param py1 The first point of the previous segment, or the corner.
     * @param py2 The second point of the previous segment, or the corner.
     */
    private void defineCornerSegments(int i, int j, 
				      int index1, int index2,
				      Point3d p1, Point3d p2, 
				      Point3d py1, Point3d py2) {

	// Side codes are as in defineCellSections. Each edge piece runs from a segment endpoint back
	// to the matching earlier point.
	defineContourLineSegment(p1, p2);
	if (0 == index2 && yMesh[i + 1]) {
	    defineLineSegment(p2, py2);
	}
	if (1 == index2) {
	    if (xMesh[j + 1]) {
		defineLineSegment(p2, py2);
	    }
	    if (yMesh[i + 1]) {
		defineLineSegment(p1, py1);
	    }
	}

	if (1 == index1) {
	    if (yMesh[i]) {
		defineLineSegment(p2, py2);
	    }
	    if (xMesh[j + 1]) {
		defineLineSegment(p1, py1);
	    }
	}

	if (0 == i) {
	    if (2 == index1 && yMesh[i]) {
		defineLineSegment(p1, py1);
	    }
	    if (2 == index2 && yMesh[i]) {
		defineLineSegment(p2, py2);
	    }
	}
	if (0 == j) {
	    if (3 == index1 && xMesh[j]) {
		defineLineSegment(p1, py1);
	    }
	    if (3 == index2 && xMesh[j]) {
		defineLineSegment(p2, py2);
	    }
	}
    }

    /**
     * For example, z values 2 and 4 give 3.
     */
    private double getMeanZValue(Point3d p1, Point3d p2) {
	return (p1.z + p2.z)/2.0;
    }

    /**
     * Value to level, then contourIndex to a style, then that style's fill color, so mesh and
     * contour lines at the same height share one color.
     */
    private Color3f getContourColor3f(double zValue) {
	int level = contourLevels.getLevelFromValue(zValue);
	int index = contour.contourIndex(level);
	JCContourStyle contourStyle = 
	    (JCContourStyle)contourStyles.get(index);
	Color c = contourStyle.getFillStyle().getColor();
	return new Color3f(c);
    }

    /**
     * Segments with a hole-value endpoint are skipped. Endpoints are copied because
     * Matrix4d.transform rewrites a point in place. The color comes from the untransformed mean z.
     */
    private void defineLineSegment(Point3d p1, Point3d p2) {
	if (p1.z == holeValue || p2.z == holeValue)
	    return;

	Point3d newP1 = new Point3d(p1.x, p1.y, p1.z);
	absolute.transform(newP1);
	Point3d newP2 = new Point3d(p2.x, p2.y, p2.z);
	absolute.transform(newP2);

	gridPntList.add(newP1);
	gridPntList.add(newP2);

	double zValue = getMeanZValue(p1, p2);

	Color3f color = getContourColor3f(zValue);

	gridClrList.add(color);
	gridClrList.add(color);
    }

    /**
     * There is no hole check here. getLevelFromValue has to return a value from 0 to nlevels-1, or
     * the array access throws.
     */
    private void defineContourLineSegment(Point3d p1, Point3d p2) {
	Point3d newP1 = new Point3d(p1.x, p1.y, p1.z);
	absolute.transform(newP1);
	Point3d newP2 = new Point3d(p2.x, p2.y, p2.z);
	absolute.transform(newP2);

	double zValue = getMeanZValue(p1, p2);
	int level = contourLevels.getLevelFromValue(zValue);
	contourPntList[level].add(newP1);
	contourPntList[level].add(newP2);

	Color3f color = getContourColor3f(zValue);

	contourClrList[level].add(color);
	contourClrList[level].add(color);
    }

    public Geometry getGridGeometry() {
	return gridLineArray;
    }
	
    public LineArray[] getContourGeometry() {
	return contourLineArray;
    }
}
