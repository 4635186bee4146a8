/*
 * Draws radar charts: each point sits at an angle set by its position within the shared point
 * range, and at a radius set by mapping its y value through the y axis's polar conversion. recalc
 * narrows that shared range to the overlap of all visible series. getFirstPoint and getLastPoint
 * return that same range for any series, so recalc must run before they are used. For drag
 * editing, startEdit stores the edited point's angle, a line perpendicular to its spoke, and the
 * pixel positions of its neighbours. showEdit then uses those fields to redraw rubber lines, so
 * startEdit must be called first.
 */
package com.klg.jclass.chart;

import java.awt.Point;
import java.awt.geom.Line2D;

public class RadarChartDraw extends PolarChartDraw {
    /**
     * These start values are the identities for the max/min scan in recalc; if no series is
     * visible they stay at these extremes.
     */
    protected int firstPoint = java.lang.Integer.MIN_VALUE;
    protected int lastPoint = java.lang.Integer.MAX_VALUE;
    double thetaEditPoint = 0;

   /**
    * Recomputes the range of points shared by all visible series,
    * scanning every series whichever one change_spec names.
    */
    public void recalc(int axis, int view, int change_spec) {
	super.recalc(axis, view, change_spec);
	// A change_spec of -1 reloads the series list from the data object; any other value keeps the
	// list already held.
	if(change_spec == -1) seriesList = dataObject.getSeries();
	if(seriesList == null) return;

	// Reset on every call so a range from an earlier call cannot survive; for example, visible
	// series spanning points 0..9 and 2..7 give firstPoint 2 and lastPoint 7.
	firstPoint = java.lang.Integer.MIN_VALUE;
	lastPoint  = java.lang.Integer.MAX_VALUE;

	// Every series is scanned for any change_spec, since the shared range depends on all of them.
	int start = 0;
	int end   = seriesList.size();
	for(int i = start ; i < end ; i++) {
	    ChartDataViewSeries dvs = (ChartDataViewSeries)seriesList.get(i);
	    if(dvs.isVisible()) {
		int tmpfst = dvs.getFirstPoint();
		if(tmpfst > firstPoint)
		    firstPoint = tmpfst;
		int tmplst = dvs.getLastPoint();
		if(tmplst < lastPoint)
		    lastPoint = tmplst;
	    }
	}
    }

    PlotPoint getPlotPoint(int i, int npts, double px, double py) {
	PlotPoint plotPoint = new PlotPoint();
	// A hole value, or a missing axis, yields a point at MAX_VALUE marked invalid and not drawn.
	if (xaxis==null || yaxis==null || py == holeValue) {
	    plotPoint.px = java.lang.Integer.MAX_VALUE;
	    plotPoint.py = java.lang.Integer.MAX_VALUE;
	    plotPoint.drawPoint = false;
	    plotPoint.valid = false;
	} else {
	    Point p = null;
	    // The angle depends only on index i out of npts; px is not used, and the axis is treated
	    // as not reversed.
	    double th = JCChartUtil.getRadarAngle(
		JCChartArea.RADIANS,
		npts, i, false);
	    p = yaxis.toPixelPolar(th, py, true);
	    plotPoint.px = p.x;
	    plotPoint.py = p.y;
	    plotPoint.drawPoint = true;
	    plotPoint.valid = true;
	}
	return(plotPoint);
    }

    /**
     * The angle comes from the offset from first; for example, first 2 and last 7 give 6 spokes,
     * and point 4 lands on spoke 2.
     */
    protected double getThetaValue(int i, int first, int last, double px[]) {
	return(JCChartUtil.getRadarAngle(
		JCChartArea.RADIANS,
		last-first+1, i-first, false));
    }

    // Get the first/last point computed in recalc
    protected int getFirstPoint(ChartDataViewSeries dvs) {
	return firstPoint;
    }

    protected int getLastPoint(ChartDataViewSeries dvs) {
	return lastPoint;
    }

    /**
     * Get the pixel coordinate of the given point in the given series.
     */
    public Point unpick(int point, int series) {
	double th, py;
	Point p = null;
	ChartDataViewSeries dvs = (ChartDataViewSeries)seriesList.get(series);
	py = dvs.getY(point);
	// The angle here uses the data view's own first/last points, not the range stored by recalc.
	int tmp[] = ChartDataView.getFirstLastPoints(dataObject);
	int first = tmp[0];
	int last = tmp[1];
	th = JCChartUtil.getRadarAngle(JCChartArea.RADIANS,
		    last-first+1, point-first, false);
	if (yaxis==null || py==holeValue ||
		th==holeValue) return(null);
	p = yaxis.toPixelPolar(th, py, true);
	return(p);
    }

