package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.Chart3dData;
import com.klg.jclass.chart3d.Chart3dDataView;
import com.klg.jclass.chart3d.Chart3dGridData;
import com.klg.jclass.chart3d.GridLimits;
import com.klg.jclass.chart3d.JCBar;
import com.klg.jclass.chart3d.JCData3dGridIndex;
import com.klg.jclass.chart3d.JCData3dIndex;
import com.klg.jclass.chart3d.Transform;
import com.sun.j3d.utils.picking.PickCanvas;
import com.sun.j3d.utils.picking.PickIntersection;
import com.sun.j3d.utils.picking.PickResult;

import java.awt.Point;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

/**
 * Maps between screen pixels and grid data for surface, bar and point charts. Each chart type is
 * resolved from the Java 3D pick results in its own way.
 */
public class MapPickGrid extends MapPick {
  // Instance variables
  private boolean fPickClosestDataPoint = true;

  /**
   * Constructs a MapPickGrid with no associated data.
   */
  public MapPickGrid() {
    super();
  }

  /**
   * Constructs a MapPickGrid for the specified data.
   * @param data  the Chart3dData
   */
  public MapPickGrid(Chart3dData data) {
    super(data);
  }

  /**
   * Constructs a MapPickGrid for the specified data.
   * @param data  the Chart3dData
   * @param canvas3D  the Canvas3D
   * @param bg        the BranchGroup
   */
  public MapPickGrid(Chart3dData data, Canvas3D canvas3D, BranchGroup bg) {
    super(data, canvas3D, bg);
  }


  /**
   * Sets whether mapping on a surface snaps to the closest data point.
   * <p>If <code>true</code>, regardless of where you pick on the surface,
   * the mapped point will always be the closest data point on the grid.
   *
   * <p> If <code>false</code>, the mapped point is the location where
   * the surface was hit.
   * The default behavior is <code>true</code>.
   *
   * @param b <code>true</code> means to always map to the closest data point.
   */
  public void enablePickClosestDataPoint(boolean b) {
    fPickClosestDataPoint = b;
  }

  /**
   * Maps the specified pixel location to the corresponding location on the data.
   * @param screenX  the pixel location x
   * @param screenY  the pixel location y
   * @return  returns a 3d point corresponding to the specified pixel, or <code>null</code>.
   */
  public Point3d map(int screenX, int screenY) {

    if (data == null || !(data instanceof Chart3dGridData)) {
      return null;
    }

    if (!isWithinCanvas3DLimits(screenX, screenY)) {
      return null;
    }

    Chart3dGridData griddata = (Chart3dGridData)data;

    if (griddata == null || !griddata.isDataOK()) {
      return null;
    }

    Point3d pt = null;

    // The dataView field is refreshed here on every call. mapSurface, mapBars and the pick
    // variants read this field, so calling them directly uses whatever view was stored last.
    dataView = griddata.getDataView();
    if (dataView != null) {

      // Type 0 is surface, 1 is bar and 2 is point. Any other type leaves pt null.
      switch (dataView.getChartType()) {
        case Chart3dDataView.SURFACE: pt = mapSurface(screenX, screenY); break;  // surface
        case 1: pt = mapBars(screenX, screenY); break;     // bar
        case Chart3dDataView.SCATTER: pt = mapPoints(screenX, screenY); break;   // point
        default: break;
      }
    }

    return pt;
  }

  /**
   * Maps a pixel location to the corresponding data value.
   * @param screenX  the pixel location x
   * @param screenY  the pixel location y
   * @return  returns the data value corresponding to the specified pixel, or <code>null</code>.
   */
  public JCData3dIndex pick(int screenX, int screenY) {
    if (data == null || !(data instanceof Chart3dGridData)) {
      return null;
    }

    if (!isWithinCanvas3DLimits(screenX, screenY)) {
      return null;
    }

    Chart3dGridData griddata = (Chart3dGridData)data;

    if (griddata == null || !griddata.isDataOK()) {
      return null;
    }

    JCData3dIndex pt = null;

    dataView = griddata.getDataView();
    if (dataView != null) {

      switch (dataView.getChartType()) {
        case Chart3dDataView.SURFACE: pt = pickSurface(screenX, screenY); break;  // surface
        case 1: pt = pickBars(screenX, screenY); break;     // bar
        case Chart3dDataView.SCATTER: pt = pickPoints(screenX, screenY); break;   // point
        default: break;
      }

    }

    return pt;
  }

