/*
 * Builds a Java 3D branch group that holds one DataPoint child for each non-hole data value,
 * taking points either from point-series data or from grid data. Each value is moved into chart
 * space by the given matrix and given a symbol shape. The shape comes from a class-name-keyed
 * cache in the chart area, and its appearance comes from the chart style or, for contoured or
 * zoned grids, from the contour style of the value's level. setScale and setRotation later walk
 * the children and rewrite each one's transform, so they expect every child to be a DataPoint.
 */
package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.Chart3dGridData;
import com.klg.jclass.chart3d.Chart3dPointData;
import com.klg.jclass.chart3d.Chart3dPointSeries;
import com.klg.jclass.chart3d.GridLimits;
import com.klg.jclass.chart3d.JCChart3dStyle;
import com.klg.jclass.chart3d.JCContour;
import com.klg.jclass.chart3d.JCContourLevels;
import com.klg.jclass.chart3d.JCContourStyle;
import com.klg.jclass.chart3d.JCSymbolStyle;
import com.klg.jclass.chart3d.shape3d.JCSymbolShape3d;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.PointAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

public class JCDataPoints extends JCBranchGroup {
	// chart area holding the cached symbol shape instances
    private JCChart3dAreaJava3d area = null;
    /**
     * The size factor of each data point symbol; multiplied by the style's
     * symbol size divided by 6.
     */
    protected double scale = .03;
	/**
	 * These contour fields are set only by the grid-data constructor, so the contour helpers below
	 * are reached only from that path.
	 */
	private JCContour contour = null;
	private JCContourLevels contourLevels = null;
	private ArrayList contourStyles = null;
	private JCColoringAttributes colorAttrib = null;
	
	/**
	* Construct a JCDataPoints object to represent every non-hole data
	* point for series in the provided Chart3dPointData object. Each point
	* is transformed by the m4d parameter.
	*/
	public JCDataPoints(Matrix4d m4d, Chart3dPointData pointdata,
						Color3f lineColor) {
		Chart3dPointSeries series;
		JCChart3dStyle style; 
		
		area = (JCChart3dAreaJava3d)
			((JCChart3dJava3d)((Chart3dDataViewJava3d) pointdata.
			getDataView()).getChart3d()).getChart3dArea();
		double holeval = pointdata.getHoleValue();
		for (int iSeries = 0; iSeries < pointdata.getNumSeries(); iSeries++) {
			series = pointdata.getSeries(iSeries);
			style = series.getChartStyle();
			for (int iPoint = 0; iPoint < series.getNumPoints(); iPoint++)	{
				Point3d p = new Point3d(series.getPoint(iPoint));
				// A point whose z equals the data's hole value gets no child, so series indexes in
				// Data3dPointIndex can skip numbers.
				if (p.z == holeval)
					continue;
				m4d.transform(p);
				Data3dPointIndex index =
					new Data3dPointIndex(iSeries, iPoint);
				// Size is scale times symbol size over 6; with the default 0.03 and symbol size 6
				// the factor is 0.03, and with size 12 it is 0.06.
				addChild(new DataPoint(
					getChartStyleSymbol(style, new Color3f(style.getSymbolColor())),
					scale * style.getSymbolSize() / 6, p, index));
			}
		}
	}

	/**
	* Construct a JCDataPoints object to represent all of the non-hole data
	* for the provided Chart3dGridData. Each point is transformed by the
	* m4d parameter.
	*/
	public JCDataPoints(Matrix4d m4d, Chart3dGridData griddata, JCContour contour,
						Color3f lineColor, boolean useContourColors) {
		JCChart3dStyle style;

		area = (JCChart3dAreaJava3d)
			((JCChart3dJava3d)((Chart3dDataViewJava3d) griddata.
			getDataView()).getChart3d()).getChart3dArea();
		this.contour = contour;
		contourLevels = contour.getContourLevels();
		contourStyles = contour.getContourStyles();
		int xNumPoints = griddata.getNumX();
		int yNumPoints = griddata.getNumY();
		double[] x = griddata.getXGrid();
		double[] y = griddata.getYGrid();
		double[][] z = griddata.getZValues();
		double holeval = griddata.getHoleValue();
		GridLimits griddim = griddata.getGridLimits();
		style = griddata.getChartStyle();
		int level = -1;
		Chart3dGridData zoneData = griddata.getDataView().getZoneData();
		// Counts every grid cell visited, holes included, so the stored index is the cell's
		// row-major position inside the grid limits. With 3 x columns, cell (xOffset+1, yOffset+2)
		// gets 2*3+1 = 7.
		int pointNumber = 0;
		int xOffset = griddim.getXOffset();
		int yOffset = griddim.getYOffset();
		for (int i = yOffset; i < yOffset + yNumPoints; i++) {
			for (int j = xOffset; j < xOffset + xNumPoints; j++) {
				// The z array is indexed x first, then y.
				if (z[j][i] == holeval) {
					pointNumber++;
					continue;
				}
				Point3d p = new Point3d(x[j], y[i], z[j][i]);				
				m4d.transform(p);
				Integer index =
					new Integer(pointNumber);
				if (contour.isContoured() || contour.isZoned()) {
					if (zoneData.isDataOK()) {
						// When the data view's zone data is valid, the level comes from the zone
						// value at the same cell; otherwise it comes from this cell's own z.
						level = contourLevels.getLevelFromValue(zoneData.getZValue(j, i));
					}
					else {
						level = contourLevels.getLevelFromValue(z[j][i]);
					}
					Color3f fillcolor;
					// The color can come from either source, but the symbol shape and size always
					// come from the contour style of the level.
					if (useContourColors)
						fillcolor = getContourColor3f(level);
					else
						fillcolor = new Color3f(style.getSymbolColor()); 
					addChild(new DataPoint(getContourStyleSymbol(level, fillcolor),
						scale * getContourStyle(level).getSymbolSize() / 6, p, index));
				} else {
					// A null chart style ends construction, and the points added so far stay in
					// place.
					if (style == null) return;				
					addChild(new DataPoint(
						getChartStyleSymbol(style, new Color3f(style.getSymbolColor())),
						scale * style.getSymbolSize() / 6, p, index));
				}				
				pointNumber++;
			}
		}
	}

