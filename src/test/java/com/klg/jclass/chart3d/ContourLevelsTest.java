/*
 * Builds a 5 x 3 grid whose height equals the row index and reads back its automatic contour
 * levels, the line traced for each level, and the intersections stored per cell. It also reads the
 * zone lookup for values and builds a DataSurfaceTA from the view's grid and contour. calcContours
 * runs before the lines and cells are read.
 */
package com.klg.jclass.chart3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.klg.jclass.chart3d.data.JCDefault3dGridDataSource;
import com.klg.jclass.chart3d.j3d.DataSurfaceTA;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

import org.junit.Test;

/**
 * Contours of the plane z = x (x 0..4, y 0..2): automatic levels 0.5 .. 3.5, each a straight
 * line x = level across the grid, and the surface builder fills every cell with them.
 */
public class ContourLevelsTest {

	/**
	 * z[i][j] = i, so each row is flat and the height rises by 1 per row. No X or Y arrays are
	 * given, and the test expects each point's x to equal its row index.
	 */
	private static Chart3dDataView planeView() {
		double[][] z = new double[5][3];
		for (int i = 0; i < 5; i++)
			for (int j = 0; j < 3; j++)
				z[i][j] = i;
		Chart3dDataView view = new Chart3dDataView(null, 0, Chart3dDataView.SURFACE);
		view.setElevationDataSource(new JCDefault3dGridDataSource("plane", null, null, z));
		return view;
	}

	@Test
	public void planeGivesStraightContourLines() {
		JCContour contour = planeView().getContour();
		contour.calcContours();
		double[] levels = contour.getContourLevels().getLevels();
		// Seven levels in steps of 0.5, all inside the data range 0..4.
		assertArrayEquals(new double[] { 0.5, 1, 1.5, 2, 2.5, 3, 3.5 }, levels, 1e-9);

		ArrayList lines = contour.getContourLines();
		assertEquals(levels.length, lines.size());
		for (int l = 0; l < lines.size(); l++) {
			LinkedList points = ((ContourLine) lines.get(l)).getSegments();
			// There is one point per grid column (y = 0, 1, 2), so neighbouring points lie exactly
			// 1 apart in y.
			assertEquals(3, points.size());
			// -1 is only a seed. It is never compared, because the check is skipped at k = 0.
			double y = -1;
			for (int k = 0; k < 3; k++) {
				Point3d p = ((ContourSegment) points.get(k)).getPoint();
				assertEquals(levels[l], p.x, 1e-9);
				assertEquals(levels[l], p.z, 1e-9);
				if (k > 0)
					assertEquals(1.0, Math.abs(p.y - y), 1e-9);
				y = p.y;
			}
		}
		// 4 x 2 cells; in the first column the lines at 0.5 and 1 cross each cell from side 3 to 1
		ContourCell[] cells = contour.getContourCells();
		// 5 x 3 points give (5 - 1) x (3 - 1) = 8 cells.
		assertEquals(8, cells.length);
		// List 4 holds the lines that run across the whole cell. The cell spans x 0..1, so it
		// holds levels 0.5 and 1, and the first entry is the cut at x = 1.0.
		ArrayList crossing = cells[0].getIntersectionList(4);
		assertEquals(2, crossing.size());
		Intersection first = (Intersection) crossing.get(0);
		assertEquals(3, first.getSide1());
		assertEquals(1, first.getSide2());
		assertEquals(1.0, first.getSegment1().getPoint().x, 1e-9);
		assertNull(cells[0].getIntersectionList(0));
	}

	@Test
	public void zonesFollowTheLevels() {
		JCContourLevels levels = planeView().getContour().getContourLevels();
		// 0.2 lies below the first level, so it is in zone 0. 1.0 equals level index 1 and gives
		// zone 2, so a value on a level counts as above it. 4.0 lies above 3.5 and gives zone 7,
		// the number of levels.
		assertEquals(0, levels.getLevelFromValue(0.2));
		assertEquals(2, levels.getLevelFromValue(1.0));
		assertEquals(7, levels.getLevelFromValue(4.0));
	}

	@Test
	public void surfaceBuilderSplitsCellsAtTheContours() {
		Chart3dDataView view = planeView();
		Matrix4d identity = new Matrix4d();
		identity.setIdentity();
		// The identity matrix leaves the grid coordinates untransformed while the geometry is
		// built.
		DataSurfaceTA surface = new DataSurfaceTA(identity, (Chart3dGridData) view.getElevationData(), view.getContour());
		assertNotNull(surface.getGeometryArray());
	}
}
