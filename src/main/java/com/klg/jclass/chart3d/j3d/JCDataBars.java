/*
 * Turns a grid of z values into a Java 3D group of bar shapes, one for each non-hole cell in
 * range, and then changes the appearance of all bars together. The constructor derives the bar
 * count, spacing and position of each cell from the grid data and bar format, and picks a color
 * for it. It then asks the subclass's createDataBar to build the shape, which it stores in
 * dataBars, makes pickable and adds as a child before compiling the group. The appearance setters
 * walk every cell of dataBars and skip nulls. The getters read only dataBars[0][0] and report
 * nothing, or a default, when that cell is empty.
 */
package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.Chart3dDataView;
import com.klg.jclass.chart3d.Chart3dGridData;
import com.klg.jclass.chart3d.GridLimits;
import com.klg.jclass.chart3d.JCBar;
import com.klg.jclass.chart3d.JCContour;
import com.klg.jclass.chart3d.JCContourLevels;
import com.klg.jclass.chart3d.JCContourStyle;
import com.klg.jclass.chart3d.JCGridColor;
import com.sun.j3d.utils.picking.PickTool;

import java.awt.Color;
import java.util.ArrayList;

import javax.media.j3d.Appearance;
import javax.media.j3d.PolygonAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

public abstract class JCDataBars extends JCBranchGroup {

  protected final static float DEFAULT_SHININESS      = 5.0f;
  protected final static float DEFAULT_POLYGON_OFFSET = -3f;
  protected float polygonOffset                        = DEFAULT_POLYGON_OFFSET;
  protected JCBar barFormat                            = null;
  protected Chart3dDataView dataView                   = null;
  protected JCColoringAttributes colorAttrib           = null;
  protected int nXBars                                 = 0;
  protected int nYBars                                 = 0;
  protected JCContour contour                          = null;
  protected JCContourLevels contourLevels              = null;
  /**
   * Indexed through contour.contourIndex; getContourColor3f reads fill colors from it.
   */
  protected ArrayList contourStyles                    = null;

  // 3D plot data bar objects
  protected JCShape3D[][] dataBars = null;

