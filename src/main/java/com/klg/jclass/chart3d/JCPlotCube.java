package com.klg.jclass.chart3d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.vecmath.Point3d;

/**
 * The box the data is drawn in: its colors, the normalized scale of each axis (the half length
 * of the box along it) and the floor and ceiling projections.
 */
public class JCPlotCube extends ParentTrackChange {

	protected JCChart3dArea area;
	protected Color foreground = null;
	protected Color background = null;
	protected JCProjection floor = null;
	protected JCProjection ceiling = null;
	protected double xNormalizedScale = 1.0;
	protected double yNormalizedScale = 1.0;
	protected double zNormalizedScale = 1.0;

	public JCPlotCube(JCChart3dArea area) {
		this.area = area;
		// With the area as parent, cube changes reach the chart and redraw it.
		setParent(area);
	}

	public Color getForeground() { return foreground; }

	public void setForeground(Color color) {
		foreground = color;
		callParentSetChanged(true, 2);
	}

	/**
	 * The color lines and text are drawn in: the foreground, else the area's, else black.
	 */
	public Color getDrawForeground() {
		if (foreground != null)
			return foreground;
		if (area != null && area.getForeground() != null)
			return area.getForeground();
		return Color.black;
	}

	public Color getBackground() { return background; }

	public void setBackground(Color color) {
		background = color;
		callParentSetChanged(true, 2);
	}

	public JCProjection getFloor() { return floor; }

	public void setFloor(JCProjection floor) {
		this.floor = floor;
		// The floor reports its changes to the area directly, not to the cube.
		if (floor != null)
			floor.setParent(area);
	}

	public JCProjection getCeiling() { return ceiling; }

	public void setCeiling(JCProjection ceiling) {
		this.ceiling = ceiling;
		if (ceiling != null)
			ceiling.setParent(area);
	}

	public boolean hasFloorProjection() {
		// A projection that has neither flag set counts as no projection.
		return floor != null && (floor.isContoured() || floor.isZoned());
	}

	public boolean hasCeilingProjection() {
		return ceiling != null && (ceiling.isContoured() || ceiling.isZoned());
	}

	public boolean hasProjections() {
		return hasFloorProjection() || hasCeilingProjection();
	}

	public double getXNormalizedScale() { return xNormalizedScale; }

	public double getYNormalizedScale() { return yNormalizedScale; }

	public double getZNormalizedScale() { return zNormalizedScale; }

	public void setXScale(double scale) {
		xNormalizedScale = scale;
		callParentSetChanged(true, 2);
	}

	public void setYScale(double scale) {
		yNormalizedScale = scale;
		callParentSetChanged(true, 2);
	}

	public void setZScale(double scale) {
		zNormalizedScale = scale;
		callParentSetChanged(true, 2);
	}

