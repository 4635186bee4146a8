package com.klg.jclass.chart;

import com.klg.jclass.util.legend.JCLegend;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A 2D chart component: a header and footer, a legend, and a chart area that draws one or more
 * data views against its axes. The chart is guarded by the licence check of Redir: without a
 * valid licence it paints Redir's messages where the chart would be, after doing its layout.
 */
public class JCChart extends JComponent implements MouseListener, MouseMotionListener, Serializable
{
    public static final int PLOT = ChartDataView.PLOT;
    public static final int BAR = ChartDataView.BAR;

    /** The font a new chart starts with (one object, so saving finds it unchanged). */
    static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 11);

    protected JCChartArea chartArea;
    protected JComponent header;
    protected JComponent footer;
    protected JCLegend legend;
    protected JCChartLegendManager legendManager;
    protected List dataViews = new ArrayList();
    protected JCChartLabelManager labelManager;
    protected Vector triggers = new Vector();
    protected transient Vector pickListeners = new Vector();
    protected boolean batched = false;
    /** The point being dragged by an edit, and the drawer showing it. */
    protected transient JCDataIndex editing = null;
    protected transient ChartDraw editDraw = null;
    protected boolean warningDialog = true;
    /** The customizer frame opened for this chart, if any. */
    public transient Object customizer = null;

    public JCChart()
    {
        this(PLOT);
    }

    /** A chart with one (empty) data view of the given chart type. */
    public JCChart(int chartType)
    {
        setLayout(new ChartLayout());
        setBackground(Color.white);
        setForeground(Color.black);
        setFont(DEFAULT_FONT);
        labelManager = new JCChartLabelManager(this);

        header = new JLabel("", SwingConstants.CENTER);
        header.setVisible(false);
        footer = new JLabel("", SwingConstants.CENTER);
        footer.setVisible(false);
        chartArea = new JCChartArea();
        add(header);
        add(footer);
        add(chartArea);
        chartArea.attach(this);

        legend = new JCLegend();
        legendManager = new JCChartLegendManager(this);
        legend.setLegendPopulator(legendManager);
        legend.setLegendRenderer(legendManager);
        legend.setVisible(false);
        add(legend);

        ChartDataView v = new ChartDataView(this);
        v.setChartType(chartType);
        dataViews.add(v);

        setPreferredSize(new Dimension(400, 300));
        setTrigger(0, new EventTrigger(0, EventTrigger.PICK));
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    // Parts --------------------------------------------------------------------------------

    public JCChartArea getChartArea()
    { return chartArea; }

    public JComponent getHeader()
    { return header; }

    public JComponent getFooter()
    { return footer; }

    public JCLegend getLegend()
    { return legend; }

    public JCChartLabelManager getChartLabelManager()
    { return labelManager; }

    public void addChartLabel(JCChartLabel l)
    { labelManager.addChartLabel(l); }

    public void removeChartLabel(JCChartLabel l)
    { labelManager.removeChartLabel(l); }

    public List getChartLabels()
    { return labelManager.getChartLabels(); }

    // Data views ------------------------------------------------------------------------------

    /** The data views, in drawing order. */
    public List getDataView()
    { return dataViews; }

    /** The data views as they were added, which the legend lists. */
    public List getOriginalDataView()
    { return dataViews; }

    /** The data view at index i, or null. */
    public ChartDataView getDataView(int i)
    { return i >= 0 && i < dataViews.size() ? (ChartDataView)dataViews.get(i) : null; }

    /** Put a data view at index i (appended when i is past the end). */
    public void setDataView(int i, ChartDataView v)
    {
        if (v == null || i < 0)
            return;
        v.setParent(this);
        if (i < dataViews.size())
            dataViews.set(i, v);
        else
            dataViews.add(v);
        dataChanged(v, 2);
    }

    public void addDataView(ChartDataView v)
    { setDataView(dataViews.size(), v); }

    /** A new data view put at index i (in place of the view there, or appended), returned. */
    public ChartDataView addDataView(int i)
    {
        ChartDataView v = new ChartDataView();
        setDataView(i, v);
        return v;
    }

    /** The first data view drawn against the given axis, or null. */
    public ChartDataView findData(JCAxis a)
    {
        for (int i = 0; i < dataViews.size(); i++)
            {
            ChartDataView v = (ChartDataView)dataViews.get(i);
            if (v.getXAxis() == a || v.getYAxis() == a)
                return v;
            }
        return null;
    }

    /**
     * Have the chart drawn again: scope 1 repaints, scopes 2 (size, look, data) and 8 (position)
     * lay the chart out again first.
     */
    public void setChanged(boolean changed, int scope)
    {
        if (changed)
            dataChanged(null, scope);
    }

    /** A view's data or settings changed: lay out the chart and the legend again. */
    void dataChanged(ChartDataView v, int scope)
    {
        if ((scope & (2 | 8)) != 0 && chartArea != null)
            chartArea.laidOut = false;
        if (batched)
            return;
        if (legend != null)
            legend.revalidate();
        revalidate();
        repaint();
    }

    // State --------------------------------------------------------------------------------

    public boolean isBatched()
    { return batched; }

    /** While batched, changes do not repaint; ending the batch lays out and repaints once. */
    public void setBatched(boolean v)
    {
        if (batched == v)
            return;
        batched = v;
        if (!v)
            {
            chartArea.laidOut = false;
            invalidate();
            chartArea.invalidate();
            if (legend != null)
                legend.revalidate();
            revalidate();
            repaint();
            }
    }

    public boolean isWarningDialog()
    { return warningDialog; }

    public EventTrigger getTrigger(int i)
    { return i >= 0 && i < triggers.size() ? (EventTrigger)triggers.elementAt(i) : null; }

    public void setTrigger(int i, EventTrigger t)
    {
        if (i < 0)
            return;
        while (triggers.size() <= i)
            triggers.addElement(null);
        triggers.setElementAt(t, i);
    }

    public int getNumTriggers()
    { return triggers.size(); }

    // Picking ------------------------------------------------------------------------------

    public void addPickListener(JCPickListener l)
    {
        if (pickListeners == null)
            pickListeners = new Vector();
        pickListeners.addElement(l);
    }

    /**
     * The data point nearest to p (chart coordinates) among the given view, or among all views
     * when view is null.
     */
    public JCDataIndex pick(Point p, ChartDataView view)
    {
        Point q = new Point(p.x - chartArea.getX(), p.y - chartArea.getY());
        JCDataIndex best = null;
        for (int i = 0; i < dataViews.size(); i++)
            {
            ChartDataView v = (ChartDataView)dataViews.get(i);
            if (view != null && v != view)
                continue;
            JCDataIndex d = v.pick(q, 0);
            if (d != null && (best == null || d.distance < best.distance))
                best = d;
            }
        return best;
    }

    /** The action of the trigger whose modifier keys are held in the event, or NONE. */
    int triggerAction(MouseEvent e)
    {
        int held = e.getModifiers() & (InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK
                                       | InputEvent.META_MASK | InputEvent.ALT_MASK);
        for (int i = 0; i < triggers.size(); i++)
            {
            EventTrigger t = (EventTrigger)triggers.elementAt(i);
            if (t != null && t.getModifiers() == held)
                return t.getAction();
            }
        return EventTrigger.NONE;
    }

    /**
     * A press with a pick trigger's keys picks the nearest point and tells the pick listeners; one
     * with an edit trigger's keys starts dragging the nearest point of an editable y axis.
     */
    public void mousePressed(MouseEvent e)
    {
        int action = triggerAction(e);
        if (action == EventTrigger.PICK)
            firePick(e.getPoint());
        else if (action == EventTrigger.EDIT)
            startEdit(e.getPoint());
        else if (action == EventTrigger.CUSTOMIZE)
            showCustomizer();
    }

    /** Open (or bring forward) the customizer frame editing this chart. */
    public void showCustomizer()
    {
        if (customizer instanceof java.awt.Frame && ((java.awt.Frame)customizer).isDisplayable())
            {
            ((java.awt.Frame)customizer).toFront();
            return;
            }
        com.klg.jclass.chart.customizer.ChartCustomizerFrame f =
            new com.klg.jclass.chart.customizer.ChartCustomizerFrame(
                com.klg.jclass.chart.customizer.TabbedPropertyPage.getPageTitle());
        com.klg.jclass.chart.customizer.TabbedPropertyPage page =
            new com.klg.jclass.chart.customizer.TabbedPropertyPage();
        page.init();
        f.getContentPane().add(page);
        f.setObject(this);
        f.pack();
        f.setVisible(true);
        customizer = f;
    }

    public void mouseReleased(MouseEvent e)
    {
        if (editing == null)
            return;
        JCDataIndex d = editing;
        editing = null;
        int pixel = editDraw.endEdit(d, e.getX() - chartArea.getX(), e.getY() - chartArea.getY());
        if (pixel >= 0)
            d.getSeries().setY(d.getPoint(), d.getDataView().getYAxis().toData(pixel));
    }

    public void mouseClicked(MouseEvent e) {}

    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}

    public void mouseDragged(MouseEvent e)
    {
        if (editing != null)
            editDraw.showEdit(editing, e.getX() - chartArea.getX(), e.getY() - chartArea.getY());
    }

    /** Start dragging the point nearest to p, when its view's y axis is editable. */
    void startEdit(Point p)
    {
        JCDataIndex d = pick(p, null);
        if (d == null || d.getSeries() == null || d.getDataView() == null
            || d.getDataView().getYAxis() == null || !d.getDataView().getYAxis().isEditable())
            return;
        editDraw = d.getDataView().getChartDraw();
        editDraw.recalc();
        editDraw.startEdit(d);
        editing = d;
    }

    public void mouseMoved(MouseEvent e) {}

    void firePick(Point p)
    {
        if (pickListeners == null || pickListeners.size() == 0)
            return;
        JCPickEvent e = new JCPickEvent(this, pick(p, null));
        for (int i = 0; i < pickListeners.size(); i++)
            ((JCPickListener)pickListeners.elementAt(i)).pick(e);
    }

    // Painting -------------------------------------------------------------------------------

    /**
     * Without a licence only the chart itself paints (its children do not), so an opaque child
     * covering it (e.g. an opaque chart area with the header hidden) must not keep Swing from
     * painting it: the chart then paints its background and Redir's messages itself.
     */
    public void paint(Graphics g)
    {
        if (Redir.isValid())
            {
            super.paint(g);
            return;
            }
        if (getWidth() <= 0 || getHeight() <= 0)
            return;
        Graphics co = g.create();
        try
            {
            paintComponent(co);
            paintBorder(co);
            }
        finally
            {
            co.dispose();
            }
    }

    /** Without a licence a repaint of a child paints the chart (and its messages) instead. */
    protected boolean isPaintingOrigin()
    { return !Redir.isValid(); }

    protected void paintComponent(Graphics g)
    {
        if (isOpaque() && getBackground() != null)
            {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            }
        if (!Redir.isValid())
            {
            // the layout still runs; only the drawing is replaced by the licence messages
            boolean wasBatched = batched;
            batched = true;
            try
                {
                chartArea.layoutChart();
                }
            finally
                {
                batched = wasBatched;
                }
            paintLicenceMessages(g);
            }
    }

    protected void paintChildren(Graphics g)
    {
        if (Redir.isValid())
            {
            boolean wasBatched = batched;
            batched = true;
            try
                {
                if (!chartArea.laidOut || chartArea.getChanged())
                    chartArea.layoutChart();
                }
            finally
                {
                batched = wasBatched;
                }
            super.paintChildren(g);
            }
    }

    /** Paint the messages Redir gives in place of the chart. */
    void paintLicenceMessages(Graphics g)
    {
        String[] msgs = Redir.getLicenseExceptionMessage();
        g.setColor(getForeground() == null ? Color.black : getForeground());
        g.setFont(getFont());
        FontMetrics fm = g.getFontMetrics();
        int y = 10 + fm.getAscent();
        for (int i = 0; msgs != null && i < msgs.length; i++)
            {
            if (msgs[i] == null)
                continue;
            g.drawString(msgs[i], 10, y);
            y += fm.getHeight();
            }
    }

    /**
     * Header at the top, footer at the bottom, legend on its anchor side and the chart area in
     * the remaining space.
     */
    class ChartLayout implements LayoutManager, Serializable
    {
        public void addLayoutComponent(String name, Component comp) {}

        public void removeLayoutComponent(Component comp) {}

        public Dimension preferredLayoutSize(Container parent)
        { return new Dimension(400, 300); }

        public Dimension minimumLayoutSize(Container parent)
        { return new Dimension(50, 50); }

        public void layoutContainer(Container parent)
        {
            Insets in = getInsets();
            int x = in.left, y = in.top;
            int w = getWidth() - in.left - in.right;
            int h = getHeight() - in.top - in.bottom;
            if (header != null && header.isVisible())
                {
                int hh = header.getPreferredSize().height;
                header.setBounds(x, y, w, hh);
                y += hh;
                h -= hh;
                }
            if (footer != null && footer.isVisible())
                {
                int fh = footer.getPreferredSize().height;
                footer.setBounds(x, y + h - fh, w, fh);
                h -= fh;
                }
            if (legend != null && legend.isVisible())
                {
                Dimension d = legend.getPreferredSize();
                int lw = Math.min(d.width, w / 2);
                int lh = Math.min(d.height, h / 2);
                switch (legend.getAnchor())
                    {
                    case JCLegend.NORTH:
                        legend.setBounds(x + (w - lw) / 2, y, lw, lh);
                        y += lh;
                        h -= lh;
                        break;
                    case JCLegend.SOUTH:
                        legend.setBounds(x + (w - lw) / 2, y + h - lh, lw, lh);
                        h -= lh;
                        break;
                    case JCLegend.WEST:
                    case JCLegend.NORTHWEST:
                    case JCLegend.SOUTHWEST:
                        {
                        int ly = legend.getAnchor() == JCLegend.WEST ? y + (h - Math.min(d.height, h)) / 2
                            : (legend.getAnchor() == JCLegend.NORTHWEST ? y : y + h - Math.min(d.height, h));
                        legend.setBounds(x, ly, lw, Math.min(d.height, h));
                        x += lw;
                        w -= lw;
                        break;
                        }
                    default:
                        {
                        int ly = legend.getAnchor() == JCLegend.EAST ? y + (h - Math.min(d.height, h)) / 2
                            : (legend.getAnchor() == JCLegend.NORTHEAST ? y : y + h - Math.min(d.height, h));
                        legend.setBounds(x + w - lw, ly, lw, Math.min(d.height, h));
                        w -= lw;
                        break;
                        }
                    }
                }
            chartArea.setBounds(x, y, Math.max(0, w), Math.max(0, h));
        }
    }
}
