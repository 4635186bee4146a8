package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A set of series read from one data source, drawn in one chart type against an x and a y axis.
 * The view holds the data and the settings; its ChartDraw (chosen by chart type) does the drawing
 * and picking.
 */
public class ChartDataView extends TrackChange implements Serializable
{
    /**
     * These values index chartFormats (13 slots), and setChartType accepts only PLOT through
     * STACKING_AREA.
     */
    public static final int PLOT = 0;
    public static final int SCATTER_PLOT = 1;
    public static final int POLAR = 2;
    public static final int RADAR = 3;
    public static final int AREA_RADAR = 4;
    public static final int HILO = 5;
    public static final int HILO_OPEN_CLOSE = 6;
    public static final int CANDLE = 7;
    public static final int AREA = 8;
    public static final int BAR = 9;
    public static final int STACKING_BAR = 10;
    public static final int PIE = 11;
    public static final int STACKING_AREA = 12;

    /**
     * This counter is shared by all views and only numbers the default names: the first view made
     * gets 1.
     */
    private static int viewNum = 0;

    protected JCChart parent = null;
    protected ChartDataModel dataSource = null;
    protected List series = new ArrayList();
    protected List pointLabels = null;
    protected String name = null;
    protected int chartType = PLOT;
    protected Object[] chartFormats = new Object[13];
    protected JCAxis xaxis = null;
    protected JCAxis yaxis = null;
    /**
     * By default Double.MAX_VALUE marks a hole; a point whose x or y equals holeValue is skipped
     * when drawing and bounding.
     */
    protected double holeValue = Double.MAX_VALUE;
    protected boolean visible = true;
    protected boolean visibleInLegend = true;
    protected boolean inverted = false;
    protected boolean autoLabel = false;
    protected boolean bufferPlotData = true;
    protected boolean fastUpdate = false;
    protected boolean drawFrontPlane = false;
    protected Color outlineColor = null;
    protected transient Object transientData = null;
    protected transient ChartDraw drawer = null;
    /** A drawer attached by setChartDraw stays whatever the chart type. */
    protected transient boolean customDrawer = false;
    protected transient boolean batched = false;

    public ChartDataView()
    {
        name = JCChartBundle.string("com.klg.jclass.chart.DataView") + " " + (++viewNum);
    }

    public ChartDataView(JCChart parent)
    {
        this();
        setParent(parent);
    }

    public JCChart getParent()
    { return parent; }

    /** Attach the view to a chart; a view without axes takes the chart area's first ones. */
    public void setParent(JCChart c)
    {
        // Axes already set are kept; only missing ones are taken from the new chart.
        parent = c;
        if (c != null && c.getChartArea() != null)
            {
            if (xaxis == null)
                xaxis = c.getChartArea().getXAxis(0);
            if (yaxis == null)
                yaxis = c.getChartArea().getYAxis(0);
            }
        // A type-chosen drawer is dropped so the next getChartDraw makes a fresh one.
        if (!customDrawer)
            drawer = null;
    }

    public String getName()
    { return name; }

    public void setName(String v)
    {
        name = v;
        changed(2);
    }

    // Data ---------------------------------------------------------------------------------

    public ChartDataModel getDataSource()
    { return dataSource; }

    /**
     * Take the data of the given source: one series per data series, keeping the styles of the
     * series already there. A null source empties the view.
     */
    public void setDataSource(ChartDataModel ds)
    {
        // Unregistering from the old source stops its changes from rereading into this view.
        if (dataSource instanceof ChartDataSupport)
            ((ChartDataSupport)dataSource).removeDataView(this);
        dataSource = ds;
        if (ds instanceof ChartDataSupport)
            ((ChartDataSupport)ds).addDataView(this);
        readDataSource();
    }

