/*
 * Draws financial hi-lo-open-close points by taking the view's series in groups of four: high,
 * low, open, close. draw walks each group and each point both the high and low series hold,
 * drawing a line between the clipped high and low pixels. It then hands the open and close series
 * to drawTick, which adds a short tick at each value's pixel. The shared inverted flag decides
 * whether the bars stand vertically or lie across the plot.
 */
package com.klg.jclass.chart;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * Draws hi-lo-open-close views: series are taken in fours (high, low, open, close); each point
 * is a line from high to low with a tick for the open value on the left and for the close value
 * on the right, as the view's JCHLOCChartFormat says.
 */
public class HLOCChartDraw extends ChartDraw
{
    public void draw(Graphics g)
    {
        if (seriesList == null || xaxis == null || yaxis == null)
            return;
        JCHLOCChartFormat fmt = (JCHLOCChartFormat)dataObject.getChartFormat();
        MinMax xlim = dataObject.getXLimits();
        MinMax ylim = dataObject.getYLimits();
        PlotPoint[] pts = { new PlotPoint(), new PlotPoint() };
        Graphics2D g2 = (Graphics2D)g;
        // Only complete groups are drawn, so with 7 series only series 0 to 3 are used and the
        // last three are ignored.
        for (int d = 0; d + 3 < seriesList.size(); d += 4)
            {
            ChartDataViewSeries hi = (ChartDataViewSeries)seriesList.get(d);
            ChartDataViewSeries lo = (ChartDataViewSeries)seriesList.get(d + 1);
            ChartDataViewSeries op = (ChartDataViewSeries)seriesList.get(d + 2);
            ChartDataViewSeries cl = (ChartDataViewSeries)seriesList.get(d + 3);
            if (!hi.isVisible() || !lo.isVisible())
                continue;
            JCLineStyle ls = hi.getStyle().getLineStyle();
            // A group whose style declines to set up the graphics is skipped whole, so
            // resetGraphics runs only for groups that were set up.
            if (!ls.updateGraphics(g))
                continue;
            int tick = fmt.getTickSize(d / 4);
            int last = Math.min(hi.getLastPoint(), lo.getLastPoint());
            // The range is the overlap of the high and low series, e.g. points 2..9 and 0..7 give
            // 2..7.
            for (int p = Math.max(hi.getFirstPoint(), lo.getFirstPoint()); p <= last; p++)
                {
                financialClip(hi.getX(p), hi.getY(p), lo.getX(p), lo.getY(p), xlim, ylim, pts, inverted, false);
                // pts holds the clipped pixel ends of the hi-lo line; the point is skipped unless
                // both ends are valid.
                if (!pts[0].valid || !pts[1].valid)
                    continue;
                g2.draw(new Line2D.Double(pts[0].px, pts[0].py, pts[1].px, pts[1].py));
                // With tick 5 the open tick spans -5..0 (left) and the close tick 0..5 (right); in
                // full-width mode both span -5..5.
                drawTick(g2, fmt.isShowingOpen(), op, p, -tick, fmt.isOpenCloseFullWidth() ? tick : 0);
                drawTick(g2, fmt.isShowingClose(), cl, p, fmt.isOpenCloseFullWidth() ? -tick : 0, tick);
                }
            ls.resetGraphics(g);
            }
    }

    private void drawTick(Graphics2D g2, boolean show, ChartDataViewSeries s, int p, int from, int to)
    {
        if (!show || !s.isVisible())
            return;
        java.awt.Point c = toPixel(s.getX(p), s.getY(p));
        if (c == null)
            return;
        // When inverted the offsets run along y and are subtracted, so the negative open offset
        // lands below the point.
        if (inverted)
            g2.draw(new Line2D.Double(c.x, c.y - from, c.x, c.y - to));
        else
            g2.draw(new Line2D.Double(c.x + from, c.y, c.x + to, c.y));
    }
}
