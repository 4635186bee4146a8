/*
 * Draws a bar as a stack of flat outlined squares, one at each contour level between zero and the
 * cell height z. createDataBar picks the levels, addContourLine turns each level into a
 * DataBarContourQA quad in that level's fill color, and the quads are joined into one unlit,
 * wireframe JCShape3D.
 */
package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.Chart3dGridData;
import com.klg.jclass.chart3d.JCBar;
import com.klg.jclass.chart3d.JCContour;
import com.klg.jclass.chart3d.JCContourLevels;
import com.klg.jclass.chart3d.JCContourStyle;

import java.awt.Color;
import java.util.ArrayList;

import javax.media.j3d.ColoringAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

public class ContourDataBarsQA extends JCDataBars {
	/**
	 * add a contour line to contourData data bar
	 */
	private void addContourLine(Matrix4d fullMatrix, ArrayList points, ArrayList contourStyles,
							JCContour contour, double[] levels,
							int i, double x, double y, double dx, double dy) {
		// The contour maps level i to a style index, so the color comes from that style's fill and
		// not directly from position i.
		int		idx = contour.contourIndex(i);
		Color	color = ((JCContourStyle)contourStyles.get(idx)).getFillStyle().getColor();
		Point3d point;
		Color3f	colorTuple = new Color3f(color);
		point			= new Point3d(x,y,levels[i]);
		// Only the corner goes through fullMatrix; dx and dy are then added in the transformed
		// space.
		fullMatrix.transform(point);
		points.add(new DataBarContourQA(point,dx,dy,colorTuple));
	}

	protected JCShape3D createDataBar(	Matrix4d fullMatrix,
										double x, double y, double z,
										Color3f xAxisColor,
										double dx, double dy, 
										Color3f norm,
										boolean visible,
										int seriesIndex) {
		JCAppearance			app		= null;
		JCShape3D				shape3d = null;

		ArrayList				datapt = new ArrayList();

		JCContourLevels	contourLevels = null;
		int				count = 0;
		double[]		levels = null;
		ArrayList		contourStyles = null;

		// get contour data value
		contourLevels = contour.getContourLevels();
		count = contourLevels.getNumLevels();
		levels = contourLevels.getLevels();
		contourStyles = contour.getContourStyles();

		// Positive bars walk the levels upward, skipping negatives and stopping at the first level
		// at or above z, so levels {-2, 1, 3, 5} with z = 4 give quads at 1 and 3.
		if (z >= 0) {
			for (int i = 0; i < count; i++) {
				if (levels[i] < 0)
					continue;
				if (levels[i] >= z)
					break;
				addContourLine(fullMatrix,datapt,contourStyles,contour,levels,i,x,y,dx,dy);
			}
		}
		else {
			// Negative bars walk down from the top, skipping positives and stopping at the first
			// level at or below z, so levels {-5, -3, -1, 2} with z = -4 give quads at -1 and -3.
			for (int i = count-1; i >= 0; i--) {
				if (levels[i] > 0)
					continue;
				if (levels[i] <= z)
					break;
				addContourLine(fullMatrix,datapt,contourStyles,contour,levels,i,x,y,dx,dy);
			}
		}

		// When no level lies between zero and z, as with z = 0, the cell gets no shape and the
		// caller receives null.
		if (datapt.size() == 0)
			return null;

		// allocate shape to hold data bars
		shape3d = new JCShape3D((DataBarContourQA)datapt.get(0));
		int nSize = datapt.size();
		for (int i=1; i < nSize;i++)
			shape3d.addGeometry((DataBarContourQA)datapt.get(i));

		shape3d.setUserData(new Integer(seriesIndex));

		app = new JCAppearance();

		JCPolygonAttributes pa = new JCPolygonAttributes();
		pa.setPolygonMode(JCPolygonAttributes.POLYGON_LINE);
		pa.setPolygonOffset(polygonOffset);
		app.setPolygonAttributes(pa);

		JCRenderingAttributes ra = new JCRenderingAttributes();
		ra.setVisible(true);
		app.setRenderingAttributes(ra);

		JCMaterial mat = new JCMaterial(norm,5.0f);
		mat.setLightingEnable(false);

		// colorAttrib is a field replaced on every call, so it ends up holding the most recently
		// built bar's attributes.
		colorAttrib	= new JCColoringAttributes();
		colorAttrib.setColor(norm);
		colorAttrib.setShadeModel(ColoringAttributes.SHADE_FLAT);

		app.setMaterial(mat);
		app.setColoringAttributes(colorAttrib);
		shape3d.setAppearance(app);

		return shape3d;
	}

	public ContourDataBarsQA(JCBar bar, Matrix4d transform,
						Chart3dGridData data, boolean hasGrid,
						Color3f color, boolean bInversed) {
		super(bar,transform,data,hasGrid,color,bInversed);
	}
}