    /** Read the data source again (after its values changed). */
    public void readDataSource()
    {
        ChartDataModel ds = dataSource;
        int n = ds == null ? 0 : ds.getNumSeries();
        String[] labels = null;
        // Point labels come only from labelled sources and are cleared otherwise; the source name
        // replaces the view name only when it is non-empty.
        if (ds instanceof LabelledChartDataModel)
            {
            labels = ((LabelledChartDataModel)ds).getSeriesLabels();
            String[] pl = ((LabelledChartDataModel)ds).getPointLabels();
            // The labels are copied into a list so that changing the view's labels leaves the
            // source's array alone.
            pointLabels = pl == null ? null : new ArrayList(java.util.Arrays.asList(pl));
            String dn = ((LabelledChartDataModel)ds).getDataSourceName();
            if (dn != null && dn.length() > 0)
                name = dn;
            }
        else
            pointLabels = null;
        // A source without its own hole value keeps the view's current one.
        if (ds instanceof HoleValueChartDataModel)
            holeValue = ((HoleValueChartDataModel)ds).getHoleValue();
        // the view works on copies of the values unless the source asks to share its arrays
        boolean copy = !(ds instanceof com.klg.jclass.chart.data.BaseDataSource)
            || ((com.klg.jclass.chart.data.BaseDataSource)ds).getCloneArrays();
        // Extra series are dropped from the end, and the remaining ones are reused so their styles
        // survive a reread.
        while (series.size() > n)
            series.remove(series.size() - 1);
        for (int i = 0; i < n; i++)
            {
            ChartDataViewSeries s;
            if (i < series.size())
                s = (ChartDataViewSeries)series.get(i);
            else
                {
                s = new ChartDataViewSeries(this, i);
                series.add(s);
                }
            // The drawing order is reset to the series index on every read.
            s.setParent(this);
            s.setDrawingOrder(i);
            double[] xs = ds.getXSeries(i);
            double[] ys = ds.getYSeries(i);
            if (copy)
                {
                xs = xs == null ? null : xs.clone();
                ys = ys == null ? null : ys.clone();
                }
            s.setData(xs, ys);
            String l = (labels != null && i < labels.length) ? labels[i] : null;
            // An unlabelled series is named with the bundle's word and i + 1, so the first is
            // numbered 1.
            s.label = l != null ? l : JCChartBundle.string("com.klg.jclass.chart.Series") + " " + (i + 1);
            }
        // Transient data such as the pie layout came from the old values.
        transientData = null;
        makeAutoLabels();
        changed(2);
    }

    public List getSeries()
    { return series; }

    public ChartDataViewSeries getSeries(int i)
    {
        if (i < 0 || i >= series.size())
            return null;
        return (ChartDataViewSeries)series.get(i);
    }

    public int getNumSeries()
    { return series.size(); }

    /** How many series make one data item: 2 for hi-lo, 4 for hi-lo-open-close and candle. */
    public int getNumSeriesPerData()
    {
        switch (chartType)
            {
            case HILO: return 2;
            case HILO_OPEN_CLOSE:
            case CANDLE: return 4;
            default: return 1;
            }
    }

    /**
     * Without labels this returns a new empty list, so adding to it does not give the view any
     * labels.
     */
    public List getPointLabels()
    { return pointLabels == null ? new ArrayList() : pointLabels; }

    public void setPointLabels(List v)
    {
        pointLabels = v;
        changed(2);
    }

    public int getNumPointLabels()
    { return pointLabels == null ? 0 : pointLabels.size(); }

    public String getPointLabel(int i)
    {
        if (pointLabels == null || i < 0 || i >= pointLabels.size())
            return null;
        Object o = pointLabels.get(i);
        return o == null ? null : o.toString();
    }

    public double getHoleValue()
    { return holeValue; }

    public void setHoleValue(double v)
    {
        holeValue = v;
        changed(2);
    }

    // Range of points -------------------------------------------------------------------------

    /**
     * The first and last point over all series (x is the first, y the last), or null when the
     * view has no series.
     */
    public Point getFirstLast()
    {
        int[] fl = getFirstLastPoints(this);
        return fl == null ? null : new Point(fl[0], fl[1]);
    }

    /** The first and last point over the series of the view, or null without series. */
    public static int[] getFirstLastPoints(ChartDataView view)
    {
        if (view == null || view.series.size() == 0)
            return null;
        // The range covers all series, including hidden ones.
        int first = Integer.MAX_VALUE;
        int last = Integer.MIN_VALUE;
        for (int i = 0; i < view.series.size(); i++)
            {
            ChartDataViewSeries s = (ChartDataViewSeries)view.series.get(i);
            first = Math.min(first, s.getFirstPoint());
            last = Math.max(last, s.getLastPoint());
            }
        return new int[] {first, last};
    }

    // Chart type and format -------------------------------------------------------------

    public int getChartType()
    { return chartType; }

    public void setChartType(int v)
    {
        // An out-of-range or unchanged type is ignored and sends no change notice.
        if (v < PLOT || v > STACKING_AREA || v == chartType)
            return;
        chartType = v;
        if (!customDrawer)
            drawer = null;
        transientData = null;
        changed(2);
    }

