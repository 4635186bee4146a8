package com.klg.jclass.chart;

import com.klg.jclass.util.graphics.DefineShape;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.io.Serializable;
import java.util.List;

/**
 * Draws one data view. This base class draws plots (lines and symbols) and scatter plots
 * (symbols only) and holds what every drawer shares: the view, its chart area, series and axes,
 * and the clipping of segments to the axis limits. The other chart types subclass it.
 * Pixels are relative to the chart area's drawing area.
 */
public class ChartDraw implements Serializable
{
    protected ChartDataView dataObject = null;
    protected JCChartArea chartArea = null;
    protected List seriesList = null;
    protected JCAxis xaxis = null;
    protected JCAxis yaxis = null;
    /**
     * Matches the hole value a series uses when it has no view.
     */
    protected double holeValue = Double.MAX_VALUE;
    protected boolean inverted = false;
    /** Whether pixels are taken on the front plane of a 3D chart. */
    protected boolean drawFront = true;
    protected boolean fastUpdate = false;
    protected boolean cachePlotData = true;

    public ChartDraw() {}

    /** A drawer attached to the given view, which it then draws instead of its chart type's one. */
    public ChartDraw(ChartDataView view)
    {
        // This does not set dataObject. recalc and draw do nothing while it is null.
        if (view != null)
            view.setChartDraw(this);
    }

    /** Take the current series, axes and settings of the view. */
    public void recalc()
    {
        if (dataObject == null)
            return;
        if (dataObject.getParent() != null)
            chartArea = dataObject.getParent().getChartArea();
        seriesList = dataObject.getSeries();
        xaxis = dataObject.getXAxis();
        yaxis = dataObject.getYAxis();
        holeValue = dataObject.getHoleValue();
        // A vertical x axis inverts the chart: toPixel and set swap the two pixel coordinates.
        inverted = xaxis != null && xaxis.vertical;
        // Pixels are taken on the front plane unless the chart is 3D and the view does not draw
        // there.
        drawFront = dataObject.getDrawFrontPlane() || chartArea == null || !chartArea.getDraw3D();
        fastUpdate = dataObject.getFastUpdate();
        cachePlotData = dataObject.getBufferPlotData();
    }

    public void recalc(int start, int end, int series)
    { recalc(); }

    /** Derive data kept between paints; only the pie drawer has any. */
    protected void calcTransientData() {}

    /** The pixel of a data point, or null when it is a hole or cannot be shown. */
    Point toPixel(double x, double y)
    {
        // Holes are found by exact equality, so only the hole value itself counts as missing.
        if (x == holeValue || y == holeValue || xaxis == null || yaxis == null)
            return null;
        // A logarithmic axis cannot show zero or negative values.
        if ((xaxis.isLogarithmic() && x <= 0) || (yaxis.isLogarithmic() && y <= 0))
            return null;
        int px = xaxis.toPixel(x, drawFront);
        int py = yaxis.toPixel(y, drawFront);
        return inverted ? new Point(py, px) : new Point(px, py);
    }