  /**
   * Maps a data index to the corresponding pixel on screen.
   * @param index  the data index
   * @return  returns a pixel location corresponding to the specified index, or
   *          a pixel location of (-1, -1).
   */
  public Point unpick(JCData3dIndex index) {
    // (-1, -1) is the sentinel returned whenever the index cannot be projected.
    Point pixel = new Point(-1, -1);

    if (data == null || !(data instanceof Chart3dGridData) || !(index instanceof JCData3dGridIndex)) {
      return pixel;
    }

    Chart3dGridData griddata = (Chart3dGridData)data;
    JCData3dGridIndex id = (JCData3dGridIndex)index;

    if (griddata == null || !griddata.isDataOK() || id == null) {
      return pixel;
    }

    // Get 3D point corresponding to model coordinates of (x,y,z) data point
    int   xindex = id.getX();
    int   yindex = id.getY();
    Point3d pt = new Point3d(griddata.getX(xindex), griddata.getY(yindex), griddata.getZValue(xindex, yindex));

    // Unlike map and pick, this method does not refresh dataView; it relies on the value already
    // stored in the field.
    JCChart3dAreaJava3d chart3darea = (JCChart3dAreaJava3d)dataView.getChart3d().getChart3dArea();

    // The order matters because the transforms do not commute: data to chart area, then plot cube,
    // then virtual world to image plate, then pixels. Each transform rewrites pt in place.
    chart3darea.getTransform().getAbsolute().transform(pt);

    Transform3D pcubetrans = new Transform3D();
    TransformGroup tg = ((JCPlotCubeJava3d)chart3darea.getPlotCube()).getTransformGroup();
    // With no plot cube TransformGroup, that stage is skipped and the point goes straight to the
    // image plate.
    if (tg != null) {
      tg.getTransform(pcubetrans);
      pcubetrans.transform(pt);
    }

    // Get the closest pixel
    Transform3D trans = new Transform3D();
    canvas3D.getVworldToImagePlate(trans);
    trans.transform(pt);
    Point2d pixelpt = new Point2d();
    canvas3D.getPixelLocationFromImagePlate(pt, pixelpt);
    // Adding 0.5 before the int cast rounds half up for non-negative coordinates; for example,
    // 12.5 becomes 13 and 12.4 becomes 12.
    pixel.x = (int)(pixelpt.x + 0.5);
    pixel.y = (int)(pixelpt.y + 0.5);
    return pixel;
  }