    /** The format of the current chart type (null for plot and scatter plot). */
    public Object getChartFormat()
    { return getChartFormat(chartType); }

    /** The format the view uses when it shows the given chart type, made on first use. */
    public Object getChartFormat(int type)
    {
        if (type < 0 || type >= chartFormats.length)
            return null;
        // Polar, radar and area radar share one format object, as do the two area types and the
        // two bar types, so settings carry over when switching between them. Plot and scatter get
        // null.
        if (chartFormats[type] == null)
            {
            Object f = null;
            switch (type)
                {
                case POLAR:
                case RADAR:
                case AREA_RADAR:
                    f = new JCPolarRadarChartFormat(this);
                    chartFormats[POLAR] = chartFormats[RADAR] = chartFormats[AREA_RADAR] = f;
                    break;
                case HILO: f = new JCHiloChartFormat(this); break;
                case HILO_OPEN_CLOSE: f = new JCHLOCChartFormat(this); break;
                case CANDLE: f = new JCCandleChartFormat(this); break;
                case AREA:
                case STACKING_AREA:
                    f = new JCAreaChartFormat(this);
                    chartFormats[AREA] = chartFormats[STACKING_AREA] = f;
                    break;
                case BAR:
                case STACKING_BAR:
                    f = new JCBarChartFormat(this);
                    chartFormats[BAR] = chartFormats[STACKING_BAR] = f;
                    break;
                case PIE: f = new JCPieChartFormat(this); break;
                default: break;
                }
            chartFormats[type] = f;
            }
        return chartFormats[type];
    }

    /** The drawer for the current chart type. */
    public ChartDraw getChartDraw()
    {
        if (drawer == null)
            {
            switch (chartType)
                {
                case POLAR: drawer = new PolarChartDraw(); break;
                case RADAR: drawer = new RadarChartDraw(); break;
                case AREA_RADAR: drawer = new AreaRadarChartDraw(); break;
                case HILO: drawer = new FastHiloChartDraw(); break;
                case HILO_OPEN_CLOSE: drawer = new HLOCChartDraw(); break;
                case CANDLE: drawer = new FastCandleChartDraw(); break;
                case AREA:
                case STACKING_AREA: drawer = new AreaChartDraw(); break;
                case BAR:
                case STACKING_BAR: drawer = new BarChartDraw(); break;
                case PIE: drawer = new PieChartDraw(); break;
                default: drawer = new ChartDraw(); break;
                }
            }
        // These are refreshed on every call, so a kept or custom drawer always sees this view and
        // the current chart area.
        drawer.dataObject = this;
        drawer.chartArea = parent == null ? null : parent.getChartArea();
        return drawer;
    }

    /** Draw the view with the given drawer instead of the chart type's own. */
    public void setChartDraw(ChartDraw d)
    {
        drawer = d;
        // Passing null returns to the drawer chosen by chart type.
        customDrawer = d != null;
        if (d != null)
            d.dataObject = this;
        changed(2);
    }

    // Axes -----------------------------------------------------------------------------------

    public JCAxis getXAxis()
    { return xaxis; }

    public void setXAxis(JCAxis a)
    {
        xaxis = a;
        changed(2);
    }

    public JCAxis getYAxis()
    { return yaxis; }

    public void setYAxis(JCAxis a)
    {
        yaxis = a;
        changed(2);
    }

    /** The range the x axis shows now. */
    public MinMax getXLimits()
    { return xaxis == null ? new MinMax(0, 0) : new MinMax(xaxis.min.value, xaxis.max.value); }

    /** The range the y axis shows now. */
    public MinMax getYLimits()
    { return yaxis == null ? new MinMax(0, 0) : new MinMax(yaxis.min.value, yaxis.max.value); }

    /** Widen the given limits so they hold all the data of the view. */
    public void getDataBounds(MinMax xlim, MinMax ylim)
    {
        MinMax x = new MinMax();
        MinMax y = new MinMax();
        calcDataBounds(x, y);
        // Only a bound that received a value (min <= max) widens the caller's limits.
        if (x.min <= x.max)
            xlim.union(x);
        if (y.min <= y.max)
            ylim.union(y);
    }

