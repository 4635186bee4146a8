package com.klg.jclass.chart3d;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;

import javax.vecmath.Point3d;

/**
 * Contours of a data view's grid: for each contour level, where the level crosses the grid
 * edges (ContourSegment), the pieces inside each cell (Intersection, sorted per ContourCell for
 * the surface builders) and the pieces joined into lines (ContourLine). A corner counts as
 * above a level when its z is at or over it. Cells touching a hole get no pieces.
 * The results are kept until destroyContours or recalcContours.
 */
public class JCContour extends ParentTrackChange {

	protected Chart3dDataView dataView = null;
	protected JCContourLevels contourLevels = null;
	protected ArrayList contourStyles = new ArrayList();
	protected boolean stylesSet = false;
	protected boolean contoured = false;
	protected boolean zoned = false;
	/**
	 * 1 colors the surface by cutting cells along the contours, 2 colors each cell by its mean
	 * z, 3 by the z of its first corner.
	 */
	protected int zoneMethod = 1;

	protected ContourCell[] cells = null;
	protected ArrayList contourLines = null;

	public JCContour(Chart3dDataView dataView) {
		this.dataView = dataView;
	}

	public Chart3dDataView getDataView() {
		return dataView;
	}

	public JCContourLevels getContourLevels() {
		return contourLevels;
	}

	public void setContourLevels(JCContourLevels contourLevels) {
		this.contourLevels = contourLevels;
		if (contourLevels != null) {
			contourLevels.setContour(this);
			contourLevels.setParent(parent);
		}
		destroyContours();
		callParentSetChanged(true, 2);
	}

	public boolean isContoured() { return contoured; }

	public void setContoured(boolean contoured) {
		if (this.contoured == contoured)
			return;
		this.contoured = contoured;
		callParentSetChanged(true, 2);
	}

	public boolean isZoned() { return zoned; }

	public void setZoned(boolean zoned) {
		if (this.zoned == zoned)
			return;
		this.zoned = zoned;
		callParentSetChanged(true, 2);
	}

	public int getZoneMethod() { return zoneMethod; }

	/**
	 * One style per zone (number of levels plus one), made to match the number of zones,
	 * colored from blue (lowest zone) to red (highest).
	 */
	public ArrayList getContourStyles() {
		int needed = (contourLevels == null) ? 1 : contourLevels.getNumLevels() + 1;
		// The list is rebuilt only when its size is wrong. A list of the right size is kept as it
		// is.
		if (!stylesSet && contourStyles.size() != needed) {
			ArrayList styles = new ArrayList();
			for (int i = 0; i < needed; i++) {
				// Hue runs from 0.66 (blue) for zone 0 down to 0 (red) for the last zone. The
				// needed == 1 case avoids dividing by zero.
				float hue = (needed == 1) ? 0.66f : 0.66f * (1.0f - (float) i / (needed - 1));
				styles.add(new JCContourStyle(Color.getHSBColor(hue, 1.0f, 1.0f)));
			}
			contourStyles = styles;
		}
		return contourStyles;
	}

	/**
	 * The style slot used for a level (zone) index: the index itself, kept within the styles.
	 */
	public int contourIndex(int level) {
		int n = getContourStyles().size();
		// Negative indexes go to the first style, and indexes too large go to the last.
		if (level < 0)
			return 0;
		return (level >= n) ? n - 1 : level;
	}

	public ContourCell[] getContourCells() {
		return cells;
	}

	/**
	 * The contour lines, or null when the contours are not calculated.
	 */
	public ArrayList getContourLines() {
		return contourLines;
	}

	public void destroyContours() {
		cells = null;
		contourLines = null;
	}

	public void recalcContours() {
		destroyContours();
		calcContours();
	}