  /**
   * Maps a pixel location to the corresponding data location in Surface chart.
   * @param screenX  the pixel location x
   * @param screenY  the pixel location y
   * @return  returns a 3d point corresponding to the specified pixel in a Surface chart, or null.
   */
  public Point3d mapSurface(int screenX, int screenY) {
        Chart3dGridData griddata = null;
        Point3d pt = null;

    // A new PickCanvas is built on each call, so picking always uses the current canvas3D and
    // branchGroup.
    PickCanvas picker = new PickCanvas(canvas3D, branchGroup);
    picker.setTolerance(tolerance);
    // GEOMETRY_INTERSECT_INFO is needed for getClosestIntersection and the hit coordinates used
    // below.
    picker.setMode(PickCanvas.GEOMETRY_INTERSECT_INFO);
    picker.setShapeLocation(screenX, screenY);
    // The eye position selects which of the shape's intersections is nearest the viewer.
    Point3d eyePos = picker.getStartPosition();

    PickResult[] retval = null;
    // The results are ordered nearest first, or null when nothing is hit. Because of that order,
    // the first qualifying surface wins.
    retval = picker.pickAllSorted();

    if (retval != null) {
      boolean found = false;
      for (int i=0; i<retval.length; i++) {
        Node n = retval[i].getNode(PickResult.SHAPE3D);
        if (n == null) {
          continue;
        }
        // Only JCShape3D nodes of the surface types count. Nearer shapes of any other kind are
        // passed over.
        if (n instanceof JCShape3D) {
          int ot = ((JCShape3D)n).getObjectType();
          // SOLID_DATA_SURFACE and ZONED_MESH_DATA_SURFACE are the front and rear surface objects
          if (ot == JCSolidDataSurface.SOLID_DATA_SURFACE || ot == JCZonedMeshSurface.ZONED_MESH_DATA_SURFACE) {
            found = true;

            // Point somewhere within data point quad.
            PickIntersection pi = retval[i].getClosestIntersection(eyePos);
            pt = pi.getPointCoordinates();

            // Convert the hit point back into data coordinates.
            Transform tobj = ((JCChart3dAreaJava3d)(dataView.getChart3d().getChart3dArea())).getTransform();
            Transform3D trans = tobj.getInverseAbsolute();
            // The inverse transform is applied in place to pt, turning the hit point into data
            // coordinates.
            trans.transform(pt);

            // Get nearest data point on grid.
            if (fPickClosestDataPoint) {
              griddata = (Chart3dGridData)data;
              int   xindex = 0;
              int   yindex = 0;
              xindex = griddata.getXClosest(pt.x);
              yindex = griddata.getYClosest(pt.y);
              pt.x = griddata.getX(xindex);
              pt.y = griddata.getY(yindex);
              pt.z = griddata.getZValue(xindex, yindex);
            }

            // Stops at the nearest surface hit; surfaces hit further along the ray are ignored.
            break;
          }
        }
      }
      if (found) {
        return pt;
      }
    }

    return null;
  }


  /**
   * Maps a pixel location to the corresponding data location in Bar chart.
   * @param screenX  the pixel location x
   * @param screenY  the pixel location y
   * @return  returns a 3d point corresponding to the specified pixel in a Bar chart, or null.
   */
  public Point3d mapBars(int screenX, int screenY) {
    Chart3dGridData griddata = null;
    Point3d pt = null;

    griddata = (Chart3dGridData)data;

    PickCanvas picker = new PickCanvas(canvas3D, branchGroup);
    picker.setMode(PickCanvas.GEOMETRY_INTERSECT_INFO);
    picker.setShapeLocation(screenX, screenY);
    picker.setTolerance(tolerance);
    picker.getStartPosition();
    PickResult[] retval = null;
    retval = picker.pickAllSorted();

    if (retval != null) {
      int i = 0;
      for (i=0; i<retval.length; i++) {
        Node n = retval[i].getNode(PickResult.SHAPE3D);
        if (n == null)
          continue;
        // Every shape with a null user data is skipped. A non-null user data must be an Integer,
        // otherwise the cast throws.
        Shape3D shp = (Shape3D)n;
        Integer ud = (Integer)shp.getUserData();
        if (ud != null) {
          int pixindex = ud.intValue();
          JCBar bar = ((JCChart3dAreaJava3d)(dataView.getChart3d().getChart3dArea())).getBar();
          int xcount = 0;
          // X format HISTOGRAM has one bar fewer than grid points in x
          if (bar.getXFormat() == JCBar.HISTOGRAM) {
            xcount = griddata.getNumX() - 1;
          } else {
            xcount = griddata.getNumX();
          }

          int   xindex = 0;
          int   yindex = 0;
          int myindex = 0;
          // The bar index is row-major with xcount as the stride. For example, with xcount 4,
          // index 9 gives x 1 and y 2. xcount must be positive, or the modulo throws
          // ArithmeticException.
          xindex = pixindex % xcount;
          yindex = pixindex / xcount;
          // Adding the GridLimits offsets turns row and column positions into indices for
          // griddata. For example, an x offset of 3 turns x 1 into 4.
          GridLimits glimits = griddata.getGridLimits();
          myindex = glimits.getXOffset() + xindex;
          xindex = myindex;
          myindex = glimits.getYOffset() + yindex;
          yindex = myindex;
          pt = new Point3d(griddata.getX(xindex), griddata.getY(yindex), griddata.getZValue(xindex, yindex));
          return pt;
        }
      }
    }

    return null;
  }

