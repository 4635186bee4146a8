/*
 * Turns each series of a data view into pixels around the polar centre, then draws, picks and
 * locates those points. getPlotPoint is the single place where a value becomes a pixel. draw,
 * findClosestPointInSeries and unpick all call it with the same index within the range and the
 * same count. A subclass that overrides it, together with getFirstPoint, getLastPoint and closed,
 * therefore changes drawing and picking together.
 */
package com.klg.jclass.chart;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.util.List;

/**
 * Draws polar charts: each point's x value is an angle (in the chart area's angle unit) and its y
 * value a distance from the centre, drawn as lines and symbols. The radar drawers subclass it and
 * place point i on spoke i instead, closing each series' outline.
 */
public class PolarChartDraw extends ChartDraw
{
    /**
     * Copies of the data object's x and y limits, taken at recalc; with no data object they keep
     * their earlier values.
     */
    protected MinMax xlim = null;
    protected MinMax ylim = null;
    /** Rubber-band ends while a point is edited. */
    protected Point prev = null;
    protected Point next = null;
    protected Point last = null;
    /** Line across the edited point's spoke, used to measure the drag. */
    protected Line2D.Double perpendicular = null;

    public void recalc()
    { recalc(-1, -1, -1); }

    /**
     * Whatever the arguments, this runs the base recalc and then refreshes xlim and ylim.
     */
    public void recalc(int axis, int view, int change_spec)
    {
        super.recalc();
        if (dataObject == null)
            return;
        xlim = new MinMax(dataObject.getXLimits().min, dataObject.getXLimits().max);
        ylim = new MinMax(dataObject.getYLimits().min, dataObject.getYLimits().max);
    }

    /**
     * Falls back to unit 1 while there is no chart area.
     */
    int angleUnit()
    { return chartArea == null ? 1 : chartArea.getAngleUnit(); }

    /** The pixel of a point; for polar charts px is the angle and py the radius. */
    PlotPoint getPlotPoint(int i, int npts, double px, double py)
    {
        PlotPoint pp = new PlotPoint();
        // Missing axes, holes and non-positive radii on a logarithmic y axis give an invalid point
        // at Integer.MAX_VALUE, which callers skip.
        if (xaxis == null || yaxis == null || px == holeValue || py == holeValue
            || (yaxis.isLogarithmic() && py <= 0))
            {
            pp.px = Integer.MAX_VALUE;
            pp.py = Integer.MAX_VALUE;
            pp.drawPoint = false;
            pp.valid = false;
            return pp;
            }
        // x is converted from the chart area's angle unit to radians before toPixelPolar maps
        // angle and radius to a pixel.
        Point p = yaxis.toPixelPolar(JCChartUtil.convertAngle(angleUnit(), JCChartArea.RADIANS, px), py, true);
        pp.px = p.x;
        pp.py = p.y;
        pp.drawPoint = true;
        pp.valid = true;
        return pp;
    }

    protected int getFirstPoint(ChartDataViewSeries dvs)
    { return dvs.getFirstPoint(); }

    protected int getLastPoint(ChartDataViewSeries dvs)
    { return dvs.getLastPoint(); }

    /**
     * True for every type but POLAR, so only plain polar series stay open.
     */
    boolean closed()
    { return dataObject.getChartType() != ChartDataView.POLAR; }

    public void draw(Graphics g)
    {
        if (seriesList == null || xaxis == null || yaxis == null)
            return;
        Graphics2D g2 = (Graphics2D)g;
        for (int s = 0; s < seriesList.size(); s++)
            {
            ChartDataViewSeries ser = (ChartDataViewSeries)seriesList.get(s);
            if (!ser.isVisible() || ser.getStyle() == null)
                continue;
            int first = getFirstPoint(ser);
            int lastp = getLastPoint(ser);
            if (lastp < first)
                continue;
            // Indices are counted from the range start: drawing points 3 to 7 gives n = 5 and
            // indices 0 to 4.
            int n = lastp - first + 1;
            PlotPoint[] pts = new PlotPoint[n];
            for (int i = first; i <= lastp; i++)
                pts[i - first] = getPlotPoint(i - first, n, ser.getX(i), ser.getY(i));
            JCLineStyle ls = ser.getStyle().getLineStyle();
            if (ls != null && ls.updateGraphics(g))
                {
                // A segment needs both ends valid, so a hole breaks the line instead of being
                // bridged.
                for (int k = 0; k + 1 < n; k++)
                    if (pts[k].valid && pts[k + 1].valid)
                        g2.draw(new Line2D.Double(pts[k].px, pts[k].py, pts[k + 1].px, pts[k + 1].py));
                // At least three points are needed, since with two the closing segment would
                // retrace the only one.
                if (closed() && n > 2 && pts[0].valid && pts[n - 1].valid)
                    g2.draw(new Line2D.Double(pts[n - 1].px, pts[n - 1].py, pts[0].px, pts[0].py));
                ls.resetGraphics(g);
                }
            JCSymbolStyle sym = ser.getStyle().getSymbolStyle();
            if (sym != null)
                for (int k = 0; k < n; k++)
                    if (pts[k].valid && pts[k].drawPoint)
                        sym.draw(g, pts[k].px, pts[k].py);
            }
    }

    public JCDataIndex pick(Point p, int mode)
    {
        if (seriesList == null || chartArea == null || yaxis == null)
            return null;
        java.awt.Rectangle r = chartArea.getDrawingArea();
        // The click is moved into drawing-area pixels, the space it is compared in against plot
        // points.
        int x = p.x - r.x, y = p.y - r.y;
        JCDataCoord coord = yaxis.toDataPolar(x, y);
        JCDataIndex best = null;
        for (int s = 0; s < seriesList.size(); s++)
            {
            JCDataIndex d = findClosestPointInSeries(s, mode, x, y, coord);
            // The strict test keeps the earlier series when two are equally near.
            if (d != null && (best == null || d.distance < best.distance))
                best = d;
            }
        return best;
    }

    /** The point of the given series nearest to (x, y) (drawing area pixels). */
    JCDataIndex findClosestPointInSeries(int s, int mode, int x, int y, JCDataCoord coord)
    {
        ChartDataViewSeries ser = (ChartDataViewSeries)seriesList.get(s);
        int first = getFirstPoint(ser);
        int lastp = getLastPoint(ser);
        int n = lastp - first + 1;
        JCDataIndex best = null;
        double bestDist = Double.MAX_VALUE;
        for (int i = first; i <= lastp; i++)
            {
            PlotPoint pp = getPlotPoint(i - first, n, ser.getX(i), ser.getY(i));
            if (!pp.valid)
                continue;
            // A point 3 pixels right and 4 below the click is 5 away.
            double d = Math.hypot(pp.px - x, pp.py - y);
            if (d < bestDist)
                {
                bestDist = d;
                best = new JCDataIndex(i, ser, s);
                }
            }
        if (best != null)
            best.distance = (int)bestDist;
        return best;
    }

    public Point unpick(int point, int series)
    {
        if (seriesList == null || series < 0 || series >= seriesList.size())
            return null;
        ChartDataViewSeries ser = (ChartDataViewSeries)seriesList.get(series);
        PlotPoint pp = getPlotPoint(point - getFirstPoint(ser), getLastPoint(ser) - getFirstPoint(ser) + 1,
                                    ser.getX(point), ser.getY(point));
        return pp.valid ? new Point(pp.px, pp.py) : null;
    }
}