	/**
	 * Works out the cells and lines from the elevation data, unless they are already there.
	 */
	public void calcContours() {
		// A non-null cells array, even an empty one, means the contours are already calculated.
		if (cells != null)
			return;
		contourLines = new ArrayList();
		Chart3dData data = (dataView == null) ? null : dataView.getElevationData();
		if (!(data instanceof Chart3dGridData) || !data.isDataOK()) {
			// An empty result still counts as calculated, so later calls do not try again until
			// recalcContours.
			cells = new ContourCell[0];
			return;
		}
		Chart3dGridData grid = (Chart3dGridData) data;
		GridLimits limits = grid.getGridLimits();
		double[] x = grid.getXGrid();
		double[] y = grid.getYGrid();
		double[][] z = grid.getZValues();
		double hole = grid.getHoleValue();
		double[] levels = (contourLevels == null) ? new double[0] : contourLevels.getLevels();

		int xFirst = limits.getXOffset();
		int xLast = limits.getXLast();
		int yFirst = limits.getYOffset();
		int yLast = limits.getYLast();
		// Reversed limits give zero cells instead of a negative array size.
		int nCellsY = Math.max(0, yLast - yFirst);
		ContourCell[] newCells = new ContourCell[Math.max(0, xLast - xFirst) * nCellsY];
		for (int k = 0; k < newCells.length; k++)
			newCells[k] = new ContourCell();

		double[] cx = new double[4];
		double[] cy = new double[4];
		double[] cz = new double[4];
		boolean[] above = new boolean[4];
		ContourSegment[] cross = new ContourSegment[4];

		for (int l = 0; l < levels.length; l++) {
			double level = levels[l];
			// Crossing points are shared only within one level; each level gets a fresh map.
			HashMap points = new HashMap();
			ArrayList pieces = new ArrayList();
			for (int n = xFirst; n < xLast; n++) {
				for (int m = yFirst; m < yLast; m++) {
					// Cells are stored x-major. Example: with nCellsY 4 and offsets 0, cell (2, 3)
					// is slot 11, and sortCell gets back 11 / 4 = 2 and 11 % 4 = 3.
					ContourCell cell = newCells[(n - xFirst) * nCellsY + (m - yFirst)];
					// corners in the order 0=(n+1,m), 1=(n+1,m+1), 2=(n,m+1), 3=(n,m)
					setCorner(cx, cy, cz, 0, x[n + 1], y[m], z[n + 1][m]);
					setCorner(cx, cy, cz, 1, x[n + 1], y[m + 1], z[n + 1][m + 1]);
					setCorner(cx, cy, cz, 2, x[n], y[m + 1], z[n][m + 1]);
					setCorner(cx, cy, cz, 3, x[n], y[m], z[n][m]);
					if (cz[0] == hole || cz[1] == hole || cz[2] == hole || cz[3] == hole)
						continue;
					int count = 0;
					for (int i = 0; i < 4; i++)
						above[i] = cz[i] >= level;
					for (int k = 0; k < 4; k++) {
						cross[k] = null;
						if (above[k] != above[(k + 1) % 4]) {
							cross[k] = crossing(points, n, m, k, cx, cy, cz, level, l);
							count++;
						}
					}
					// Going round four corners, the side changes an even number of times, so count
					// is 0, 2 or 4. A count of 0 adds no piece.
					if (count == 2) {
						int a = -1;
						int b = -1;
						for (int k = 0; k < 4; k++) {
							if (cross[k] != null) {
								if (a < 0) a = k;
								else b = k;
							}
						}
						Intersection piece;
						// The crossings are on opposite sides (0 and 2, or 1 and 3). The piece
						// always runs from side 2 to 0, or from side 3 to 1.
						if (b - a == 2) {
							// crosses the whole cell
							if (a == 0)
								piece = new Intersection(cross[2], 2, cross[0], 0);
							else
								piece = new Intersection(cross[3], 3, cross[1], 1);
							cell.add(4, piece);
						}
						else {
							// cuts off the corner the two sides share
							int corner = (a == 0 && b == 3) ? 0 : b;
							int before = (corner + 3) % 4;
							piece = new Intersection(cross[before], before, cross[corner], corner);
							cell.add(corner, piece);
						}
						pieces.add(piece);
					}
					else if (count == 4) {
						// saddle: cut off the two corners on the other side of the cell centre
						boolean centreAbove = (cz[0] + cz[1] + cz[2] + cz[3]) / 4.0 >= level;
						for (int c = 0; c < 4; c++) {
							if (above[c] == centreAbove)
								continue;
							int before = (c + 3) % 4;
							Intersection piece = new Intersection(cross[before], before, cross[c], c);
							cell.add(c, piece);
							pieces.add(piece);
						}
					}
				}
			}
			// Lines are joined from this level's pieces only.
			joinLines(pieces, l, level);
		}

		for (int k = 0; k < newCells.length; k++)
			sortCell(newCells[k], k / Math.max(1, nCellsY) + xFirst, k % Math.max(1, nCellsY) + yFirst, x, y);
		cells = newCells;
	}

	private static void setCorner(double[] cx, double[] cy, double[] cz, int i, double x, double y, double z) {
		cx[i] = x;
		cy[i] = y;
		cz[i] = z;
	}