    void startEdit(JCDataIndex idx) {
	if (idx == null || idx.dataView != dataObject || idx.series == null)
	    return;
	ChartDataViewSeries d = idx.series;

	d.getDrawingOrder();

	// These clear the inherited fields; once the int named last is declared below, it hides the
	// field for the rest of this method.
	last = null;
	next = null;
	prev = null;

	int tmp[] = ChartDataView.getFirstLastPoints(dataObject);
	int first = tmp[0];
	int last = tmp[1];
	int nPts = last - first + 1;
	int i = idx.point;
	int drawSpec = -1;
	double ny = Double.MAX_VALUE;
	double px = d.getX(i);
	double py = d.getY(i);
	// Area radar drawing refreshes its x and y limits from the data view before editing starts.
	if(this instanceof AreaRadarChartDraw) {
	    xlim = new MinMax(dataObject.getXLimits().min, dataObject.getXLimits().max);
	    ylim = new MinMax(dataObject.getYLimits().min, dataObject.getYLimits().max);
	}
	if (px != java.lang.Double.MAX_VALUE &&
		py != java.lang.Double.MAX_VALUE &&
		px != dataObject.getHoleValue() &&
		py != dataObject.getHoleValue()) {
	    double th = JCChartUtil.getRadarAngle(
		JCChartArea.RADIANS,
		nPts, i-first, xaxis.isReversed());

	    thetaEditPoint = th;
	    // start with the max value
	    double l = (yaxis.isReversed() ?  yaxis.min.value :
						yaxis.max.value);
	    // The two points lie at the same radius on opposite sides, at th plus and minus a quarter
	    // turn, so the line through them is perpendicular to the edited point's spoke.
	    Point p1 = yaxis.toPixelPolar(
			JCChartUtil.boundAngle(JCChartArea.RADIANS,
		    th + Math.PI / 2.0), l, true);
	    Point p2 = yaxis.toPixelPolar(
			JCChartUtil.boundAngle(JCChartArea.RADIANS,
		    th - Math.PI / 2.0), l, true);
	    perpendicular = new Line2D.Double(p1.x, p1.y, p2.x, p2.y);
	}

	// Wraps around the ring: with first 0 and last 5, the point before 0 is 5.
	i = (i - 1 < first ? last : i - 1);
	px = d.getX(i);
	py = d.getY(i);
	if (px != java.lang.Double.MAX_VALUE &&
		py != java.lang.Double.MAX_VALUE &&
		px != dataObject.getHoleValue() &&
		py != dataObject.getHoleValue()) {
	    double th = JCChartUtil.getRadarAngle(
		JCChartArea.RADIANS,
		nPts, i-first, xaxis.isReversed());
	    prev = yaxis.toPixelPolar(th, py, true);
	}

	i = idx.point;
	// Wraps forward the same way: with first 0 and last 5, the point after 5 is 0.
	i = (i + 1 > last ? first : i + 1);
	px = d.getX(i);
	py = d.getY(i);
	if (px != java.lang.Double.MAX_VALUE &&
		py != java.lang.Double.MAX_VALUE &&
		px != dataObject.getHoleValue() &&
		py != dataObject.getHoleValue()) {
	    double th = JCChartUtil.getRadarAngle(
		JCChartArea.RADIANS,
		nPts, i-first, xaxis.isReversed());
	    next = yaxis.toPixelPolar(th, py, true);
	}
    }

    void showEdit(JCDataIndex idx, int x, int y) {
	if (idx == null || idx.dataView != dataObject || perpendicular == null)
	    return;

	// erase prev
	chartArea.drawRubberLine(prev, last);

	// erase next
	chartArea.drawRubberLine(last, next);

	// signed distance from the perpendicular line
	double dist = perpendicular.ptLineDist(x, y);
	// A result of -1 puts the cursor on the other side of the line, so the distance becomes
	// negative there.
	int ccw = perpendicular.relativeCCW(x, y);
	if(ccw == -1) dist *= -1.0;

	JCAxis yax = idx.dataView.getYAxis();
	// The signed distance is converted at the stored spoke angle; the last argument is false here,
	// where data values elsewhere are converted with true.
	last = yax.toPixelPolar(thetaEditPoint, dist, false);

	// draw new prev
	chartArea.drawRubberLine(prev, last);

	// draw new next
	chartArea.drawRubberLine(last, next);
    }
}