    /**
     * The data bounds of the included series as the axes must show them: stacked types sum
     * their series, 100 percent formats span 0 to 100, bars include their base of 0.
     */
    void calcDataBounds(MinMax x, MinMax y)
    {
        boolean xlog = xaxis != null && xaxis.isLogarithmic();
        boolean ylog = yaxis != null && yaxis.isLogarithmic();
        boolean stacked = chartType == STACKING_BAR || chartType == STACKING_AREA;
        boolean percent = (chartType == STACKING_BAR && ((JCBarChartFormat)getChartFormat()).is100Percent())
            || (chartType == STACKING_AREA && ((JCAreaChartFormat)getChartFormat()).is100Percent());
        int[] fl = getFirstLastPoints(this);
        if (fl == null)
            return;
        double[] pos = null;
        double[] neg = null;
        // The stacking sums are indexed by point minus the first point over all series.
        if (stacked && fl[1] >= fl[0])
            {
            pos = new double[fl[1] - fl[0] + 1];
            neg = new double[pos.length];
            }
        for (int i = 0; i < series.size(); i++)
            {
            ChartDataViewSeries s = (ChartDataViewSeries)series.get(i);
            // Bounds follow isIncluded, not isVisible.
            if (!s.isIncluded())
                continue;
            for (int p = s.getFirstPoint(); p <= s.getLastPoint(); p++)
                {
                double xv = s.getX(p);
                double yv = s.getY(p);
                if (xv == holeValue || yv == holeValue)
                    continue;
                // x is bounded by each value even when y is stacked.
                x.setMinMax(xv, holeValue, xlog);
                if (pos != null)
                    {
                    int k = p - fl[0];
                    if (k >= 0 && k < pos.length)
                        {
                        // Values 5, 3 and -2 at one point give pos 8 and neg -2, so y spans at
                        // least -2..8.
                        if (yv >= 0) pos[k] += yv; else neg[k] += yv;
                        }
                    }
                else
                    y.setMinMax(yv, holeValue, ylog);
                }
            }
        if (pos != null)
            {
            if (percent)
                {
                // A 100 percent stack always spans 0 to 100, whatever the data.
                y.setMinMax(0.0, holeValue);
                y.setMinMax(100.0, holeValue);
                }
            else
                for (int k = 0; k < pos.length; k++)
                    {
                    // Points without values add 0 here, so a stacked range always includes 0.
                    y.setMinMax(pos[k], holeValue, ylog);
                    y.setMinMax(neg[k], holeValue, ylog);
                    }
            }
        // Bars and plain areas include their base of 0, except on a log axis or when there is no
        // data.
        if ((chartType == BAR || chartType == STACKING_BAR || chartType == AREA) && !ylog && y.min <= y.max)
            y.setMinMax(0.0, holeValue);
    }

    // Settings -------------------------------------------------------------------------------

    public boolean isVisible() { return visible; }
    public void setVisible(boolean v) { visible = v; changed(2); }
    public boolean isVisibleInLegend() { return visibleInLegend; }
    public void setVisibleInLegend(boolean v) { visibleInLegend = v; changed(2); }

    /** Inverted views draw the x axis vertically and the y axis horizontally. */
    public boolean isInverted() { return inverted; }

    public void setInverted(boolean v)
    {
        inverted = v;
        // Inverting also turns the axes: x becomes vertical and y horizontal.
        if (xaxis != null)
            xaxis.setVertical(v);
        if (yaxis != null)
            yaxis.setVertical(!v);
        changed(2);
    }

    public boolean getAutoLabel() { return autoLabel; }
    public void setAutoLabel(boolean v) { autoLabel = v; makeAutoLabels(); changed(2); }

    /** the chart labels made for the points while autoLabel is on */
    protected List autoLabels = new ArrayList();

    /** While autoLabel is on, the chart has a label with its series' label at each point. */
    protected void makeAutoLabels()
    {
        // The old labels are removed first, so toggling or rereading never duplicates them.
        for (int i = 0; parent != null && i < autoLabels.size(); i++)
            parent.removeChartLabel((JCChartLabel)autoLabels.get(i));
        autoLabels.clear();
        for (int i = 0; autoLabel && parent != null && i < series.size(); i++)
            {
            ChartDataViewSeries s = (ChartDataViewSeries)series.get(i);
            // One label is made per point index below maxYIndex, each showing its series' label.
            for (int p = 0; p < s.maxYIndex(); p++)
                {
                JCChartLabel l = new JCChartLabel(s.getLabel(), new JCDataIndex(this, s, i, p));
                autoLabels.add(l);
                parent.addChartLabel(l);
                }
            }
    }
    public boolean getBufferPlotData() { return bufferPlotData; }
    /**
     * These settings use scope 1; according to setChanged, only scopes 2 and 8 lay the chart out
     * again.
     */
    public void setBufferPlotData(boolean v) { bufferPlotData = v; changed(1); }
    public boolean getFastUpdate() { return fastUpdate; }
    public void setFastUpdate(boolean v) { fastUpdate = v; changed(1); }
    public boolean getDrawFrontPlane() { return drawFrontPlane; }
    public void setDrawFrontPlane(boolean v) { drawFrontPlane = v; changed(1); }
    public Color getOutlineColor() { return outlineColor; }
    public void setOutlineColor(Color v) { outlineColor = v; changed(1); }