  public JCDataBars(JCBar plotData, Matrix4d grid_to_plate, Chart3dGridData pointData,
                    boolean bar_colorset, Color3f bar_color, boolean bar_shading) {
    // pointData must have a data view with a contour, since its levels and styles are read
    // straight away.
    dataView      = pointData.getDataView();
    contour       = dataView.getContour();
    contourLevels = contour.getContourLevels();
    contourStyles = contour.getContourStyles();

    barFormat = plotData;
    GridLimits gridlim = pointData.getGridLimits();
    double xgrid[] = pointData.getXGrid();
    double ygrid[] = pointData.getYGrid();
    double zgrid[][] = pointData.getZValues();
    // Cells whose z value equals this hole value get no bar.
    double hole = pointData.getHoleValue();

    JCColoringAttributes colorAtt = null;

    // X format HISTOGRAM places bars between grid points, giving one fewer bar than points; e.g. 5 x
    // points give 4 bars.
    if (barFormat.getXFormat() == JCBar.HISTOGRAM) {
      nXBars = gridlim.getNumX() - 1;
    }
    else {
      nXBars = gridlim.getNumX();
    }

    if (barFormat.getYFormat() == JCBar.HISTOGRAM) {
      nYBars = gridlim.getNumY() - 1;
    }
    else {
      nYBars = gridlim.getNumY();
    }

    // minimum grid step along x and y
    double xs = pointData.getMinXStep(),
           ys = pointData.getMinYStep();


    // Sized for every grid point, not nXBars by nYBars, so holes and cells outside the offsets
    // stay null.
    dataBars = new JCShape3D[gridlim.getNumX()][gridlim.getNumY()];

    // local variables
    double xpos;
    double ypos;
    double xwid;
    double ywid;
    Color3f barColor;

    // Spacing is a percentage of the minimum step: xs 2 with an x spacing of 80 gives 1.6 grid
    // units.
    double xspacing = xs * (barFormat.getXSpacing() / 100.0);
    double yspacing = ys * (barFormat.getYSpacing() / 100.0);


    // account for spacing between bars
    Vector3d v = new Vector3d(xspacing, 0, 0);
    // Transforming a Vector3d with a Matrix4d applies only the rotation and scale part, not the
    // translation, so the length is the bar width in plate units; a uniform scale of 0.5 turns 1.6
    // into 0.8.
    grid_to_plate.transform(v);
    xwid = v.length();

    v = new Vector3d(0, yspacing, 0);
    grid_to_plate.transform(v);
    ywid = v.length();

    // iterate through all the points creating one bar per point
    double xval = 0;
    double yval = 0;
    // index counts every visited cell, holes included, so it equals (j - yOffset) * nXBars + (i -
    // xOffset); with 4 bars per row the second cell of the second row gets 5.
    int index = 0;
    // Loops start at the grid offsets; the setters below walk the whole dataBars array, so they
    // visit every stored cell whatever the offsets.
    for (int j = gridlim.getYOffset(); j < gridlim.getYOffset() + nYBars; j++) {
      for (int i = gridlim.getXOffset(); i < gridlim.getXOffset() + nXBars; i++) {
        // if the location has valid data, create a bar on the grid
        if (zgrid[i][j] != hole) {
          if (barFormat.getXFormat() == JCBar.HISTOGRAM) {
            // Between-points format shifts the bar by no step in x and up by a whole step in y;
            // the other format shifts by half a step.
            xpos = xgrid[i];
          }
          else {
            // Example: xgrid[i] 3 and xs 1 give xpos 2.5 here, or 3 in histogram format.
            xpos = xgrid[i] - xs / 2.0;
          }

          if (barFormat.getYFormat() == JCBar.HISTOGRAM) {
            ypos = ygrid[j] + ys;
          }
          else {
            ypos = ygrid[j] + ys / 2.0;
          }

          // calculate the bar color
          if (bar_colorset) {
            // A set bar color overrides zone and grid colors; otherwise getBarColor may return
            // null, and that null goes to createDataBar together with bar_color.
            barColor = bar_color;
          }
          else {
            barColor = getBarColor(barFormat, bar_color, i, j);
          }

          dataBars[i][j] =
            createDataBar(grid_to_plate, xpos, ypos, zgrid[i][j], barColor, xwid, ywid, bar_color, bar_shading, index);

          // createDataBar may return null; such cells stay null, are neither made pickable nor
          // added, and every later loop skips them.
          if (dataBars[i][j] != null) {
            dataBars[i][j].setCapability(JCShape3D.ENABLE_PICK_REPORTING);
            PickTool.setCapabilities(dataBars[i][j], PickTool.INTERSECT_FULL);
            addChild(dataBars[i][j]);
          }
        } // if not hole..
        index++;
      } // for X
    } // for Y

    // Compiled only after all bars are added, so Java 3D can optimise the finished group.
    compile();
  }

  /*
   * Abstract method implemented by all DataBars
   */
  abstract protected JCShape3D createDataBar(Matrix4d grid_to_plate, double xpos, double ypos,
                                             double zpos, Color3f barColor, double xwid, double ywid,
                                             Color3f bar_color, boolean bar_shading, int index);


  /**
   * The supplied value "z" falls somewhere in the range.  Get the color from the
   * contour level attributes
   */
  private Color3f getContourColor3f(double z) {
    // Maps z to a contour level, then to a style slot with contourIndex; if z falls in level 2,
    // the fill color of the style at contourIndex(2) is returned. The AWT color's 0-255 components
    // become 0-1 floats in the Color3f.
    int lev      = contourLevels.getLevelFromValue(z);
    int index    = contour.contourIndex(lev);
    JCContourStyle cs = (JCContourStyle) contourStyles.get(index);
    Color color    = cs.getFillStyle().getColor();
    // Bar colors
    return new Color3f(color);
  }


