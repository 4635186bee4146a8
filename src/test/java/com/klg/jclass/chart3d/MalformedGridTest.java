/*
 * Hands a surface data view grids it must refuse: ragged rows given in memory, ragged rows read
 * from a file, and a grid whose row count does not match its X array. The view's grid data then
 * reports not OK, and the contour and pick code working on it come back empty.
 */
package com.klg.jclass.chart3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.klg.jclass.chart3d.data.JCDefault3dGridDataSource;
import com.klg.jclass.chart3d.data.JCFile3dDataSource;
import com.klg.jclass.chart3d.j3d.MapPickGrid;

import java.awt.Point;
import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

/**
 * A grid whose rows differ in length is refused: the data view's grid data reports not OK and
 * holds no points, so the drawing, contour and pick code leave it alone.
 */
public class MalformedGridTest {

	@Test
	public void raggedRowsAreRefused() {
		Chart3dDataView view = new Chart3dDataView(null, 0, Chart3dDataView.SURFACE);
		JCDefault3dGridDataSource source = new JCDefault3dGridDataSource("good", null, null,
			new double[][] { { 1, 2 }, { 3, 4 } });
		// A valid grid goes in first. The later checks then show that a bad replacement is refused
		// rather than keeping the old points.
		view.setElevationDataSource(source);
		assertTrue(view.getElevationData().isDataOK());

		view.setElevationDataSource(new JCDefault3dGridDataSource("ragged", null, null,
			new double[][] { { 1, 2, 3 }, { 4, 5 } }));
		Chart3dGridData grid = (Chart3dGridData) view.getElevationData();
		assertFalse(grid.isDataOK());
		// The refused grid keeps no points at all.
		assertEquals(0, grid.getNumX());

		view.getContour().calcContours();
		assertEquals(0, view.getContour().getContourCells().length);
		// With no points in the grid, unpick returns (-1, -1) even for index (0, 0).
		assertEquals(new Point(-1, -1), new MapPickGrid(grid, null, null).unpick(new JCData3dGridIndex(0, 0)));
	}

	@Test
	public void raggedFileIsRefused() throws Exception {
		File f = File.createTempFile("grid", ".dat");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		// The two data rows hold 3 and 2 values, so the grid is ragged.
		w.write("null\nnull\n1, 2, 3\n4, 5\n");
		w.close();
		Chart3dDataView view = new Chart3dDataView(null, 0, Chart3dDataView.SURFACE);
		view.setElevationDataSource(JCFile3dDataSource.createDataSourceFromFile(f.getPath()));
		assertFalse(view.getElevationData().isDataOK());
	}

	@Test
	public void gridNotMatchingItsAxesIsRefused() {
		Chart3dDataView view = new Chart3dDataView(null, 0, Chart3dDataView.SURFACE);
		// Three X values but only two grid rows.
		view.setElevationDataSource(new JCDefault3dGridDataSource("x", new double[] { 0, 1, 2 }, null,
			new double[][] { { 1, 2 }, { 3, 4 } }));
		assertFalse(view.getElevationData().isDataOK());
	}
}
