/*
 * Holds one chart's labels in insertion order and draws them in that order, so a later label
 * paints over an earlier one. Adding a label sets its parent chart and removing it clears that
 * link, and both repaint. For each label, draw first asks place() for a pixel position in the
 * chart area's drawing area. It then adds the label's offset, shifts by the label's size according
 * to its anchor, optionally draws a connecting line, and finally paints the label's component.
 */
package com.klg.jclass.chart;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Keeps the chart labels of a chart and draws them at their places in the chart area.
 */
public class JCChartLabelManager implements Serializable
{
    protected JCChart chart;
    protected List labels = new ArrayList();

    public JCChartLabelManager(JCChart chart)
    { this.chart = chart; }

    public List getChartLabels()
    { return labels; }

    public void addChartLabel(JCChartLabel l)
    {
        // Null and already-held labels are ignored, so a label is kept, parented and drawn only
        // once.
        if (l == null || labels.contains(l))
            return;
        labels.add(l);
        l.setParentChart(chart);
        chart.repaint();
    }

    public void removeChartLabel(JCChartLabel l)
    {
        // The parent link is cleared only when the label was actually held; a label not in the
        // list keeps its parent.
        if (labels.remove(l))
            {
            l.setParentChart(null);
            chart.repaint();
            }
    }

    /**
     * The place of a label in the chart area's drawing area pixels, or null when it has none:
     * a pixel of the chart, a data coordinate of its view, or a data point.
     */
    Point place(JCChartLabel l)
    {
        switch (l.getAttachMethod())
            {
            case JCChartLabel.ATTACH_COORD:
                {
                // the coordinate is a pixel of the chart
                java.awt.Rectangle r = chart.getChartArea().getDrawingArea();
                Point p = new Point(l.getCoord());
                // The coordinate is measured from the chart's corner, so the chart area's origin
                // and its drawing area's origin are both subtracted. Example: chart area at (10,
                // 20), drawing area at (5, 5), coord (100, 100) gives (85, 75).
                p.translate(-chart.getChartArea().getX() - r.x, -chart.getChartArea().getY() - r.y);
                return p;
                }
            case JCChartLabel.ATTACH_DATACOORD:
                {
                ChartDataView v = l.getDataView();
                if (v == null || v.getXAxis() == null || v.getYAxis() == null)
                    return null;
                int x = v.getXAxis().toPixel(l.getDataCoord().getX());
                int y = v.getYAxis().toPixel(l.getDataCoord().getY());
                // An inverted view swaps the pixels, so the x axis value becomes the vertical
                // position.
                return v.isInverted() ? new Point(y, x) : new Point(x, y);
                }
            case JCChartLabel.ATTACH_DATAINDEX:
                {
                JCDataIndex d = l.getDataIndex();
                if (d == null || d.getDataView() == null || d.getSeries() == null)
                    return null;
                // The series is passed as its index within the view's series list.
                return d.getDataView().unpick(d.point, d.getDataView().getSeries().indexOf(d.getSeries()));
                }
            default:
                return null;
            }
    }

    /** Draw the labels that are not dwell labels (graphics at the drawing area). */
    void draw(Graphics g)
    {
        for (int i = 0; i < labels.size(); i++)
            {
            JCChartLabel l = (JCChartLabel)labels.get(i);
            JComponent c = l.getComponent();
            Point p = place(l);
            // Dwell labels, labels without a place and hidden components are skipped here.
            if (p == null || c == null || l.isDwellLabel() || !c.isVisible())
                continue;
            Dimension d = c.getPreferredSize();
            int x = p.x + l.getOffset().x;
            int y = p.y + l.getOffset().y;
            // The anchor says where the label sits relative to its offset point. Example: a 40x20
            // label at (100, 50) with WEST gives x 60 and y 40, so the label ends at the point and
            // is centred on it vertically. AUTO, NORTH and any other value fall to the default,
            // which centres the label above the point.
            switch (l.getAnchor())
                {
                case JCChartLabel.WEST: x -= d.width; y -= d.height / 2; break;
                case JCChartLabel.EAST: y -= d.height / 2; break;
                case JCChartLabel.SOUTH: x -= d.width / 2; break;
                case JCChartLabel.CENTER: x -= d.width / 2; y -= d.height / 2; break;
                case JCChartLabel.NORTHWEST: x -= d.width; y -= d.height; break;
                case JCChartLabel.SOUTHWEST: x -= d.width; break;
                case JCChartLabel.SOUTHEAST: break;
                case JCChartLabel.NORTHEAST: y -= d.height; break;
                default: x -= d.width / 2; y -= d.height; break;
                }
            if (l.isConnected())
                {
                g.setColor(chart.getForeground());
                // The line runs from the unshifted place to the label's centre.
                g.drawLine(p.x, p.y, x + d.width / 2, y + d.height / 2);
                }
            c.setSize(d);
            // The graphics is translated and clipped to the label's box, so the component paints
            // at its own origin.
            Graphics lg = g.create(x, y, d.width, d.height);
            c.paint(lg);
            lg.dispose();
            }
    }
}