  /**
   * return the color at location gridx, gridy on the 2D grid
   */
  protected Color3f getBarColor(JCBar plotData, Color3f bar_color, int gridx, int gridy) {
    JCGridColor gridcolor;
    Color3f c3;
    Color color;
    // Zone colors win when zone data is valid and the contour is zoned: the zone z value at the
    // same cell picks a contour fill color. Otherwise the data view's grid color for the cell is
    // used, and null comes back when there is none or it has no color.
    Chart3dGridData zoneData = dataView.getZoneData();

    // if zones have been defined..(including defaults) use them..
	// Otherwise if the datapoint has a grid color, use that
	// Otherwise there is no color for this point...		
    if (zoneData.isDataOK() && contour.isZoned()) {
      // Zone Data is available
      double zvalue = zoneData.getZValue(gridx, gridy);
      c3 = getContourColor3f(zvalue);
      return c3;
    }
    else {
      gridcolor = dataView.findGridColor(gridx, gridy);
      if (gridcolor != null) {
        color = gridcolor.getColor();
        if (color != null) {
          c3 = new Color3f(color);
          return c3;
        }
      }
      else {
        return null;
      }
    }
    return null;
  }


  private void showDataBarsZoneColors(boolean show, JCShape3D shape) {
    if (shape == null) {
      return;
    }
    // show true stops ignoring vertex colors, so per-vertex colors are drawn; false makes Java 3D
    // use the material or coloring attributes instead. The appearance must hold
    // JCRenderingAttributes.
    Appearance ap = shape.getAppearance();

    ((JCRenderingAttributes) ap.getRenderingAttributes()).setIgnoreVertexColors(!show);
  }


  public void setDataBarsLit(boolean show) {
    // There is no null check on dataBars here, and every non-null bar must have a JCMaterial in a
    // JCAppearance.
    for (int i = 0; i < dataBars.length; i++) {
      for (int n = 0; n < dataBars[i].length; n++) {
        if (dataBars[i][n] == null) {
          ;
        }
        else {
          ((JCMaterial) ((JCAppearance) dataBars[i][n].getAppearance()).getMaterial()).setLightingEnable(show);
        }
      }
    }
  }

  public void showDataBarsZoned(boolean show) {
    if (dataBars == null) {
      return;
    }
    for (int i = 0; i < dataBars.length; i++) {
      for (int n = 0; n < dataBars[i].length; n++) {
        showDataBarsZoneColors(show, dataBars[i][n]);
      }
    }
  }

  private void setShape3DVisible(JCShape3D shape, boolean show) {
    if (shape == null) {
      return;
    }
    JCAppearance ap = (JCAppearance) shape.getAppearance();
    JCRenderingAttributes ra = (JCRenderingAttributes) ap.getRenderingAttributes();
    // Bars without rendering attributes are left as they are.
    if (ra != null) {
      ra.setVisible(show);

    }
  }

  public void setDataBarsVisible(boolean show) {
    if (dataBars == null) {
      return;
    }
    for (int i = 0; i < dataBars.length; i++) {
      for (int n = 0; n < dataBars[i].length; n++) {
        setShape3DVisible(dataBars[i][n], show);
      }
    }
  }


  public void setSpecularColor(Color3f specular_color) {
    if (dataBars == null) {
      return;
    }

    for (int i = 0; i < dataBars.length; i++) {
      for (int n = 0; n < dataBars[i].length; n++) {
        if (dataBars[i][n] == null) {
          ;
        }
        else {
          JCAppearance ap = (JCAppearance) dataBars[i][n].getAppearance();
          JCMaterial m = (JCMaterial) ap.getMaterial();
          if (m != null) {
            m.setSpecularColor(specular_color);
          }
        }
      }
    }
  }

  public void getSpecularColor(Color3f specular_color) {
    // Fills the caller's Color3f rather than returning one; it is left untouched when
    // dataBars[0][0] is null, for example because that cell is a hole or lies before the grid
    // offsets, or when that bar has no material.
    if ((dataBars == null) || (dataBars[0][0] == null)) {
      return;
    }

    JCAppearance ap = (JCAppearance) dataBars[0][0].getAppearance();
    JCMaterial m = (JCMaterial) ap.getMaterial();
    if (m != null) {
      m.getSpecularColor(specular_color);
    }
  }


