package com.klg.jclass.chart3d;

import java.awt.Font;
import java.awt.Graphics;

/**
 * One axis of the chart (id 1 x, 2 y, 3 z). Its range is the data range unless min or max are
 * set; recalc works out the annotation from it: a round step of about a fifth of the range, the
 * dataport (the range drawn across the plot cube, widened to whole steps at the ends not set by
 * the user) and the value labels.
 */
public class JCAxis extends ParentTrackChange {

	public static final int VALUE = 1;

	protected int axisId;
	protected Font font;
	protected Font titleFont;
	protected String title = null;
	protected boolean showing = true;
	protected int annotationMethod = VALUE;

	protected double min = 0.0;
	protected double max = 0.0;
	protected boolean minSet = false;
	protected boolean maxSet = false;
	protected double dataMin = 0.0;
	protected double dataMax = 1.0;

	protected double annoMin = 0.0;
	protected double annoMax = 1.0;
	protected double annoStep = 0.2;
	protected double dataportMin = 0.0;
	protected double dataportMax = 1.0;
	protected int nFrac = 1;

	protected int annoFontCubeSize = 20;
	protected int titleFontCubeSize = 24;
	protected double annoEaseway = 0.15;
	protected boolean combineLabels = false;

	protected JCGridLines gridLines = null;
	protected JCLabelGenerator labelGenerator = null;
	protected JCNumberFormatter numberFormatter = new JCNumberFormatter();
	protected Chart3dAnnoHandler annoHandler;

	public JCAxis(int axisId, Font font) {
		this.axisId = axisId;
		// With a null font the axis falls back to 12 point plain Dialog, so the title font below
		// always has a base.
		this.font = (font == null) ? new Font("Dialog", Font.PLAIN, 12) : font;
		titleFont = this.font.deriveFont(Font.BOLD);
		annoHandler = new Chart3dAnnoHandler(this);
	}

	public int getAxisId() { return axisId; }

	public String getTitle() { return title; }

	public void setTitle(String title) {
		this.title = title;
		callParentSetChanged(true, 2);
	}

	public boolean isShowing() { return showing; }

	public void setShowing(boolean showing) {
		this.showing = showing;
		callParentSetChanged(true, 2);
	}

	public int getAnnotationMethod() { return annotationMethod; }

	public void setAnnotationMethod(int method) {
		annotationMethod = method;
		callParentSetChanged(true, 2);
	}

	/** The set minimum, else the data minimum. */
	public double getMin() { return minSet ? min : dataMin; }

	/**
	 * Once set, the minimum stays fixed. getMin and recalc then ignore dataMin, even when new data
	 * arrives.
	 */
	public void setMin(double min) {
		this.min = min;
		minSet = true;
		callParentSetChanged(true, 2);
	}

	/** The set maximum, else the data maximum. */
	public double getMax() { return maxSet ? max : dataMax; }

	public void setMax(double max) {
		this.max = max;
		maxSet = true;
		callParentSetChanged(true, 2);
	}

	/**
	 * The range of the data along this axis, given by the data view.
	 */
	public void setDataLimits(double dataMin, double dataMax) {
		this.dataMin = dataMin;
		this.dataMax = dataMax;
	}

	public double getAnnoMin() { return annoMin; }

	public double getAnnoMax() { return annoMax; }

	public double getAnnoStep() { return annoStep; }

	public double getDataportMin() { return dataportMin; }

	public double getDataportMax() { return dataportMax; }

	protected void setDataport(double min, double max) {
		dataportMin = min;
		dataportMax = max;
	}

	public int getNFrac() { return nFrac; }

	public Font getAnnoFont() { return font; }

	public Font getTitleFont() { return titleFont; }

	public int getAnnoFontCubeSize() { return annoFontCubeSize; }

	public int getTitleFontCubeSize() { return titleFontCubeSize; }

	/** Distance in cube units from the edge to the title. */
	public double getAnnoEaseway() { return annoEaseway; }

	public boolean isCombineLabels() { return combineLabels; }

	public JCGridLines getGridLines() { return gridLines; }

	public void setGridLines(JCGridLines gridLines) {
		this.gridLines = gridLines;
		// The grid lines and their line style report to the axis's parent, not to the axis.
		if (gridLines != null) {
			gridLines.setParent(parent);
			gridLines.getLineStyle().setParent(parent);
		}
	}

	public JCLabelGenerator getLabelGenerator() { return labelGenerator; }

	public JCNumberFormatter getNumberFormatter() { return numberFormatter; }

	public Chart3dAnnoHandler getAnnoHandler() { return annoHandler; }

	/**
	 * Works out step, dataport and labels for the current range; an empty range is widened by
	 * one on each side.
	 */
	protected void recalc(Graphics g, Anno anno) {
		double lo = getMin();
		double hi = getMax();
		// A maximum set below the minimum is swapped, not rejected.
		if (hi < lo) {
			double t = lo;
			lo = hi;
			hi = t;
		}
		// Without this, an empty range gives step niceStep(0) = 1 and a zero-width dataport. For
		// example, 3..3 becomes 2..4.
		if (hi == lo) {
			lo -= 1.0;
			hi += 1.0;
		}
		// Example: range 0..7.3 gives raw 1.46, step 2, dataport 0..8 (ceil(3.65) = 4) and nFrac
		// 0.
		annoStep = JCChart3dUtil.niceStep((hi - lo) / 5.0);
		// An end set by the user is kept exactly. Only ends taken from the data are rounded out to
		// a whole step.
		dataportMin = minSet ? lo : annoStep * JCChart3dUtil.floor(lo / annoStep);
		dataportMax = maxSet ? hi : annoStep * JCChart3dUtil.ceil(hi / annoStep);
		annoMin = dataportMin;
		annoMax = dataportMax;
		nFrac = JCChart3dUtil.fractionDigits(annoStep);
		// Runs after step, dataport and nFrac have been updated.
		annoHandler.makeAnnotations(g, anno);
	}
}