  /**
   * Maps a pixel location to the corresponding data location in Point chart.
   * @param screenX  the pixel location x
   * @param screenY  the pixel location y
   * @return  returns a 3d point corresponding to the specified pixel in a Point chart, or null.
   */
  public Point3d mapPoints(int screenX, int screenY) {
    Chart3dGridData griddata = null;
    Point3d pt = null;

    griddata = (Chart3dGridData)data;

    PickCanvas picker = new PickCanvas(canvas3D, branchGroup);
    picker.setMode(PickCanvas.GEOMETRY_INTERSECT_INFO);
    picker.setShapeLocation(screenX, screenY);
    picker.setTolerance(tolerance);
    picker.getStartPosition();
    PickResult[] retval = null;
    retval = picker.pickAllSorted();

    if (retval != null) {
      int i = 0;
      for (i=0; i<retval.length; i++) {
        Node n = retval[i].getNode(PickResult.SHAPE3D);
        if (n == null) {
          continue;
        }
        Shape3D shp = (Shape3D)n;
        Integer ud = (Integer)shp.getUserData();
        if (ud != null) {
          int pixindex = ud.intValue();
          int   xindex = 0;
          int   yindex = 0;
          int myindex = 0;
          // Point shapes use getNumX() as the stride with no bar format adjustment. For example,
          // with 5 columns, index 12 gives x 2 and y 2.
          xindex = pixindex % griddata.getNumX();
          yindex = pixindex / griddata.getNumX();
          GridLimits glimits = griddata.getGridLimits();
          myindex = glimits.getXOffset() + xindex;
          xindex = myindex;
          myindex = glimits.getYOffset() + yindex;
          yindex = myindex;
          pt = new Point3d(griddata.getX(xindex), griddata.getY(yindex), griddata.getZValue(xindex, yindex));
          return pt;
        }
      }
    }

    return null;
  }

  /**
   * Maps a pixel location to the corresponding data value in Surface chart.
   * @param screenX  the pixel location x
   * @param screenY  the pixel location y
   * @return  returns a data value corresponding to the specified pixel in a Surface chart, or null.
   */
  public JCData3dIndex pickSurface(int screenX, int screenY) {
    Chart3dGridData griddata = null;
    Point3d pt = null;

    PickCanvas picker = new PickCanvas(canvas3D, branchGroup);
    picker.setTolerance(tolerance);
    picker.setMode(PickCanvas.GEOMETRY_INTERSECT_INFO);
    picker.setShapeLocation(screenX, screenY);
    // The start position picks the intersection closest to the viewer on the hit shape.
    Point3d eyePos = picker.getStartPosition();

    PickResult[] retval = null;
    retval = picker.pickAllSorted();

    if (retval != null) {
      for (int i=0; i<retval.length; i++) {
        Node n = retval[i].getNode(PickResult.SHAPE3D);
        if (n == null) {
          continue;
        }
        if (n instanceof JCShape3D) {
          int ot = ((JCShape3D)n).getObjectType();
          // SOLID_DATA_SURFACE and ZONED_MESH_DATA_SURFACE are the front and rear surface objects
          if (ot == JCSolidDataSurface.SOLID_DATA_SURFACE || ot == JCZonedMeshSurface.ZONED_MESH_DATA_SURFACE) {

            // Point somewhere within data point quad.
            PickIntersection pi = retval[i].getClosestIntersection(eyePos);
            pt = pi.getPointCoordinates();

            // Convert the hit point back into data coordinates.
            Transform tobj = ((JCChart3dAreaJava3d)(dataView.getChart3d().getChart3dArea())).getTransform();
            Transform3D trans = tobj.getInverseAbsolute();
            trans.transform(pt);

            // Get nearest data point on grid.
            griddata = (Chart3dGridData)data;
            int   xindex = 0;
            int   yindex = 0;
            xindex = griddata.getXClosest(pt.x);
            yindex = griddata.getYClosest(pt.y);

            // Found, return the data index.
            return new JCData3dGridIndex(xindex, yindex);
          }
        }
      }
    }

    // Didn't find anything, return null.
    return null;
  }


