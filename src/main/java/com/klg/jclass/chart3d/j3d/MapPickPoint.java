package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.Chart3dData;
import com.klg.jclass.chart3d.Chart3dPointData;
import com.klg.jclass.chart3d.JCData3dIndex;
import com.klg.jclass.chart3d.JCData3dPointIndex;
import com.sun.j3d.utils.picking.PickCanvas;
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
 * Provides picking for Point3d data using the Java3d Picking utility.
 *
 * <p> Use <code>pick(int screenX, int screenY)</code> to translate from
 * a screen (pixel) location to a data index in a <code>Point3d</code> Data
 * Series. Use <code>unpick(JCData3dIndex index)</code> to go in the reverse
 * direction.
 *
 * <p> Use <code>map(int screenX, int screenY)</code> to translate from
 * screen (pixel) location to a location in model space, i.e., data space.
 *
 * @see com.klg.jclass.chart3d.Chart3dPointData
 */
public class MapPickPoint extends MapPick {

  /**
   * Constructs a MapPickPoint with no associated data.
   */
  public MapPickPoint() {
    super();
  }

  /**
   * Constructs a MapPickPoint with the specified data.
   * @param data  the Chart3dData
   */
  public MapPickPoint(Chart3dData data) {
    super(data);
  }

  /**
   * Constructs a MapPickPoint with the specified data.
   * @param data  the Chart3dData
   * @param canvas3D  the Canvas3D
   * @param bg        the BranchGroup
   */
  public MapPickPoint(Chart3dData data, Canvas3D canvas3D, BranchGroup bg) {
    super(data, canvas3D, bg);
  }

  /**
   * Maps the specified pixel location to the corresponding location on the data.
   * @param screenX  the pixel location x
   * @param screenY  the pixel location y
   * @return  returns a 3d point corresponding to the specified pixel, or <code>null</code>.
   */
  public Point3d map(int screenX, int screenY) {
    // Unlike MapPickGrid, data validity is checked before the canvas bounds; the result is the
    // same in either order.
    if (data == null || !(data instanceof Chart3dPointData)) {
      return null;
    }

    Chart3dPointData pointdata = (Chart3dPointData)data;

    if (pointdata == null || !pointdata.isDataOK()) {
      return null;
    }

    if (!isWithinCanvas3DLimits(screenX, screenY)) {
      return null;
    }

    return mapPoints(screenX, screenY);
  }

  /**
   * Maps a pixel location to the corresponding data value.
   * @param screenX  the pixel location x
   * @param screenY  the pixel location y
   * @return  returns the data value corresponding to the specified pixel, or <code>null</code>.
   */
  public JCData3dIndex pick(int screenX, int screenY) {
    if (data == null || !(data instanceof Chart3dPointData)) {
      return null;
    }

    Chart3dPointData pointdata = (Chart3dPointData)data;

    if (pointdata == null || !pointdata.isDataOK()) {
      return null;
    }

    if (!isWithinCanvas3DLimits(screenX, screenY)) {
      return null;
    }

    return pickPoints(screenX, screenY);
  }

  /**
   * Maps a data index to the corresponding pixel on screen.
   * @param index  the data index
   * @return  returns a pixel location corresponding to the specified index, or
   *          a pixel location of (-1, -1).
   */
  public Point unpick(JCData3dIndex index) {
    Point pixel = new Point(-1, -1);

    if (data == null || !(data instanceof Chart3dPointData) || !(index instanceof JCData3dPointIndex)) {
      return pixel;
    }

    Chart3dPointData pointdata = (Chart3dPointData)data;
    JCData3dPointIndex id = (JCData3dPointIndex)index;

    if (pointdata == null || !pointdata.isDataOK() || id == null) {
      return pixel;
    }

    // Get 3D point corresponding to model coordinates of (x,y,z) data point
    int    series = id.getSeries();
    int    point  = id.getPoint();
    // The point is copied because the transforms below modify pt in place. Transforming the
    // returned point directly would alter what getPoint hands out.
    Point3d pt = new Point3d(pointdata.getPoint(series, point));


    // The view is taken from pointdata, not from the dataView field, so unpick works without a
    // prior map or pick call.
    JCChart3dAreaJava3d chart3darea = (JCChart3dAreaJava3d)pointdata.getDataView().getChart3d().getChart3dArea();

    chart3darea.getTransform().getAbsolute().transform(pt);

    Transform3D pcubetrans = new Transform3D();
    TransformGroup tg = ((JCPlotCubeJava3d)chart3darea.getPlotCube()).getTransformGroup();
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
    pixel.x = (int)(pixelpt.x + 0.5);
    pixel.y = (int)(pixelpt.y + 0.5);
    return pixel;
  }

  /**
   * Maps a pixel location to the corresponding data location in Point chart.
   * @param screenX  the pixel location x
   * @param screenY  the pixel location y
   * @return  returns a 3d point corresponding to the specified pixel in a Point chart, or null.
   */
  public Point3d mapPoints(int screenX, int screenY) {
    Chart3dPointData pointdata = null;
    Point3d pt = null;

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
        // Shapes whose user data is null are skipped. Any other user data must be a
        // Data3dPointIndex, or the cast throws.
        Data3dPointIndex di = (Data3dPointIndex)shp.getUserData();
        if (di != null) {

          int series = di.getSeries();
          int index  = di.getPoint();

          pointdata = (Chart3dPointData)data;
          // The copy keeps callers from changing the point held by the data through the returned
          // object.
          pt = new Point3d(pointdata.getPoint(series, index));

          // Returns the first marker with an index. Because pickAllSorted orders nearest first,
          // this is the marker closest to the viewer.
          return pt;
        }
      }
    }

    return null;
  }

  /**
   * Maps a pixel location to the corresponding data value in Point chart.
   * @param screenX  the pixel location x
   * @param screenY  the pixel location y
   * @return  returns a data value corresponding to the specified pixel in a Point chart, or null.
   */
  public JCData3dIndex pickPoints(int screenX, int screenY) {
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
        Data3dPointIndex di = (Data3dPointIndex)shp.getUserData();
        if (di != null) {

          int series = di.getSeries();
          int index  = di.getPoint();

          // Record the pixel distance from the pick location to the data point.
          JCData3dPointIndex tmpindex = new JCData3dPointIndex(series, index);
          Point pt = unpick(tmpindex);
          double dx = screenX - pt.x;
          double dy = screenY - pt.y;
          tmpindex.setDistance(Math.sqrt(dx*dx + dy*dy));

          // The distance is only reported. The choice was already made by pick order, not by
          // smallest distance.
          return tmpindex;
        }
      }
    }

    return null;
  }
}
