package com.klg.jclass.chart3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.klg.jclass.chart3d.data.JCDefault3dGridDataSource;

import java.util.ArrayList;

import org.junit.Test;

/**
 * How the contour pieces of a cell are sorted for the surface builders: corner cuts nearest the
 * corner first, saddles cut the corners on the other side of the centre, holes get nothing.
 */
public class ContourCellsTest {

	/**
	 * auto is switched off so that the given levels are used as they are instead of computed ones.
	 */
	private static JCContour contour(double[][] z, double[] levels) {
		Chart3dDataView view = new Chart3dDataView(null, 0, Chart3dDataView.SURFACE);
		view.setElevationDataSource(new JCDefault3dGridDataSource("z", null, null, z));
		JCContour contour = view.getContour();
		contour.getContourLevels().auto = false;
		contour.getContourLevels().levels = levels;
		contour.calcContours();
		return contour;
	}

	@Test
	public void peakAtOneCornerGivesNestedCutsNearestFirst() {
		// corner 1 is (n+1, m+1)
		ContourCell cell = contour(new double[][] { { 0, 0 }, { 0, 4 } }, new double[] { 1, 2, 3 }).getContourCells()[0];
		// The only high corner is corner 1 (z 4). Each level cuts sides 0 and 1 near it, and the
		// highest level, nearest the corner, comes first.
		ArrayList cuts = cell.getIntersectionList(1);
		assertEquals(3, cuts.size());
		assertEquals(3, cell.getNIntersections());
		double[] expected = { 3, 2, 1 };
		for (int i = 0; i < 3; i++) {
			Intersection piece = (Intersection) cuts.get(i);
			assertEquals(0, piece.getSide1());
			assertEquals(1, piece.getSide2());
			assertEquals(expected[i], piece.getSegment1().getPoint().z, 1e-9);
		}
		// List 4 holds lines that run right across the cell. Here every line cuts a corner, so it
		// is null.
		assertNull(cell.getIntersectionList(4));
	}

	@Test
	public void saddleCutsTheCornersUnlikeTheCentre() {
		// corners 0 and 2 are 0, corners 1 and 3 are 1, the centre (0.5) counts as above 0.5
		ContourCell cell = contour(new double[][] { { 1, 0 }, { 0, 1 } }, new double[] { 0.5 }).getContourCells()[0];
		// The centre value 0.5 counts as above the level, so each low corner (0 and 2) is cut off
		// alone. The high corners get nothing.
		assertEquals(1, cell.getIntersectionList(0).size());
		assertEquals(1, cell.getIntersectionList(2).size());
		assertNull(cell.getIntersectionList(1));
		assertNull(cell.getIntersectionList(3));
	}

	@Test
	public void cellsTouchingAHoleGetNoPieces() {
		// Double.MAX_VALUE marks a hole. Level 1.5 lies only in the cell touching it, so that
		// level yields no line.
		double hole = Double.MAX_VALUE;
		JCContour contour = contour(new double[][] { { 0, 0 }, { 1, 1 }, { 2, hole } }, new double[] { 0.5, 1.5 });
		ContourCell[] cells = contour.getContourCells();
		assertEquals(1, cells[0].getNIntersections());
		assertEquals(0, cells[1].getNIntersections());
		assertEquals(1, contour.getContourLines().size());
	}
}
