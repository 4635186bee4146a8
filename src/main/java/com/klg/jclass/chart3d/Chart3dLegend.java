package com.klg.jclass.chart3d;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * The legend of the chart: one colored box per contour zone of the first data view with the
 * zone's range, in a column (VERTICAL) or a row (HORIZONTAL). The anchor is a compass value
 * (NORTH 16, SOUTH 32, EAST 1, WEST 2 and their sums); the legend sits on the west side of the
 * chart when the anchor says WEST, else on the east side.
 */
public class Chart3dLegend extends JComponent {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	/**
	 * These are the only anchors accepted: NORTH or SOUTH alone or combined with EAST or WEST, and
	 * EAST or WEST alone.
	 */
	private static final int[] ANCHORS = { 16, 17, 18, 1, 2, 32, 33, 34 };
	private static final int BOX = 12;
	private static final int GAP = 4;

	protected JCChart3d chart3d;
	protected int anchor = 1;
	protected int orientation = VERTICAL;

	public Chart3dLegend(JCChart3d chart3d) {
		this.chart3d = chart3d;
	}

	public int getAnchor() { return anchor; }

	public void setAnchor(int anchor) {
		boolean known = false;
		for (int i = 0; i < ANCHORS.length; i++)
			known |= (ANCHORS[i] == anchor);
		if (!known)
			throw new IllegalArgumentException("Invalid legend anchor " + anchor);
		this.anchor = anchor;
		Container parent = getParent();
		// A parent without a BorderLayout keeps the legend where it is; only the anchor value
		// changes.
		if (parent != null && parent.getLayout() instanceof BorderLayout) {
			parent.remove(this);
			// Bit 2 means WEST. The NORTH and SOUTH bits do not affect where the legend is placed.
			parent.add(this, ((anchor & 2) != 0) ? BorderLayout.WEST : BorderLayout.EAST);
			parent.validate();
		}
	}

	public int getOrientation() { return orientation; }

	public void setOrientation(int orientation) {
		if (orientation != HORIZONTAL && orientation != VERTICAL)
			throw new IllegalArgumentException("Invalid legend orientation " + orientation);
		this.orientation = orientation;
		revalidate();
		repaint();
	}

	/**
	 * The text of each zone: below the first level, between two levels, from the last level.
	 */
	protected String[] getItemTexts() {
		Chart3dDataView view = (chart3d == null) ? null : chart3d.getDataView(0);
		if (view == null || view.getContour() == null || view.getContour().getContourLevels() == null)
			return new String[0];
		double[] levels = view.getContour().getContourLevels().getLevels();
		if (levels.length == 0)
			return new String[0];
		// n levels make n + 1 zones. Levels 1 and 2 give "< 1.0", "1.0 - 2.0" and ">= 2.0".
		String[] texts = new String[levels.length + 1];
		texts[0] = "< " + (float) levels[0];
		for (int i = 1; i < levels.length; i++)
			texts[i] = (float) levels[i - 1] + " - " + (float) levels[i];
		texts[levels.length] = ">= " + (float) levels[levels.length - 1];
		return texts;
	}

	public Dimension getPreferredSize() {
		String[] texts = getItemTexts();
		// When no font is set, the size is measured with plain Dialog at 12.
		FontMetrics fm = getFontMetrics(getFont() != null ? getFont() : new java.awt.Font("Dialog", 0, 12));
		int w = 0;
		for (int i = 0; i < texts.length; i++)
			w = Math.max(w, fm.stringWidth(texts[i]));
		// Each item is a box, a gap, the widest text and a gap. One more GAP pads the outer edge.
		int itemW = BOX + GAP + w + GAP;
		int itemH = Math.max(BOX, fm.getHeight()) + GAP;
		if (orientation == VERTICAL)
			return new Dimension(itemW + GAP, texts.length * itemH + GAP);
		return new Dimension(texts.length * itemW + GAP, itemH + GAP);
	}

	protected void paintComponent(Graphics g) {
		String[] texts = getItemTexts();
		if (texts.length == 0)
			return;
		ArrayList styles = chart3d.getDataView(0).getContour().getContourStyles();
		JCContour contour = chart3d.getDataView(0).getContour();
		FontMetrics fm = g.getFontMetrics();
		int itemH = Math.max(BOX, fm.getHeight()) + GAP;
		int x = GAP;
		int y = GAP;
		// Zones are drawn from last to first, so the highest values come first, at the top or the
		// left.
		for (int i = texts.length - 1; i >= 0; i--) {
			// contourIndex maps a zone number to its index in the style list.
			JCContourStyle style = (JCContourStyle) styles.get(contour.contourIndex(i));
			g.setColor(style.getFillStyle().getColor());
			g.fillRect(x, y, BOX, BOX);
			g.setColor(getForeground());
			g.drawRect(x, y, BOX, BOX);
			g.drawString(texts[i], x + BOX + GAP, y + fm.getAscent());
			if (orientation == VERTICAL)
				y += itemH;
			else
				x += BOX + GAP + fm.stringWidth(texts[i]) + 2 * GAP;
		}
	}
}