    /** Data a drawer derives from the view and keeps between paints (the pie layout). */
    public Object getTransientData() { return transientData; }
    /**
     * This sends no change notice.
     */
    public void setTransientData(Object v) { transientData = v; }

    /** Let the drawer derive its transient data (pie slices) from the current data. */
    public void calcTransientData()
    {
        // Without a parent nothing is computed and the transient data stays as it is.
        if (parent == null)
            return;
        getChartDraw().calcTransientData();
    }

    // Drawing ----------------------------------------------------------------------------------

    /** Draw the view's data; the graphics are translated to the chart area's drawing area. */
    public void draw(Graphics g)
    {
        if (!visible || parent == null || series.size() == 0 || xaxis == null || yaxis == null)
            return;
        ChartDraw d = getChartDraw();
        // The drawer recalculates before every draw, pick and unpick.
        d.recalc();
        d.draw(g);
    }

    /** The point of this view nearest to p (chart area coordinates). */
    public JCDataIndex pick(Point p, int how)
    {
        if (!visible || parent == null || series.size() == 0)
            return null;
        ChartDraw d = getChartDraw();
        d.recalc();
        return d.pick(p, how);
    }

    /** The pixel position of a point, or null when it is not drawn. */
    public Point unpick(int point, int s)
    {
        if (parent == null || s < 0 || s >= series.size())
            return null;
        ChartDraw d = getChartDraw();
        d.recalc();
        return d.unpick(point, s);
    }

    /**
     * The data value at a pixel of the chart (chart coordinates); null outside the chart area or
     * without axes.
     */
    public JCDataCoord map(int x, int y)
    {
        if (parent == null || xaxis == null || yaxis == null)
            return null;
        JCChartArea ca = parent.getChartArea();
        java.awt.Rectangle da = ca.getDrawingArea();
        // The chart area position and the drawing area offset are taken off. With the chart area
        // at 10,20 and the drawing area at 5,5, pixel 40,60 becomes 25,35.
        int px = x - ca.getX() - da.x;
        int py = y - ca.getY() - da.y;
        // The edges count as inside.
        if (px < 0 || py < 0 || px > da.width || py > da.height)
            return null;
        // A vertical x axis means the view is inverted, so the vertical pixel gives the x value.
        if (xaxis.vertical)
            return new JCDataCoord(xaxis.toData(py), yaxis.toData(px));
        return new JCDataCoord(xaxis.toData(px), yaxis.toData(py));
    }

    /** The pixel of the chart (chart coordinates) where a data value is drawn, or null. */
    public Point unmap(double x, double y)
    {
        if (parent == null || xaxis == null || yaxis == null)
            return null;
        JCChartArea ca = parent.getChartArea();
        java.awt.Rectangle da = ca.getDrawingArea();
        int px = xaxis.toPixel(x);
        int py = yaxis.toPixel(y);
        if (xaxis.vertical)
            return new Point(py + ca.getX() + da.x, px + ca.getY() + da.y);
        return new Point(px + ca.getX() + da.x, py + ca.getY() + da.y);
    }

    /** While batched, changes of the view are not shown; ending the batch shows them at once. */
    public void setBatched(boolean v)
    {
        // Setting the same value again does nothing; ending a batch sends one scope 2 change.
        if (batched == v)
            return;
        batched = v;
        if (!v)
            changed(2);
    }

    void seriesChanged()
    {
        changed(1);
    }

    void changed(int scope)
    {
        // Every change drops the derived transient data.
        transientData = null;
        setChanged(true, scope);
    }

    /** Marking the view changed also has its chart redrawn (laid out again for scope 2 or 8). */
    public void setChanged(boolean c, int s)
    {
        super.setChanged(c, s);
        // While batched the view is still marked changed, but the chart is not told.
        if (c && parent != null && !batched)
            parent.dataChanged(this, s);
    }

    public String toString()
    { return name; }
}
