/*
 * Turns the points of each visible series into bar rectangles, paints them, and keeps the
 * rectangles in bars for picking. draw clears bars and lays them out again on every paint, while
 * pick and unpick lay them out on demand when none are kept. Every rectangle's value ends go
 * through the y axis, clamped to its range. On inverted charts, the x and y roles in each
 * rectangle are swapped.
 */
package com.klg.jclass.chart;

import com.klg.jclass.util.graphics.DefineShape;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Draws bar and stacking bar views. Each point gets a cluster of bars (one per visible series)
 * centred on its x value, the cluster taking the format's cluster width (percent of the space
 * between points); stacking bars pile the series on each other, positive values upwards and
 * negative ones downwards, as percentages of the point's total when the format says so.
 */
public class BarChartDraw extends ChartDraw
{
    /** Bar rectangles of the last paint, per series and point (drawing area pixels). */
    protected Rectangle[][] bars = null;

    public void draw(Graphics g)
    {
        // Cleared first, so that if this paint returns early, a later pick or unpick lays the bars
        // out again instead of using an earlier paint's rectangles.
        bars = null;
        if (seriesList == null || xaxis == null || yaxis == null || seriesList.size() == 0)
            return;
        layoutBars();
        // When g is a DefineShape, each bar is wrapped in beginShape and endShape with its
        // JCDataIndex, which ties the drawn shape to its data point.
        DefineShape ds = (g instanceof DefineShape) ? (DefineShape)g : null;
        Color outline = dataObject.getOutlineColor();
        if (outline == null && chartArea != null)
            outline = chartArea.getForeground();
        for (int s = 0; s < bars.length; s++)
            {
            if (bars[s] == null)
                continue;
            ChartDataViewSeries ser = (ChartDataViewSeries)seriesList.get(s);
            JCFillStyle fs = ser.getStyle().getFillStyle();
            for (int p = 0; p < bars[s].length; p++)
                {
                Rectangle r = bars[s][p];
                if (r == null)
                    continue;
                if (ds != null)
                    ds.beginShape(new JCDataIndex(p, ser, s));
                // The fill style is oriented to this bar's rectangle while the bar is filled, and
                // reset afterwards.
                fs.updateFillOrientation(r, 5);
                fs.fillOutlineRect(g, r.x, r.y, r.width, r.height, outline);
                fs.resetFillOrientation();
                if (ds != null)
                    ds.endShape(true);
                }
            }
    }

    /** Work out the rectangle of every bar. */
    void layoutBars()
    {
        boolean stacked = dataObject.getChartType() == ChartDataView.STACKING_BAR;
        JCBarChartFormat fmt = (JCBarChartFormat)dataObject.getChartFormat();
        boolean percent = stacked && fmt.is100Percent();
        int n = seriesList.size();
        // visible is the number of slots in each cluster; lastPoint, the largest last point of any
        // series, sets the size of the per-point sums.
        int visible = 0;
        int lastPoint = -1;
        for (int s = 0; s < n; s++)
            {
            ChartDataViewSeries ser = (ChartDataViewSeries)seriesList.get(s);
            if (ser.isVisible())
                visible++;
            lastPoint = Math.max(lastPoint, ser.getLastPoint());
            }
        bars = new Rectangle[n][];
        if (visible == 0 || lastPoint < 0)
            return;
        double[] posSum = new double[lastPoint + 1];
        double[] negSum = new double[lastPoint + 1];
        double[] total = new double[lastPoint + 1];
        // For 100 percent stacks, each point's total is the sum of its absolute visible values.
        // Values 30 and -10 give a total of 40, so the bars become 75 and -25.
        if (percent)
            for (int s = 0; s < n; s++)
                {
                ChartDataViewSeries ser = (ChartDataViewSeries)seriesList.get(s);
                if (!ser.isVisible())
                    continue;
                for (int p = ser.getFirstPoint(); p <= ser.getLastPoint(); p++)
                    if (ser.getY(p) != holeValue)
                        total[p] += Math.abs(ser.getY(p));
                }
        // Bars that are not stacked start at the origin, or at the axis minimum on a logarithmic
        // axis.
        double base = yaxis.isLogarithmic() ? yaxis.min.value : yaxis.origin.value;
        int slot = 0;
        for (int s = 0; s < n; s++)
            {
            ChartDataViewSeries ser = (ChartDataViewSeries)seriesList.get(s);
            if (!ser.isVisible())
                continue;
            bars[s] = new Rectangle[ser.getLastPoint() + 1];
            for (int p = ser.getFirstPoint(); p <= ser.getLastPoint(); p++)
                {
                double x = ser.getX(p);
                double y = ser.getY(p);
                if (x == holeValue || y == holeValue)
                    continue;
                if (percent)
                    y = total[p] == 0 ? 0 : y * 100.0 / total[p];
                double from = base;
                double to = y;
                if (stacked)
                    {
                    // Positive values stack upwards from posSum and negative ones downwards from
                    // negSum. For a point with values 5, -3 and 2, the bars span 0..5, 0..-3 and
                    // 5..7.
                    if (y >= 0) { from = posSum[p]; posSum[p] += y; to = posSum[p]; }
                    else { from = negSum[p]; negSum[p] += y; to = negSum[p]; }
                    }
                int width = clusterPixels(ser, p);
                // Unstacked bars share the cluster. A 60-pixel cluster with 3 visible series gives
                // barWidth 20, and an overlap of 50 percent gives overlap 10. Then left = center -
                // 30 + slot * 10 + 10, which places the slots at center-20, center-10 and center.
                int barWidth = stacked ? width : Math.max(1, width / visible);
                int overlap = stacked ? 0 : barWidth * fmt.getClusterOverlap() / 100;
                int center = xaxis.toPixel(x, drawFront);
                int left = stacked ? center - width / 2
                    : center - width / 2 + slot * (barWidth - overlap) + overlap * (visible - 1) / 2;
                // Both ends are clamped to the axis range, so a value beyond the axis stops at the
                // axis edge.
                int p1 = yaxis.toPixel(clampY(from), drawFront);
                int p2 = yaxis.toPixel(clampY(to), drawFront);
                // On inverted charts, the value runs along the horizontal pixels and the cluster
                // along the vertical pixels.
                Rectangle r = inverted
                    ? new Rectangle(Math.min(p1, p2), left, Math.abs(p2 - p1), barWidth)
                    : new Rectangle(left, Math.min(p1, p2), barWidth, Math.abs(p2 - p1));
                bars[s][p] = r;
                }
            slot++;
            }
    }