	/**
	 * Draws the contours of the first data view as seen from above into image, the x axis
	 * dataport across and the y axis dataport upwards: a zoned projection colors each pixel
	 * with the contour style of the zone of its (bilinearly interpolated) z, a contoured one
	 * draws the contour lines in the plot cube foreground. Pixels outside the grid or in a
	 * cell with a hole stay clear.
	 */
	protected void createParallelProjection(BufferedImage image, JCProjection projection) {
		if (area == null || area.getChart3d() == null || projection == null)
			return;
		// Only the first data view is projected, and only when its data is a grid.
		Chart3dDataView dataView = area.getChart3d().getDataView(0);
		if (dataView == null || !(dataView.getElevationData() instanceof Chart3dGridData))
			return;
		Chart3dGridData grid = (Chart3dGridData) dataView.getElevationData();
		JCContour contour = dataView.getContour();
		if (!grid.isDataOK() || contour == null || contour.getContourLevels() == null)
			return;
		// Axis 1 is x and axis 2 is y, the same numbering Transform uses.
		JCAxis xAxis = area.getAxis(1);
		JCAxis yAxis = area.getAxis(2);
		double x0 = xAxis.getDataportMin(), x1 = xAxis.getDataportMax();
		double y0 = yAxis.getDataportMin(), y1 = yAxis.getDataportMax();
		int w = image.getWidth();
		int h = image.getHeight();
		if (projection.isZoned()) {
			ArrayList styles = contour.getContourStyles();
			JCContourLevels levels = contour.getContourLevels();
			double[] xg = grid.getXGrid();
			double[] yg = grid.getYGrid();
			for (int py = 0; py < h; py++) {
				// Sample at pixel centres, with y flipped because image rows run downwards.
				// Example: with h = 100 and y from 0 to 10, row 0 samples y = 9.95 and row 99
				// samples y = 0.05.
				double y = y1 - (py + 0.5) * (y1 - y0) / h;
				for (int px = 0; px < w; px++) {
					double x = x0 + (px + 0.5) * (x1 - x0) / w;
					double z = interpolate(grid, xg, yg, x, y);
					// Pixels outside the grid or over a hole are left as they are.
					if (Double.isNaN(z))
						continue;
					// The zone number from getLevelFromValue goes through contourIndex to a style.
					// The styles list must hold an entry for every index that can come back.
					JCContourStyle style = (JCContourStyle) styles.get(contour.contourIndex(levels.getLevelFromValue(z)));
					// Alpha is forced opaque, so any transparency in the fill color is dropped.
					image.setRGB(px, py, style.getFillStyle().getColor().getRGB() | 0xff000000);
				}
			}
		}
		// Both flags may be set. The lines are then drawn after the fill, and so over it.
		if (projection.isContoured()) {
			// The lines are calculated before they are read, so they match the current data and
			// levels.
			contour.calcContours();
			ArrayList lines = contour.getContourLines();
			Graphics2D g = image.createGraphics();
			g.setColor(getDrawForeground());
			g.setStroke(new BasicStroke(2.0f));
			for (int i = 0; lines != null && i < lines.size(); i++) {
				LinkedList points = ((ContourLine) lines.get(i)).getSegments();
				// This is reset for each line so that separate contour lines are not joined.
				Point3d last = null;
				for (int j = 0; j < points.size(); j++) {
					Point3d p = ((ContourSegment) points.get(j)).getPoint();
					if (last != null)
						g.draw(new Line2D.Double(
							(last.x - x0) * w / (x1 - x0), (y1 - last.y) * h / (y1 - y0),
							(p.x - x0) * w / (x1 - x0), (y1 - p.y) * h / (y1 - y0)));
					last = p;
				}
			}
			// Releases the graphics made for the image.
			g.dispose();
		}
	}

	/**
	 * z at (x, y) from the four corners of the cell holding it; NaN outside the grid or when a
	 * corner is a hole. The grids are taken to be ascending.
	 */
	private static double interpolate(Chart3dGridData grid, double[] xg, double[] yg, double x, double y) {
		int nx = grid.getNumX();
		int ny = grid.getNumY();
		// At least two points are needed along each axis. Points exactly on the grid edges count
		// as inside.
		if (nx < 2 || ny < 2 || x < xg[0] || x > xg[nx - 1] || y < yg[0] || y > yg[ny - 1])
			return Double.NaN;
		// Capped at nx - 2 so that i + 1 stays a valid index even when the index found is the last
		// one, as for x on the last grid value.
		int i = Math.min(grid.getPointIndex(x, xg, nx), nx - 2);
		int j = Math.min(grid.getPointIndex(y, yg, ny), ny - 2);
		double hole = grid.getHoleValue();
		double z00 = grid.getZValue(i, j), z10 = grid.getZValue(i + 1, j);
		double z01 = grid.getZValue(i, j + 1), z11 = grid.getZValue(i + 1, j + 1);
		// A hole is matched by exact equality with the hole value.
		if (z00 == hole || z10 == hole || z01 == hole || z11 == hole)
			return Double.NaN;
		// A zero-width cell takes the lower corner and avoids dividing by zero.
		double tx = (xg[i + 1] == xg[i]) ? 0 : (x - xg[i]) / (xg[i + 1] - xg[i]);
		double ty = (yg[j + 1] == yg[j]) ? 0 : (y - yg[j]) / (yg[j + 1] - yg[j]);
		// Example: tx = 0.25, ty = 0.5 with corners z00 = 0, z10 = 4, z01 = 8, z11 = 12 gives 0.5
		// + 3 + 1.5 = 5.
		return (1 - tx) * (1 - ty) * z00 + tx * (1 - ty) * z10 + (1 - tx) * ty * z01 + tx * ty * z11;
	}
}