    public void draw(Graphics g)
    {
        if (seriesList == null || xaxis == null || yaxis == null)
            return;
        DefineShape ds = (g instanceof DefineShape) ? (DefineShape)g : null;
        // Scatter plots skip the line pass and draw symbols only.
        boolean lines = dataObject.getChartType() != ChartDataView.SCATTER_PLOT;
        MinMax xlim = dataObject.getXLimits();
        MinMax ylim = dataObject.getYLimits();
        PlotPoint[] pts = { new PlotPoint(), new PlotPoint() };
        for (int s = 0; s < seriesList.size(); s++)
            {
            ChartDataViewSeries ser = (ChartDataViewSeries)seriesList.get(s);
            if (!ser.isVisible() || ser.getStyle() == null)
                continue;
            int first = ser.getFirstPoint();
            int last = ser.getLastPoint();
            JCLineStyle ls = ser.getStyle().getLineStyle();
            // Lines are drawn only when updateGraphics returns true, and resetGraphics is called
            // after them.
            if (lines && ls != null && ls.updateGraphics(g))
                {
                // Segment i joins point i to point i + 1, so i stops before last. A hole at either
                // end drops only that segment and leaves a gap.
                for (int i = first; i < last; i++)
                    {
                    double x1 = ser.getX(i), y1 = ser.getY(i), x2 = ser.getX(i + 1), y2 = ser.getY(i + 1);
                    if (x1 == holeValue || y1 == holeValue || x2 == holeValue || y2 == holeValue)
                        continue;
                    pts[0].valid = false;
                    pts[1].valid = false;
                    financialClip(x1, y1, x2, y2, xlim, ylim, pts, inverted, false);
                    if (pts[0].valid && pts[1].valid)
                        ((java.awt.Graphics2D)g).draw(new Line2D.Double(pts[0].px, pts[0].py, pts[1].px, pts[1].py));
                    }
                ls.resetGraphics(g);
                }
            JCSymbolStyle sym = ser.getStyle().getSymbolStyle();
            if (sym == null)
                continue;
            // Symbols include the last point, unlike segments.
            for (int i = first; i <= last; i++)
                {
                double x = ser.getX(i), y = ser.getY(i);
                // Taking min and max lets reversed limits work. A point outside the limits gets no
                // symbol, whereas a segment crossing them is clipped.
                if (x < Math.min(xlim.min, xlim.max) || x > Math.max(xlim.min, xlim.max)
                    || y < Math.min(ylim.min, ylim.max) || y > Math.max(ylim.min, ylim.max))
                    continue;
                Point p = toPixel(x, y);
                if (p == null)
                    continue;
                // With a DefineShape, each symbol is wrapped as a shape tied to its point, series
                // and series index.
                if (ds != null)
                    ds.beginShape(new JCDataIndex(i, ser, s));
                sym.draw(g, p.x, p.y);
                if (ds != null)
                    ds.endShape(false);
                }
            }
    }

    /**
     * Clip the segment (x1, y1)-(x2, y2) to the limits and put its ends, in pixels, into p.
     * Ends are valid when some part of the segment lies inside; an end moved by clipping has
     * drawPoint false. With force set, y values outside the limits are first brought onto them.
     */
    protected void financialClip(double x1, double y1, double x2, double y2, MinMax xlim, MinMax ylim,
                                 PlotPoint[] p, boolean inverted, boolean force)
    {
        p[0].valid = p[1].valid = false;
        if (x1 == holeValue || y1 == holeValue || x2 == holeValue || y2 == holeValue)
            return;
        double xmin = Math.min(xlim.min, xlim.max), xmax = Math.max(xlim.min, xlim.max);
        double ymin = Math.min(ylim.min, ylim.max), ymax = Math.max(ylim.min, ylim.max);
        boolean moved1 = false, moved2 = false;
        // Example: with limits 0 to 10, a y1 of 12 becomes 10, and that end gets drawPoint false.
        if (force)
            {
            double c1 = Math.max(ymin, Math.min(ymax, y1));
            double c2 = Math.max(ymin, Math.min(ymax, y2));
            moved1 = c1 != y1;
            moved2 = c2 != y2;
            y1 = c1;
            y2 = c2;
            }
        // Liang-Barsky clipping in data units
        double t0 = 0.0, t1 = 1.0;
        double dx = x2 - x1, dy = y2 - y1;
        double[] pp = { -dx, dx, -dy, dy };
        double[] qq = { x1 - xmin, xmax - x1, y1 - ymin, ymax - y1 };
        // The four entries are the left, right, bottom and top boundaries. pp 0 means the segment
        // runs parallel to that boundary, and then lying outside it (qq < 0) hides the whole
        // segment. Entering boundaries raise t0 and leaving ones lower t1. Example: x from 0 to 20
        // with limits 0 to 10 gives, at the right boundary, t = 10 / 20 = 0.5. So the second end
        // lands at x 10 with drawPoint false.
        for (int i = 0; i < 4; i++)
            {
            if (pp[i] == 0)
                {
                if (qq[i] < 0)
                    return;
                }
            else
                {
                double t = qq[i] / pp[i];
                if (pp[i] < 0)
                    { if (t > t1) return; if (t > t0) t0 = t; }
                else
                    { if (t < t0) return; if (t < t1) t1 = t; }
                }
            }
        double cx1 = x1 + t0 * dx, cy1 = y1 + t0 * dy;
        double cx2 = x1 + t1 * dx, cy2 = y1 + t1 * dy;
        // A clipped end at or below zero on a logarithmic axis drops the whole segment.
        if ((xaxis.isLogarithmic() && (cx1 <= 0 || cx2 <= 0)) || (yaxis.isLogarithmic() && (cy1 <= 0 || cy2 <= 0)))
            return;
        set(p[0], cx1, cy1, inverted);
        set(p[1], cx2, cy2, inverted);
        // An end keeps drawPoint only if neither clipping nor force moved it.
        p[0].drawPoint = t0 == 0.0 && !moved1;
        p[1].drawPoint = t1 == 1.0 && !moved2;
    }

