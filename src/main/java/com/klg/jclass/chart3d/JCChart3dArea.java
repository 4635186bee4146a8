package com.klg.jclass.chart3d;

import java.awt.Point;

import javax.swing.JComponent;

/**
 * The part of the chart that holds the plot: the axes, the view, the plot cube and its
 * transformations and annotation, and the chart type settings (surface, bar, scatter). A change
 * reported by any of them (setChanged) redraws the chart, or is remembered while the chart is
 * batched.
 */
public class JCChart3dArea extends JComponent implements Changeable {

	protected JCChart3d chart3d;
	protected JCAxis[] axes = new JCAxis[3];
	protected JCView3d view3d = null;
	protected JCViewport viewport = null;
	protected JCPlotCube plotCube = null;
	protected Cube cube = null;
	protected Transform transform = null;
	protected Anno anno = null;
	protected JCSurface surface = null;
	protected JCBar bar = null;
	protected JCScatter scatter = null;
	protected boolean changed = false;

	public JCChart3dArea(JCChart3d chart3d) {
		this.chart3d = chart3d;
		cube = new Cube();
		transform = new Transform(this);
		setSurface(new JCSurface());
		setBar(new JCBar());
		setScatter(new JCScatter());
	}

	public JCChart3d getChart3d() { return chart3d; }

	public JCAxis getAxis(int id) {
		// Ids outside 1..axes.length give null.
		return (id < 1 || id > axes.length) ? null : axes[id - 1];
	}

	/**
	 * The array is kept as given; setAxis fills it.
	 */
	public void setAxes(JCAxis[] axes) {
		// Axes given here get no parent, unlike with setAxis. setAxis indexes this array, so it
		// must have a slot for each id used.
		this.axes = axes;
	}

	/** Puts the axis in slot id - 1 (id 1 x, 2 y, 3 z). */
	public void setAxis(JCAxis axis, int id) {
		// An id outside 1..axes.length throws ArrayIndexOutOfBoundsException, unlike getAxis.
		axes[id - 1] = axis;
		if (axis != null)
			axis.setParent(this);
	}

	public JCView3d getView3d() { return view3d; }

	public void setView3d(JCView3d view3d) {
		this.view3d = view3d;
		if (view3d != null)
			view3d.setParent(this);
	}

	public JCViewport getViewport() { return viewport; }

	public void setViewport(JCViewport viewport) {
		this.viewport = viewport;
		if (viewport != null)
			viewport.setParent(this);
	}

	public JCPlotCube getPlotCube() { return plotCube; }

	public Cube getCube() { return cube; }

	public void setCube(Cube cube) { this.cube = cube; }

	public Transform getTransform() { return transform; }

	public void setTransform(Transform transform) { this.transform = transform; }

	public Anno getAnno() { return anno; }

	public void setAnno(Anno anno) { this.anno = anno; }

	public JCSurface getSurface() { return surface; }

	public void setSurface(JCSurface surface) {
		this.surface = surface;
		if (surface != null)
			surface.setParent(this);
	}

	public JCBar getBar() { return bar; }

	public void setBar(JCBar bar) {
		this.bar = bar;
		if (bar != null)
			bar.setParent(this);
	}

	public void setScatter(JCScatter scatter) {
		this.scatter = scatter;
		if (scatter != null)
			scatter.setParent(this);
	}

	/**
	 * Recomputes the annotation of every axis and the edges it goes on.
	 */
	public void recalc() {
		for (int i = 0; i < axes.length; i++) {
			if (axes[i] != null)
				axes[i].recalc(getGraphics(), anno);
		}
		if (cube != null && transform != null)
			cube.computeAnnotateEdges(transform.getRotation());
	}

	/**
	 * The data under a point of the area; the drawing subclass looks it up.
	 */
	protected JCData3dIndex pick(Point point, Chart3dDataView dataView) {
		return null;
	}

	/**
	 * Tells the chart that the area was rebuilt: 1 or more repaints it.
	 */
	public void updateParent(int what) {
		// Clears the flag that setChanged sets. Below 1 the area is not repainted.
		changed = false;
		if (what >= 1)
			repaint();
	}

	public void setChanged(boolean changed, int what) {
		if (!changed)
			return;
		// The flag is set even when there is no chart to tell.
		this.changed = true;
		if (chart3d != null)
			chart3d.setChanged(true, what);
	}
}