	/**
	 * The point where the level crosses side k of cell (n, m). Each grid edge gets one point,
	 * shared by the two cells on either side of it.
	 */
	private ContourSegment crossing(HashMap points, int n, int m, int k,
			double[] cx, double[] cy, double[] cz, double level, int l) {
		String key;
		switch (k) {
			// Side 0 of cell (n, m) and side 2 of cell (n+1, m) build the same key, as do side 1
			// of (n, m) and side 3 of (n, m+1). This is what shares the point.
			case 0: key = "x" + (n + 1) + "," + m; break;
			case 1: key = "y" + n + "," + (m + 1); break;
			case 2: key = "x" + n + "," + m; break;
			default: key = "y" + n + "," + m; break;
		}
		ContourSegment segment = (ContourSegment) points.get(key);
		if (segment == null) {
			int k1 = (k + 1) % 4;
			// The two corners differ in above, so their z values differ and the divisor is never
			// zero. t lies in [0, 1).
			double t = (level - cz[k]) / (cz[k1] - cz[k]);
			// z is set to the level itself, not interpolated.
			Point3d p = new Point3d(cx[k] + t * (cx[k1] - cx[k]), cy[k] + t * (cy[k1] - cy[k]), level);
			segment = new ContourSegment(p, l);
			points.put(key, segment);
		}
		return segment;
	}

	/**
	 * Joins the pieces of one level through their shared edge points into lines: open lines
	 * from their ends first, then closed loops.
	 */
	private void joinLines(ArrayList pieces, int l, double level) {
		IdentityHashMap byPoint = new IdentityHashMap();
		for (int i = 0; i < pieces.size(); i++) {
			Intersection piece = (Intersection) pieces.get(i);
			addPiece(byPoint, piece.getSegment1(), piece);
			addPiece(byPoint, piece.getSegment2(), piece);
		}
		IdentityHashMap used = new IdentityHashMap();
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < pieces.size(); i++) {
				Intersection piece = (Intersection) pieces.get(i);
				if (used.containsKey(piece))
					continue;
				ContourSegment start;
				// A point with only one piece ends an open line, at the grid border or a hole.
				// Pass 0 starts only there, so open lines come out whole. Pass 1 then takes what
				// is left, the closed loops, starting at segment1.
				if (((List) byPoint.get(piece.getSegment1())).size() == 1)
					start = piece.getSegment1();
				else if (((List) byPoint.get(piece.getSegment2())).size() == 1)
					start = piece.getSegment2();
				else if (pass == 1)
					start = piece.getSegment1();
				else
					continue;
				ContourLine line = new ContourLine(l, level);
				line.getSegments().add(start);
				ContourSegment current = start;
				Intersection next = piece;
				while (next != null) {
					used.put(next, next);
					// Step to the far end of the piece just taken.
					current = (next.getSegment1() == current) ? next.getSegment2() : next.getSegment1();
					line.getSegments().add(current);
					next = null;
					List around = (List) byPoint.get(current);
					// Each point lies on one grid edge, and each cell uses that edge at most once,
					// so at most two pieces meet there and the walk never branches.
					for (int j = 0; j < around.size(); j++) {
						if (!used.containsKey(around.get(j))) {
							next = (Intersection) around.get(j);
							break;
						}
					}
				}
				contourLines.add(line);
			}
		}
	}

	private static void addPiece(IdentityHashMap byPoint, ContourSegment segment, Intersection piece) {
		List list = (List) byPoint.get(segment);
		if (list == null) {
			list = new ArrayList();
			byPoint.put(segment, list);
		}
		list.add(piece);
	}

	/**
	 * Puts the pieces of each corner list nearest the corner first, and those of the crossing
	 * list in order from side 3 (side 2 to 0 pieces) or from side 0 (side 3 to 1 pieces).
	 */
	private static void sortCell(ContourCell cell, int n, int m, double[] x, double[] y) {
		final double[][] corner = {
			{ x[n + 1], y[m] }, { x[n + 1], y[m + 1] }, { x[n], y[m + 1] }, { x[n], y[m] } };
		for (int c = 0; c < 4; c++) {
			ArrayList list = cell.getIntersectionList(c);
			if (list == null || list.size() < 2)
				continue;
			final double[] p = corner[c];
			Collections.sort(list, new Comparator() {
				public int compare(Object o1, Object o2) {
					return Double.compare(distance(p, (Intersection) o1), distance(p, (Intersection) o2));
				}
			});
		}
		ArrayList list = cell.getIntersectionList(4);
		if (list != null && list.size() > 1) {
			Collections.sort(list, new Comparator() {
				public int compare(Object o1, Object o2) {
					Intersection a = (Intersection) o1;
					Intersection b = (Intersection) o2;
					// Pieces from side 2 are ordered by the y of their start, from side 3. All
					// others are ordered by x descending, from side 0.
					if (a.getSide1() == 2)
						return Double.compare(a.getSegment1().getPoint().y, b.getSegment1().getPoint().y);
					return Double.compare(b.getSegment1().getPoint().x, a.getSegment1().getPoint().x);
				}
			});
		}
	}

	private static double distance(double[] corner, Intersection piece) {
		// Only the piece's entry point (segment1) is measured.
		Point3d p = piece.getSegment1().getPoint();
		double dx = p.x - corner[0];
		double dy = p.y - corner[1];
		return Math.sqrt(dx * dx + dy * dy);
	}
}
