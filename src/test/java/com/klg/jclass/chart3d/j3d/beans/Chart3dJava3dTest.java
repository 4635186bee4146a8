package com.klg.jclass.chart3d.j3d.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.klg.jclass.chart3d.JCData3dGridIndex;
import com.klg.jclass.chart3d.JCData3dIndex;
import com.klg.jclass.chart3d.data.JCDefault3dGridDataSource;
import com.klg.jclass.chart3d.j3d.JCChart3dAreaJava3d;
import com.klg.jclass.chart3d.j3d.JCPlotCubeJava3d;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.media.j3d.Transform3D;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.vecmath.Vector3d;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

/**
 * The bean in a window: a surface and a bar chart of our own grid, and the rotate, scale,
 * translate and pick actions driven through the chart's mouse handlers (as the canvas behavior
 * delivers them) change the view. Needs a display (xvfb-run) and Debian's Java 3D 1.5.2, which the
 * pom's debian-java3d profile puts on the test class path (the Maven Central 1.3.1 jars carry no
 * Linux natives); where the chart cannot be built the test fails.
 */
public class Chart3dJava3dTest {

	private Chart3dJava3d chart;
	private JFrame frame;
	private JCData3dIndex picked;

	@After
	public void close() throws Exception {
		// frame is still null when the display assumption skipped show().
		if (frame != null)
			SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	private void show(int chartType) throws Exception {
		// A headless run skips these tests instead of failing them.
		Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		SwingUtilities.invokeAndWait(() -> {
			chart = new Chart3dJava3d();
			// i * j / 4 + sin(i) makes an uneven surface. For example, z[2][4] = 2 + sin 2.
			double[][] z = new double[6][5];
			for (int i = 0; i < 6; i++)
				for (int j = 0; j < 5; j++)
					z[i][j] = i * j / 4.0 + Math.sin(i);
			chart.getDataView(0).setElevationDataSource(new JCDefault3dGridDataSource("grid", null, null, z));
			chart.setData1ChartType(chartType);
			chart.addPickListener(e -> picked = e.getDataIndex());
			frame = new JFrame("chart3d");
			frame.getContentPane().add(chart);
			frame.setSize(400, 400);
			frame.setVisible(true);
		});
		// Gives the window and the Java 3D canvas time to appear and get a size before drag reads
		// it.
		Thread.sleep(1000);
	}

	private Transform3D cube() {
		Transform3D t = new Transform3D();
		((JCPlotCubeJava3d) chart.getChart3dArea().getPlotCube()).getTransformGroup().getTransform(t);
		return t;
	}

	private void drag(int mods, int dx, int dy) throws Exception {
		// the universe component holds only the canvas, so its size is the canvas size
		Component canvas = ((JCChart3dAreaJava3d) chart.getChart3dArea()).getChart3dUniverse();
		// Starting at the canvas centre aims the press at the plotted data, so a pick finds a
		// point.
		int x = canvas.getWidth() / 2;
		int y = canvas.getHeight() / 2;
		int b = InputEvent.BUTTON1_DOWN_MASK | mods;
		SwingUtilities.invokeAndWait(() -> {
			chart.mousePressed(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, b, x, y, 1, false, MouseEvent.BUTTON1));
			// Five equal drag steps. With dx = 20 the x offsets are 4, 8, 12, 16, 20.
			for (int i = 1; i <= 5; i++)
				chart.mouseDragged(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, b, x + dx * i / 5, y + dy * i / 5, 0, false, MouseEvent.BUTTON1));
			// The release modifiers lack BUTTON1_DOWN_MASK because the button is no longer down.
			chart.mouseReleased(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, mods, x + dx, y + dy, 1, false, MouseEvent.BUTTON1));
		});
	}

	@Test
	public void surfaceActionsChangeTheView() throws Exception {
		show(0);
		// Alt with no movement is a pick, and a surface pick reports a grid index.
		drag(InputEvent.ALT_DOWN_MASK, 0, 0);
		assertNotNull(picked);
		assertEquals(JCData3dGridIndex.class, picked.getClass());

		double xRotation = chart.getXRotation();
		drag(0, 20, 10);
		assertNotEquals(xRotation, chart.getXRotation(), 1e-6);

		Vector3d before = new Vector3d();
		cube().get(before);
		drag(InputEvent.CTRL_DOWN_MASK, 30, 0);
		Vector3d after = new Vector3d();
		cube().get(after);
		// Translation shows in the x part of the plot cube's translation.
		assertNotEquals(before.x, after.x, 1e-6);

		drag(InputEvent.SHIFT_DOWN_MASK, 0, -30);
		Vector3d scaled = new Vector3d();
		cube().get(scaled);
		// Scaling is checked through the z part of the same translation.
		assertNotEquals(after.z, scaled.z, 1e-6);
	}

	@Test
	public void barChartIsDrawnAndPicked() throws Exception {
		show(1);
		assertEquals(1, chart.getData1ChartType());
		drag(InputEvent.ALT_DOWN_MASK, 0, 0);
		assertNotNull(picked);
	}
}