  /**
   * Set the emission color for the shape.
   */
  public void setEmissiveColor(Color3f emissive_color) {
    if (dataBars == null) {
      return;
    }

    for (int i = 0; i < dataBars.length; i++) {
      for (int n = 0; n < dataBars[i].length; n++) {
        if (dataBars[i][n] == null) {
          ;
        }
        else {
          JCAppearance ap = (JCAppearance) dataBars[i][n].getAppearance();
          JCMaterial m = (JCMaterial) ap.getMaterial();
          if (m != null) {
            m.setEmissiveColor(emissive_color);
          }
        }
      }
    }
  }

  public void getEmissiveColor(Color3f emissive_color) {
    // Same pattern as getSpecularColor: read from bar [0][0] only, or left untouched.
    if ((dataBars == null) || (dataBars[0][0] == null)) {
      return;
    }

    JCAppearance ap = (JCAppearance) dataBars[0][0].getAppearance();
    JCMaterial m = (JCMaterial) ap.getMaterial();
    if (m != null) {
      m.getEmissiveColor(emissive_color);
    }
  }

  public void setAmbientColor(Color3f ambient_color) {
    if (dataBars == null) {
      return;
    }

    for (int i = 0; i < dataBars.length; i++) {
      for (int n = 0; n < dataBars[i].length; n++) {
        if (dataBars[i][n] == null) {
          ;
        }
        else {
          JCAppearance ap = (JCAppearance) dataBars[i][n].getAppearance();
          JCMaterial m = (JCMaterial) ap.getMaterial();
          if (m != null) {
            m.setAmbientColor(ambient_color);
          }
        }
      }
    }
  }

  public void getAmbientColor(Color3f ambient_color) {
    if ((dataBars == null) || (dataBars[0][0] == null)) {
      return;
    }

    JCAppearance ap = (JCAppearance) dataBars[0][0].getAppearance();
    JCMaterial m = (JCMaterial) ap.getMaterial();
    if (m != null) {
      m.getAmbientColor(ambient_color);
    }
  }

  public void setShininess(float shininess) {
    // The same value goes to every bar that has a material; bars without one are skipped.
    if (dataBars == null) {
      return;
    }

    for (int i = 0; i < dataBars.length; i++) {
      for (int n = 0; n < dataBars[i].length; n++) {
        if (dataBars[i][n] == null) {
          ;
        }
        else {
          JCAppearance ap = (JCAppearance) dataBars[i][n].getAppearance();
          JCMaterial m = (JCMaterial) ap.getMaterial();
          if (m != null) {
            m.setShininess(shininess);
          }
        }
      }
    }
  }

  public float getShininessColor() {
    // Falls back to DEFAULT_SHININESS, 5.0, when bar [0][0] or its material is missing.
    float shininess = DEFAULT_SHININESS;
    if ((dataBars == null) || (dataBars[0][0] == null)) {
      return shininess;
    }

    JCAppearance ap = (JCAppearance) dataBars[0][0].getAppearance();
    JCMaterial m = (JCMaterial) ap.getMaterial();
    if (m != null) {
      shininess = m.getShininess();

    }
    return shininess;
  }


  /**
   * Transparent here means wireframe: POLYGON_LINE draws only the bar edges and POLYGON_FILL
   * restores solid faces; no alpha value is changed. Bars without polygon attributes are skipped.
   */
  public void setTransparent(boolean transparent) {
    if (dataBars == null) {
      return;
    }

    for (int i = 0; i < dataBars.length; i++) {
      for (int n = 0; n < dataBars[i].length; n++) {
        if (dataBars[i][n] == null) {
          ;
        }
        else {
          JCAppearance ap = (JCAppearance) dataBars[i][n].getAppearance();
          PolygonAttributes pa = ap.getPolygonAttributes();
          if (pa != null) {
            if (transparent) {
              pa.setPolygonMode(PolygonAttributes.POLYGON_LINE);
            }
            else {
              pa.setPolygonMode(PolygonAttributes.POLYGON_FILL);
            }
          }
        }
      }
    }
  }
}