	private Color3f getContourColor3f(int level) {
		// contourIndex maps a contour level to its position in the contour style list.
		int level_index = contour.contourIndex(level);
		Color fillcolor = ((JCContourStyle)(contourStyles.get(level_index))).
			getFillStyle().getColor();
		return new Color3f(fillcolor);
	}

	private JCContourStyle getContourStyle(int level) {
		int level_index = contour.contourIndex(level);
		return ((JCContourStyle)(contourStyles.get(level_index)));
	}

	private Shape3D getSymbol(String classname) {
		// Look up the cached JCSymbolShape3d instance for the class name,
		// creating and caching one if needed, and return its Shape3D.
		Object shapeinstance =
			area.getShapeInstances().get(classname);
		if (shapeinstance == null) {
			try {
				// Any failure to load or create the class leaves the instance null. Only
				// JCSymbolShape3d instances are stored, so a bad name is tried again on the next
				// lookup.
				shapeinstance = Class.forName(classname).newInstance();
			} catch (Exception e) {shapeinstance = null; }
			if (shapeinstance instanceof JCSymbolShape3d)
				area.getShapeInstances().put(classname, shapeinstance);
		}
		return (((JCSymbolShape3d) shapeinstance).getSymbolShape());
	}
	
	private Shape3D getChartStyleSymbol(JCChart3dStyle style, Color3f fillcolor) {
		JCSymbolStyle symbolstyle = style.getSymbolStyle();
		Shape3D shape = getSymbol(symbolstyle.getShape());
		shape.setAppearance(createAppearance(fillcolor, symbolstyle.getSize()));
		return (shape);
	}

	private Shape3D getContourStyleSymbol(int level, Color3f fillcolor) {
		int level_index = contour.contourIndex(level);
		JCSymbolStyle symbolstyle = 
			((JCContourStyle)(contourStyles.get(level_index))).
			getSymbolStyle();
		Shape3D shape = getSymbol(symbolstyle.getShape());
		shape.setAppearance(createAppearance(fillcolor, symbolstyle.getSize()));
		return (shape);
	}
	
	/**
	 * Vertex colors are ignored so that the coloring attributes and the lit material decide the
	 * color. The material uses the fill color as ambient and diffuse color with shininess 64.
	 * Point size is the symbol size, with antialiasing on.
	 */
	private Appearance createAppearance(Color3f fillcolor, int symbolsize) {
		Appearance appearance = new Appearance();
		
		JCRenderingAttributes renderAttribs = new JCRenderingAttributes();
		renderAttribs.setIgnoreVertexColors(true);
		appearance.setRenderingAttributes(renderAttribs);

		JCColoringAttributes coloringAttribs = new JCColoringAttributes();
		coloringAttribs.setColor(fillcolor);
		coloringAttribs.setShadeModel(ColoringAttributes.NICEST);
		appearance.setColoringAttributes(coloringAttribs);

		JCMaterial material = new JCMaterial(
			fillcolor,
			64.0f);
		material.setLightingEnable(true);
		appearance.setMaterial(material);

		appearance.setPointAttributes(
			new PointAttributes(symbolsize, true));
		return (appearance);
	}

/**
 * Set the scale for all of the data points.  The default is 0.03.
 */
	public void setScale(double a) {
		// Each child's existing scale is multiplied by the ratio of new to old, so going from 0.03
		// to 0.06 doubles every point. A per-point size factor set at construction is kept.
		double oldScale = scale;
		scale = a;
		Transform3D t = new Transform3D();
		// Every child is cast to DataPoint. Both constructors add only DataPoint children.
		Enumeration enum1 = this.getAllChildren();
		while (enum1.hasMoreElements()) {
			DataPoint dp = (DataPoint) enum1.nextElement();
			dp.getTransform(t);
			t.setScale(t.getScale() * a / oldScale);
			dp.setTransform(t);
		}
	}

	public double getScale() {
		return scale;
	}

/**
 * Set rotation about X, then Y, then Z axes (in degrees)
 */
	public void setRotation(double rotx, double roty, double rotz) {
		double radx = Math.toRadians(rotx);
		double rady = Math.toRadians(roty);
		double radz = Math.toRadians(rotz);
		
		// mx ends up as Rx * Ry * Rz. my is reused to hold the Z rotation after its Y rotation has
		// been multiplied in.
		Matrix3d mx = new Matrix3d();
		mx.rotX((float) radx);
		Matrix3d my = new Matrix3d();
		my.rotY((float) rady);
		mx.mul(my);
		my.rotZ((float) radz);
		mx.mul(my);

		Transform3D t = new Transform3D();
		Enumeration enum1 = this.getAllChildren();
		while (enum1.hasMoreElements()) {
			DataPoint dp = (DataPoint) enum1.nextElement();
			dp.getTransform(t);
			// Only the rotation part of each transform is replaced; translation and scale are
			// kept.
			t.setRotation(mx);
			dp.setTransform(t);
		}
	}
}