    private void set(PlotPoint p, double x, double y, boolean inverted)
    {
        int px = xaxis.toPixel(x, drawFront);
        int py = yaxis.toPixel(y, drawFront);
        p.px = inverted ? py : px;
        p.py = inverted ? px : py;
        p.valid = true;
    }

    /**
     * The point nearest to p (in chart area coordinates), with its pixel distance.
     * how is the pick mode: 0 nearest point in both directions, 1 nearest in x only, 2 nearest
     * in y only.
     */
    public JCDataIndex pick(Point p, int how)
    {
        if (seriesList == null || chartArea == null || xaxis == null)
            return null;
        Rectangle r = chartArea.getDrawingArea();
        // p is in chart area coordinates. The drawing area offset is taken off to match the pixels
        // from toPixel.
        int x = p.x - r.x, y = p.y - r.y;
        JCDataIndex best = null;
        double bestDist = Double.MAX_VALUE;
        for (int s = 0; s < seriesList.size(); s++)
            {
            ChartDataViewSeries ser = (ChartDataViewSeries)seriesList.get(s);
            if (!ser.isVisible())
                continue;
            for (int i = ser.getFirstPoint(); i <= ser.getLastPoint(); i++)
                {
                Point q = toPixel(ser.getX(i), ser.getY(i));
                if (q == null)
                    continue;
                double dx = q.x - x, dy = q.y - y;
                double d;
                // Modes 1 and 2 measure along the x or the y axis, which swap pixel directions
                // when inverted. Any other value measures straight-line distance.
                if (how == 1)
                    d = Math.abs(inverted ? dy : dx);
                else if (how == 2)
                    d = Math.abs(inverted ? dx : dy);
                else
                    d = Math.sqrt(dx * dx + dy * dy);
                // Strict comparison: on a tie the earlier series and point are kept.
                if (d < bestDist)
                    {
                    bestDist = d;
                    best = new JCDataIndex(i, ser, s);
                    }
                }
            }
        if (best != null)
            best.distance = (int)bestDist;
        return best;
    }

    /** The pixel (drawing area coordinates) of a point of a series, or null. */
    public Point unpick(int point, int series)
    {
        if (seriesList == null || series < 0 || series >= seriesList.size())
            return null;
        ChartDataViewSeries ser = (ChartDataViewSeries)seriesList.get(series);
        // A point out of range reads as a hole and so gives null.
        return toPixel(ser.getX(point), ser.getY(point));
    }

    // Editing a point by dragging: the drawers that support it override these.

    void startEdit(JCDataIndex pick) {}

    void showEdit(JCDataIndex pick, int x, int y) {}

    int endEdit(JCDataIndex pick, int x, int y)
    { return 0; }
}
