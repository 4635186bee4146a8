package com.klg.jclass.chart;

import java.awt.Point;
import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A text label placed on a chart: at a pixel position (attach method 1), at a data coordinate
 * (2) or at a data point (3), offset by a number of pixels and optionally connected to its place
 * by a line. A dwell label shows only while the mouse rests on its place.
 */
public class JCChartLabel extends TrackChange implements Serializable
{
    /**
     * The label manager gives a place only for methods 1 to 3. With ATTACH_NONE the label has no
     * place and is not drawn.
     */
    public static final int ATTACH_NONE = 0;
    public static final int ATTACH_COORD = 1;
    public static final int ATTACH_DATACOORD = 2;
    public static final int ATTACH_DATAINDEX = 3;

    /** Anchors: where the label sits relative to its place (as the legend's compass values). */
    public static final int AUTO = 0;
    /**
     * The values combine as bits. East is 1 and west is 2, north 16 and south 32, so NORTHEAST =
     * NORTH | EAST = 17. CENTER is 64.
     */
    public static final int EAST = 1;
    public static final int WEST = 2;
    public static final int NORTH = 16;
    public static final int NORTHEAST = 17;
    public static final int NORTHWEST = 18;
    public static final int SOUTH = 32;
    public static final int SOUTHEAST = 33;
    public static final int SOUTHWEST = 34;
    public static final int CENTER = 64;

    protected JComponent component;
    protected int anchor = AUTO;
    protected int attachMethod = ATTACH_NONE;
    protected Point coord = new Point(0, 0);
    protected Point offset = new Point(0, 0);
    protected boolean connected = false;
    protected boolean dwellLabel = false;
    protected JCDataCoord dataCoord = new JCDataCoord(0.0, 0.0);
    protected JCDataIndex dataIndex = null;
    protected ChartDataView dataView = null;
    protected JCChart parentChart = null;

    public JCChartLabel()
    {
        this("");
    }

    public JCChartLabel(String text)
    {
        // The label is not opaque, so the chart shows around its text.
        JLabel l = new JLabel(text);
        l.setOpaque(false);
        component = l;
    }

    public JCChartLabel(String text, JCDataIndex di)
    {
        this(text);
        setDataIndex(di);
        // The attach method is set after setDataIndex. Only the index setter reports a change, and
        // no chart is attached yet.
        attachMethod = ATTACH_DATAINDEX;
    }

    public JComponent getComponent() { return component; }
    public void setComponent(JComponent c) { component = c; changed(); }

    public void setText(String t)
    {
        // Text can only be set on a JLabel component. With any other component, only the change is
        // reported.
        if (component instanceof JLabel)
            ((JLabel)component).setText(t);
        changed();
    }

    public int getAnchor() { return anchor; }
    public void setAnchor(int v) { anchor = v; changed(); }
    public int getAttachMethod() { return attachMethod; }
    public void setAttachMethod(int v) { attachMethod = v; changed(); }
    public Point getCoord() { return coord; }
    /**
     * A null resets to (0, 0), so getCoord never returns null.
     */
    public void setCoord(Point p) { coord = p == null ? new Point(0, 0) : p; changed(); }
    public Point getOffset() { return offset; }
    public void setOffset(Point p) { offset = p == null ? new Point(0, 0) : p; changed(); }
    public boolean isConnected() { return connected; }
    public void setConnected(boolean v) { connected = v; changed(); }
    public boolean isDwellLabel() { return dwellLabel; }
    public void setDwellLabel(boolean v) { dwellLabel = v; changed(); }
    public JCDataCoord getDataCoord() { return dataCoord; }
    public void setDataCoord(JCDataCoord c) { dataCoord = c == null ? new JCDataCoord(0, 0) : c; changed(); }
    public JCDataIndex getDataIndex() { return dataIndex; }

    public void setDataIndex(JCDataIndex d)
    {
        dataIndex = d;
        // An index without a view, or a null index, keeps the view already set.
        if (d != null && d.getDataView() != null)
            dataView = d.getDataView();
        changed();
    }

    /** The view whose axes place a data attached label (the chart's first view by default). */
    public ChartDataView getDataView()
    {
        // View 0 is used only while no view has been set and the label is on a chart.
        if (dataView == null && parentChart != null)
            return parentChart.getDataView(0);
        return dataView;
    }

    public JCChart getParentChart() { return parentChart; }

    void setParentChart(JCChart c) { parentChart = c; }

    void changed()
    {
        setChanged(true, 1);
    }

    /** A change of the label repaints its chart. */
    public void setChanged(boolean c, int s)
    {
        // Only a change marked true repaints, and only when the label is on a chart.
        super.setChanged(c, s);
        if (c && parentChart != null)
            parentChart.repaint();
    }
}