  /**
   * Maps a pixel location to the corresponding data value in Bar chart.
   * @param screenX  the pixel location x
   * @param screenY  the pixel location y
   * @return  returns a data value corresponding to the specified pixel in a Bar chart, or null.
   */
  public JCData3dIndex pickBars(int screenX, int screenY) {
    Chart3dGridData griddata = null;

    griddata = (Chart3dGridData)data;

    PickCanvas picker = new PickCanvas(canvas3D, branchGroup);
    picker.setMode(PickCanvas.GEOMETRY_INTERSECT_INFO);
    picker.setShapeLocation(screenX, screenY);
    picker.setTolerance(tolerance);
    picker.getStartPosition();
    PickResult[] retval = null;
    retval = picker.pickAllSorted();

    if (retval != null) {
      int i = 0;
      for (i=0; i<retval.length; i++) {
        Node n = retval[i].getNode(PickResult.SHAPE3D);
        if (n == null) {
          continue;
        }
        Shape3D shp = (Shape3D)n;
        Integer ud = (Integer)shp.getUserData();
        // This decoding must stay identical to mapBars, so that pick and map agree for the same
        // pixel.
        if (ud != null) {
          int pixindex = ud.intValue();
          JCBar bar = ((JCChart3dAreaJava3d)(dataView.getChart3d().getChart3dArea())).getBar();
          int xcount = 0;
          // X format HISTOGRAM has one bar fewer than grid points in x
          if (bar.getXFormat() == JCBar.HISTOGRAM) {
            xcount = griddata.getNumX() - 1;
          } else {
            xcount = griddata.getNumX();
          }

          int   xindex = 0;
          int   yindex = 0;
          int myindex = 0;
          xindex = pixindex % xcount;
          yindex = pixindex / xcount;
          GridLimits glimits = griddata.getGridLimits();
          myindex = glimits.getXOffset() + xindex;
          xindex = myindex;
          myindex = glimits.getYOffset() + yindex;
          yindex = myindex;

          return new JCData3dGridIndex(xindex, yindex);
        }
      }
    }

    // Didn't find anything, return null.
    return null;
  }


  /**
   * Maps a pixel location to the corresponding data value in Point chart.
   * @param screenX  the pixel location x
   * @param screenY  the pixel location y
   * @return  returns a data value corresponding to the specified pixel in a Point chart, or null.
   */
  public JCData3dIndex pickPoints(int screenX, int screenY) {
    Chart3dGridData griddata = null;

    griddata = (Chart3dGridData)data;

    PickCanvas picker = new PickCanvas(canvas3D, branchGroup);
    picker.setMode(PickCanvas.GEOMETRY_INTERSECT_INFO);
    picker.setShapeLocation(screenX, screenY);
    picker.setTolerance(tolerance);
    picker.getStartPosition();
    PickResult[] retval = null;
    retval = picker.pickAllSorted();

    if (retval != null) {
      int i = 0;
      for (i=0; i<retval.length; i++) {
        Node n = retval[i].getNode(PickResult.SHAPE3D);
        if (n == null) {
          continue;
        }
        Shape3D shp = (Shape3D)n;
        Integer ud = (Integer)shp.getUserData();
        // This decoding must stay identical to mapPoints in this class.
        if (ud != null) {
          int pixindex = ud.intValue();
          int   xindex = 0;
          int   yindex = 0;
          int myindex = 0;
          xindex = pixindex % griddata.getNumX();
          yindex = pixindex / griddata.getNumX();
          GridLimits glimits = griddata.getGridLimits();
          myindex = glimits.getXOffset() + xindex;
          xindex = myindex;
          myindex = glimits.getYOffset() + yindex;
          yindex = myindex;

          return new JCData3dGridIndex(xindex, yindex);
        }
      }
    }

    return null;
  }


}