    private double clampY(double v)
    {
        double lo = Math.min(yaxis.min.value, yaxis.max.value);
        double hi = Math.max(yaxis.min.value, yaxis.max.value);
        return Math.max(lo, Math.min(hi, v));
    }

    /** Pixel width of the cluster at point p: the cluster width percent of the gap to its neighbours. */
    int clusterPixels(ChartDataViewSeries ser, int p)
    {
        JCBarChartFormat fmt = (JCBarChartFormat)dataObject.getChartFormat();
        double gap = Double.MAX_VALUE;
        int x = xaxis.toPixel(ser.getX(p), drawFront);
        // q only takes the values p-1 and p+1. gap becomes the smallest pixel distance to a
        // neighbour that is in range and is not a hole.
        for (int q = p - 1; q <= p + 1; q += 2)
            {
            double xv = ser.getX(q);
            if (xv != holeValue && q >= ser.getFirstPoint() && q <= ser.getLastPoint())
                gap = Math.min(gap, Math.abs(xaxis.toPixel(xv, drawFront) - x));
            }
        // A lone point, or neighbours at the same pixel, fall back to an even share of the axis.
        // For example, an axis 400 pixels long with points 0..6 gives 400 / 8 = 50.
        if (gap == Double.MAX_VALUE || gap == 0)
            gap = Math.max(1, xaxis.pixelLength() / Math.max(1, ser.getLastPoint() - ser.getFirstPoint() + 2));
        // A cluster width of 80 percent of a 50-pixel gap gives 40 pixels.
        return Math.max(1, (int)(gap * fmt.getClusterWidth() / 100.0));
    }

    /** The bar under p, or else the nearest one, with its pixel distance. */
    public JCDataIndex pick(Point pt, int how)
    {
        if (chartArea == null || seriesList == null)
            return null;
        if (bars == null && xaxis != null && yaxis != null)
            layoutBars();
        if (bars == null)
            return null;
        Rectangle da = chartArea.getDrawingArea();
        // Bars are kept in drawing-area coordinates, so the point is first shifted by the area's
        // origin.
        int x = pt.x - da.x, y = pt.y - da.y;
        JCDataIndex best = null;
        double bestDist = Double.MAX_VALUE;
        for (int s = 0; s < bars.length; s++)
            {
            if (bars[s] == null)
                continue;
            for (int p = 0; p < bars[s].length; p++)
                {
                Rectangle r = bars[s][p];
                if (r == null)
                    continue;
                // dx and dy are zero inside the bar's extent in that direction, so a point inside
                // a bar is at distance 0.
                double dx = x < r.x ? r.x - x : (x > r.x + r.width ? x - r.x - r.width : 0);
                double dy = y < r.y ? r.y - y : (y > r.y + r.height ? y - r.y - r.height : 0);
                // how 1 measures only along the cluster direction, how 2 only along the value
                // direction, and any other value uses the straight-line distance. inverted swaps
                // which of dx and dy each mode uses.
                double d = how == 1 ? (inverted ? dy : dx) : (how == 2 ? (inverted ? dx : dy) : Math.hypot(dx, dy));
                if (d < bestDist)
                    {
                    bestDist = d;
                    best = new JCDataIndex(p, (ChartDataViewSeries)seriesList.get(s), s);
                    }
                }
            }
        if (best != null)
            best.distance = (int)bestDist;
        return best;
    }

    /** The middle of the top (value end) of a bar. */
    public Point unpick(int point, int series)
    {
        if (bars == null && xaxis != null && yaxis != null && seriesList != null)
            layoutBars();
        if (bars == null || series < 0 || series >= bars.length || bars[series] == null
            || point < 0 || point >= bars[series].length || bars[series][point] == null)
            return null;
        Rectangle r = bars[series][point];
        // Always the middle of the top edge, or of the right edge on inverted charts, whatever the
        // bar's sign.
        return inverted ? new Point(r.x + r.width, r.y + r.height / 2) : new Point(r.x + r.width / 2, r.y);
    }
}
