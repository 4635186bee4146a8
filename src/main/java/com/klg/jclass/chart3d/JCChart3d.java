package com.klg.jclass.chart3d;

import com.klg.jclass.chart3d.event.Chart3dDataListener;
import com.klg.jclass.chart3d.event.Chart3dDataSupport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.Customizer;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The 3D chart component: a header, the chart area with the plot, a legend and a footer, and
 * the data views that feed the plot. Until data is given the chart shows its own sample grid
 * (it is a Chart3dGridDataModel itself). Mouse and key input is handed to the action the action
 * table names for the event (rotate, scale, translate, pick, ...). Changes made while the chart
 * is batched are drawn once batching ends.
 */
public abstract class JCChart3d extends JComponent
	implements Chart3d, Chart3dGridDataModel, Changeable, MouseListener, MouseMotionListener, KeyListener
{
	/** Id of the data events sent to pick listeners. */
	public static final int PICK = 100;

	protected JCChart3dArea chart3dArea = null;
	protected ArrayList dataViews = new ArrayList();
	protected JLabel header = null;
	protected JLabel footer = null;
	protected Chart3dLegend legend = null;
	protected JCActionTable actionTable = null;
	protected JCAction currentAction = null;
	protected Chart3dDataSupport pickListeners = new Chart3dDataSupport(this);

	protected boolean batched = false;
	/**
	 * This is the largest change level asked for while batched: 2 or more rebuilds, lower only
	 * repaints. 0 means nothing is pending.
	 */
	protected int pendingChange = 0;
	/**
	 * Set while update() runs, so a change reported during the rebuild does not start update()
	 * again.
	 */
	private boolean updating = false;

	/** The sample grid shown before data is given. */
	private double[] sampleX = null;
	private double[] sampleY = null;
	private double[][] sampleZ = null;

	public JCChart3d() {
		init(0);
	}

	protected void init(int mode) {
		setOpaque(true);
		initializeLayout();
		createHeader();
		createFooter();
		createLegend();
		resetDefaults();
		initializeUI();
	}

	protected void initializeLayout() {
		setLayout(new BorderLayout());
	}

	protected void createHeader() {
		header = new JLabel("", SwingConstants.CENTER);
		header.setVisible(false);
		add(header, BorderLayout.NORTH);
	}

	protected void createFooter() {
		footer = new JLabel("", SwingConstants.CENTER);
		footer.setVisible(false);
		add(footer, BorderLayout.SOUTH);
	}

	protected void createLegend() {
		legend = new Chart3dLegend(this);
		legend.setVisible(false);
		add(legend, BorderLayout.EAST);
	}

	protected void resetDefaults() {
		setBackground(Color.white);
		setForeground(Color.black);
	}

	protected void initializeUI() {
		setFocusable(true);
	}

	/**
	 * The annotation is measured with the chart's Graphics, which exists only once the chart is
	 * displayable, so the chart is rebuilt when it is added to a shown container.
	 */
	public void addNotify() {
		super.addNotify();
		// Deferred so the rebuild runs on the event thread after addNotify has returned.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setChanged(true, 2);
			}
		});
	}

	public JComponent getHeader() { return header; }

	public JComponent getFooter() { return footer; }

	public Chart3dLegend getLegend() { return legend; }

	public JCChart3dArea getChart3dArea() { return chart3dArea; }

	public Chart3dDataView getDataView(int index) {
		return (index < 0 || index >= dataViews.size()) ? null : (Chart3dDataView) dataViews.get(index);
	}

	public void setDataView(int index, Chart3dDataView dataView) {
		// Pads with nulls so any index can be set. getDataView returns null for the gaps.
		while (dataViews.size() <= index)
			dataViews.add(null);
		dataViews.set(index, dataView);
		setChanged(true, 2);
	}

	/**
	 * Rebuilds the plot from the data and settings.
	 */
	public abstract void update();

	/**
	 * The class name of the customizer that launchPropertyPage shows; none here.
	 */
	public String getCustomizerName() {
		return null;
	}

	public boolean isBatched() { return batched; }

	/**
	 * Ending batching draws the changes made meanwhile.
	 */
	public void setBatched(boolean batched) {
		this.batched = batched;
		if (!batched && pendingChange != 0) {
			// Cleared before the call so the pending level is used only once.
			int what = pendingChange;
			pendingChange = 0;
			setChanged(true, what);
		}
	}

	public void setChanged(boolean changed, int what) {
		if (!changed)
			return;
		if (batched) {
			// The strongest request wins: a 1 after a 2 still ends in a rebuild.
			pendingChange = Math.max(pendingChange, what);
			return;
		}
		// Changes reported during update() are dropped, not queued.
		if (updating)
			return;
		if (what >= 2) {
			updating = true;
			try {
				update();
			}
			finally {
				// Cleared even if update() throws, or every later change would be ignored.
				updating = false;
			}
		}
		else
			repaint();
	}

	/** Chart area x to chart x. */
	public int convertChartAreaXToX(int x) {
		// Without a chart area the coordinate is returned unchanged.
		return (chart3dArea == null) ? x : x + chart3dArea.getX();
	}

	/** Chart area y to chart y. */
	public int convertChartAreaYToY(int y) {
		return (chart3dArea == null) ? y : y + chart3dArea.getY();
	}

	/**
	 * The data under a point, in the given data view (null: the first).
	 */
	public JCData3dIndex pick(Point point, Chart3dDataView dataView) {
		return (chart3dArea == null) ? null : chart3dArea.pick(point, dataView);
	}

	public void addPickListener(Chart3dDataListener l) {
		pickListeners.addChart3dDataListener(l);
	}

	/**
	 * Tells the pick listeners what was picked (an event with id PICK); nothing is sent when
	 * nothing was picked.
	 */
	public void sendPick3dEvent(JCData3dIndex index) {
		if (index != null)
			pickListeners.fireChart3dDataEvent(PICK, index);
	}

	/**
	 * Shows the chart's customizer for this chart in a dialog next to the point.
	 */
	public void launchPropertyPage(Point point) {
		String name = getCustomizerName();
		// A JDialog cannot be made in a headless environment, so nothing is shown there.
		if (name == null || GraphicsEnvironment.isHeadless())
			return;
		try {
			Object customizer = Class.forName(name).newInstance();
			// The object must be both a Customizer and a Component to go in the dialog. Anything
			// else is skipped without a message.
			if (!(customizer instanceof Customizer) || !(customizer instanceof Component))
				return;
			((Customizer) customizer).setObject(this);
			Window owner = SwingUtilities.getWindowAncestor(this);
			// The title is the simple class name: "a.b.Foo" gives "Foo". A name without a dot
			// stays whole, because lastIndexOf gives -1.
			JDialog dialog = new JDialog(owner, name.substring(name.lastIndexOf('.') + 1));
			dialog.getContentPane().add((Component) customizer);
			dialog.pack();
			// Converting to screen coordinates needs the chart on screen. Otherwise the dialog
			// keeps its default location.
			if (point != null && isShowing()) {
				Point p = new Point(point);
				SwingUtilities.convertPointToScreen(p, this);
				dialog.setLocation(p);
			}
			dialog.setVisible(true);
		}
		catch (Exception e) {
			System.out.println("JCChart3d: cannot show customizer " + name + ": " + e);
		}
	}

	/**
	 * The action for an input event, from the action table.
	 */
	protected abstract JCAction getActionHandler(InputEvent event);

	public void mousePressed(MouseEvent e) {
		// A press while an action is still running cancels it, so two actions never run at once.
		if (currentAction != null)
			currentAction.cancel();
		currentAction = getActionHandler(e);
		if (currentAction != null)
			currentAction.start(e, e.getX(), e.getY());
	}

	public void mouseDragged(MouseEvent e) {
		if (currentAction != null)
			currentAction.animate(e, e.getX(), e.getY());
	}

	public void mouseReleased(MouseEvent e) {
		if (currentAction != null) {
			currentAction.end(e, e.getX(), e.getY());
			// Cleared so drags after the release reach no action.
			currentAction = null;
		}
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * A key the action table knows runs its action one step.
	 */
	public void keyPressed(KeyEvent e) {
		// Key events have no pointer position, so 0, 0 is passed. Each press runs one whole start,
		// animate, end cycle.
		JCAction action = getActionHandler(e);
		if (action != null) {
			action.start(e, 0, 0);
			action.animate(e, 0, 0);
			action.end(e, 0, 0);
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	/*
	 * The sample grid: z = sin(x / 2) * cos(y / 3) on a 10 by 10 grid.
	 */
	private void makeSample() {
		// Built once; later calls return the same arrays. Example: z[3][0] = sin(1.5) * cos(0) ≈
		// 0.997.
		if (sampleZ != null)
			return;
		sampleX = new double[10];
		sampleY = new double[10];
		sampleZ = new double[10][10];
		for (int i = 0; i < 10; i++) {
			sampleX[i] = i;
			sampleY[i] = i;
		}
		for (int i = 0; i < 10; i++)
			for (int j = 0; j < 10; j++)
				sampleZ[i][j] = Math.sin(i / 2.0) * Math.cos(j / 3.0);
	}

	public double[] getXGrid() {
		makeSample();
		return sampleX;
	}

	public double[] getYGrid() {
		makeSample();
		return sampleY;
	}

	public double[][] getZValues() {
		makeSample();
		return sampleZ;
	}
}
