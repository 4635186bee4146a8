package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Locale;

/**
 * This class is used to pack together a variety of objects that need to be 
 * drawn and defined in the same area.
 */
public class ChartInteriorRegion extends TrackChange
    implements Drawable, Serializable
{
    // container for bounds and whether bounds
    // are default bounds that have not been modified
    protected Insets insets = new Insets(0,0,0,0);

    /**
     * Each bound starts as a default of 0; setBounds only overwrites bounds still marked default,
     * so an explicit setLeft/setTop/setWidth/setHeight survives later layout passes.
     */
    protected DerivedInt left   = new DerivedInt(0, true);
    protected DerivedInt top    = new DerivedInt(0, true);
    protected DerivedInt width  = new DerivedInt(0, true);
    protected DerivedInt height = new DerivedInt(0, true);

    protected Font  font       = null;
    protected String name       = null;
    protected Color foreground = null;
    protected Color background = null;

    protected JCChart parentChart = null;
    protected ChartRegion parentRegion = null;
    protected boolean visible = true;
    protected boolean updateParent = true;
    protected boolean dimIsDefaultChangedToTrue = false;
    protected boolean inUpdate = false;
    protected boolean needsRepaint = true;
    protected boolean transparent = true;

    private transient JCChartNumberFormat numberFormatter = null;
    protected boolean numberLocalization = true;
    protected boolean groupingUsed = false;

 /**
  * Construct a ChartInteriorRegion with no parent.
  */
    public ChartInteriorRegion(){}

 /**
  * Construct a ChartInteriorRegion with reference to a parent JCChart.
  * @param c The parent JCChart.
  */
    public ChartInteriorRegion(JCChart c)
    {
    setParentChart(c);
    }

 /**
  * Construct a ChartInteriorRegion with reference to a parent ChartRegion.
  * @param r The parent ChartRegion.
  */
    public ChartInteriorRegion(ChartRegion r)
    {
    setParentRegion(r);
    if(r != null)
        setParentChart((JCChart)r.getParent());
    }

 /**
  * Set the parent JCChart.
  * @param c The parent JCChart.
  */
    public void setParentChart(JCChart c)
    { parentChart = c; }

 /**
  * Return the parent JCChart.
  * @return The parent JCChart.
  */
    public JCChart getParentChart()
    { return parentChart; }

 /**
  * Set the parent ChartRegion.
  * @param r The parent ChartRegion.
  */
    public void setParentRegion(ChartRegion r)
    { parentRegion = r; }

 /**
  * Return the parent ChartRegion.
  * @return The parent ChartRegion.
  */
    public ChartRegion getParentRegion()
    { return parentRegion; }

    /**
     * A null font falls back to the parent chart's font, and to null when there is no parent
     * chart.
     */
    public Font getFont()
    {
        return
            font == null ? 
            (parentChart == null ? null : parentChart.getFont()) : 
            font;
    }

    public void setFont(Font f)
    {
        if (f == font)
            return;
        font = f;
        // A region with no width yet has not been laid out, so a font change then does not mark it
        // changed.
        if(getWidth() > 0)
            setChanged(true, 2);
    }

    public String getName()
    { return name; }

    public void setName(String n)
    {name=n;}

    /** 
     * Return the default foreground color. 
     * This value can be overridden by setForeground.
     */
    public Color getForeground()
    {
        return
            foreground == null ? 
            (parentChart == null ? null : parentChart.getForeground()) : 
            foreground;
    }

    /** Set the foreground color */
    public void setForeground(Color c)
    {
        if (c == foreground)
            return;
        foreground = c;
        setChanged(true, 2);
    }

    /** 
     * Return the default background color. 
     * This value can be overridden by setBackground.
     */
    public Color getBackground()
    {
        return
            background == null ? 
            (parentChart == null ? null : parentChart.getBackground()) : 
            background;
    }

    /** Set the background color */
    public void setBackground(Color c)
    {
        if (c == background)
            return;
        background = c;
        setChanged(true, 2);
    }

    /**
     * Return a boolean value indicating whether the region is visible.
     * @return A boolean value indicating whether the region is visible.
     */
    public boolean isVisible()
    { return visible; }

    /**
     * Set a boolean value indicating whether the region is visible.
     * @param v A boolean value indicating whether the region is visible.
     */
    public void setVisible(boolean v)
    {
        if(visible == v)
            return;
        visible = v;
        setChanged(true, 2);
    }

    public void recalc() {}

    /**
     * Layout entry point: only bounds still flagged default take the given values; user-set bounds
     * are left alone and no change is flagged here.
     */
    public void setBounds(int l, int t, int w, int h)
    {
    if(left.isDefault)
        left.value = l;

    if(top.isDefault)
        top.value = t;

    if(width.isDefault)
        width.value = w;

    if(height.isDefault)
        height.value = h;
    }

    public void setLocation(int x, int y)
    { setBounds(x, y, width.value, height.value); }

    /** 
     * Set the ChartInteriorRegion's width and height.
     * @param w The width of the ChartInteriorRegion. 
     * @param h The height of the ChartInteriorRegion. 
     */
    public void setSize(int w, int h)
    { setBounds(left.value, top.value, w+insets.left+insets.right,
                h+insets.top+insets.bottom); }

    public Dimension getSize()
    { return new Dimension(width.value, height.value); }

    /**
     * Set the top coordinate of the ChartInteriorRegion's bounding rectangle.
     * @param v The top coordinate of the ChartInteriorRegion relative 
     * to its parent.
     */
    public void setTop(int v)
    {
    // Setting the current value is a no-op, so an equal value does not clear the default flag.
    if (top.value == v)
        return;
    top.value = v;
    // An explicit position takes the coordinate out of automatic layout until
    // setTopIsDefault(true) is called.
    top.isDefault = false;
    // Position changes use scope 10, which includes bit 8, so updateParent invalidates and
    // relayouts the chart.
    setChanged(true, 10);
    }

    /**
     * Return the top coordinate of the ChartInteriorRegion's bounding rectangle.
     * @return The top coordinate of the ChartInteriorRegion relative 
     * to its parent.
     */
    public int getTop()
    { return top.value; }

    /**
     * Set whether the top coordinate uses the default value.
     */
    public void setTopIsDefault(boolean v)
    {
        if(top.isDefault == v)
            return;
        top.isDefault = v;
        // This records the last toggle only: setting any bound back to default raises the flag for
        // sizeChanged, and clearing any default clears it.
        dimIsDefaultChangedToTrue = v;
        setChanged(true, 10);
    }

    /**
     * Return a boolean value indicating whether the top coordinate
     * of the ChartInteriorRegion's bounding rectangle 
     * is the default value.
     * @return A boolean value indicating whether the top coordinate
     * of the ChartInteriorRegion's bounding rectangle 
     * is the default value.
     */
    public boolean getTopIsDefault()
    { return top.isDefault; }


    /**
     * Set the left coordinate of the ChartInteriorRegion's bounding rectangle.
     * @param v The left coordinate of the ChartInteriorRegion relative to 
     * its parent.
     */
    public void setLeft(int v)
    {
        if (left.value == v)
            return;
        left.value = v;
        left.isDefault = false;
        setChanged(true, 10);
    }

    /**
     * Return the left coordinate of the ChartInteriorRegion's bounding rectangle.
     * @return The left coordinate of the ChartInteriorRegion relative to 
     * its parent.
     */
    public int getLeft()
    { return left.value; }

    /**
     * Set whether the left coordinate uses the default value.
     */
    public void setLeftIsDefault(boolean v)
    {
    if(left.isDefault == v)
        return;
    left.isDefault = v;
    dimIsDefaultChangedToTrue = v;
    setChanged(true, 10);
    }

    /**
     * Return a boolean value indicating whether the left coordinate
     * of the ChartInteriorRegion's bounding rectangle 
     * is the default value.
     * @return A boolean value indicating whether the left coordinate
     * of the ChartInteriorRegion's bounding rectangle 
     * is the default value.
     */
    public boolean getLeftIsDefault()
    { return left.isDefault; }

    /**
     * Set the width of the ChartInteriorRegion.
     * @param v The width of the ChartInteriorRegion. 
     */
    public void setWidth(int v)
    {
        if (width.value == v)
            return;
        width.value = v;
        width.isDefault = false;
        // Size changes use scope 2, which updateParent also treats as needing a relayout.
        setChanged(true, 2);
    }

    /**
     * Return the width of the ChartInteriorRegion.
     * @return The width of the ChartInteriorRegion. 
     */
    public int getWidth()
    { return width.value; }

    /**
     * Set whether the width uses the default value.
     */
    public void setWidthIsDefault(boolean v)
    {
    if(width.isDefault == v)
        return;
    width.isDefault = v;
    dimIsDefaultChangedToTrue = v;
    setChanged(true, 2);
    }

    /**
     * Return a boolean value indicating whether the width of the
     * ChartInteriorRegion is the default value.
     * @return A boolean value indicating whether the width of the
     * ChartInteriorRegion is the default value.
     */
    public boolean getWidthIsDefault()
    { return width.isDefault; }

    /**
     * Set the height of the ChartInteriorRegion.
     * @param v The height of the ChartInteriorRegion. 
     */
    public void setHeight(int v)
    {
        if (height.value == v)
            return;
        height.value = v;
        height.isDefault = false;
        setChanged(true, 2);
    }

    /**
     * Return the height of the ChartInteriorRegion.
     * @return The height of the ChartInteriorRegion. 
     */
    public int getHeight()
    { return height.value; }

    /**
     * Set whether the height uses the default value.
     */
    public void setHeightIsDefault(boolean v)
    {
    if(height.isDefault == v)
        return;
    height.isDefault = v;
    dimIsDefaultChangedToTrue = v;
    setChanged(true, 2);
    }

    /**
     * Return a boolean value indicating whether the height of the
     * ChartInteriorRegion is the default value.
     * @return A boolean value indicating whether the height of the
     * ChartInteriorRegion is the default value.
     */
    public boolean getHeightIsDefault()
    { return height.isDefault; }

    // Number Formatting

    /**
     * Return the number formatter used to format values that
     * appear in the ChartInteriorRegion.
     */
    public JCChartNumberFormat getNumberFormatter()
    {
        // The formatter is transient and built on first use, so it is rebuilt after
        // deserialization.
        if (numberFormatter == null)
            numberFormatter = new JCChartNumberFormat(this);
        return numberFormatter;
    }

    public void setNumberLocalization(boolean v)
    {
        // Unlike the other setters this marks nothing changed, so the new setting shows only after
        // another change triggers a redraw.
        if (v == numberLocalization)
            return;
        numberLocalization = v;
    }

    public boolean getNumberLocalization()
    { return numberLocalization; }

    public boolean getGroupingUsed()
    { return groupingUsed; }

    public void setGroupingUsed(boolean v)
    {
        if (groupingUsed == v)
            return;
        groupingUsed = v;
        setChanged(true, 2);
    }  

    public void setNumberFormatterLocale(Locale loc)
    { 
        // set the numberformatter locale
        getNumberFormatter().setNumberFormatterLocale(loc);
        setChanged(true, 2);
    }

    // END Number Formatting

    // Drawable Stuff

    /**
     * Paint the ChartInteriorRegion with the given graphics context.
     * In particular, fill it with the background color. 
     * @param g The graphics context used to draw the object.
     */
    public void draw(Graphics g)
    {
        // Nothing is drawn when hidden, without a graphics context, or before the region is
        // attached to a chart.
        if (!visible)
            return;

        if (g == null)
            return;

        if (parentChart == null)
            return;

        if (!transparent)
        {
            // With no own or inherited background, the parent chart's background fills the region;
            // a transparent region skips filling entirely.
            if (getBackground() == null)
            {
                if (parentChart != null &&
                    parentChart.getBackground() != null)
                {
                    g.setColor(parentChart.getBackground());
                    g.fillRect(left.value, top.value, width.value, height.value);
                }
            }
            else
            {
                g.setColor(getBackground());
                g.fillRect(left.value, top.value, width.value, height.value);
            }
        }
    }

  /**
     * Sets the changed scope for this ChartInteriorRegion.
     * This recurses to the parent region if applied.
     * @param changed Boolean flag as to the state of changes 
     * @param s The change scope
     * @see TrackChange
     */
    public void setChanged(boolean changed, int s)
    {
    // Propagation to the parent region and TrackChange happens only when the changed state flips
    // or this scope is not yet recorded, so repeated identical changes do not bubble again.
    if (changed != getChanged() || !getChanged(s))
        {
        if (parentRegion != null)
            parentRegion.setChanged(changed, s, false);
        super.setChanged(changed, s);
        }

    // The chart is updated on every true change, even one already recorded, but clearing a change
    // never triggers a repaint.
    if (changed && parentChart != null)
        if (updateParent)
        {
            updateParent(s); // requires s
        }
    }

    /**
     * Recurses the changed scope for this ChartInteriorRegion.
     * This call explicitly controls the scope of the recursion.
     * @param changed Boolean flag as to the state of changes 
     * @param s  The scope
     * @param bubbleMode If true, bubble up through parents.  If false,
     * the bubbling should initiate from this ChartInteriorRegion.
     * @see setChanged(boolean changed, int s)
     * @see TrackChange
     */
    public void setChanged(boolean changed, int s, boolean bubbleMode)
    {
    // Each level bubbles to its own parent region with bubbleMode false before updating itself, so
    // the whole ancestor chain is marked.
    if (parentRegion != null)
        parentRegion.setChanged(changed, s, false);
    super.setChanged(changed, s, bubbleMode);
    // don't update parent explictly, it will bubble-up
    }

    Graphics getGraphics()
    {
    if(parentChart == null)
        return null;
    return parentChart.getGraphics();
    }

    public void repaint()
    {
    // A region inside a ChartRegion lets that region repaint it, because the parent owns the area
    // it is drawn into.
    if(parentRegion != null)
        {
        parentRegion.repaint();
        return;
        }

    if (parentChart == null)
        return;

    Graphics g = null;

    if (g==null)
        {
        g = parentChart.getGraphics();
        // When the chart is not displayable there is no graphics context, so an ordinary
        // asynchronous repaint is requested instead.
        if (g == null)
            {
            parentChart.repaint();
            return;
            }
        }
    Rectangle r = new Rectangle(left.value, top.value, width.value, height.value);
    // Clipping keeps the immediate redraw from painting over neighbouring regions.
    g.clipRect(r.x, r.y, r.width, r.height);
    draw(g);
    }
    // END Drawable Stuff

    public Dimension preferredSize()
    {
    Dimension d = new Dimension();
    // An explicit size is used as is; a default size reports only the insets, since the content
    // size comes from subclasses.
    if(!width.isDefault)
        d.width   += width.value;
    else
        d.width = insets.left + insets.right;
    if(!height.isDefault)
        d.height  += height.value;
    else
        d.height += insets.top + insets.bottom;
    return d;
    }

    public Point location()
    { return new Point(left.value, top.value); }

    public Dimension size()
    { return new Dimension(width.value, height.value); }

    /**
     * Return the rectangle representing the drawing area for the 
     * ChartInteriorRegion.
     * @return The rectangle representing the drawing area for the 
     * ChartInteriorRegion.
     */
    public Rectangle getDrawingArea()
    {
    Rectangle r = new Rectangle();
    getDrawingArea(r);
    return r;
    }

    /**
     * Set the value of the given rectangle object to the bounds of the 
     * ChartInteriorRegion in pixels.
     * @param r The Rectangle representing the ChartInteriorRegion's drawing area.
     */
    public void getDrawingArea(Rectangle r)
    {
    // The drawing area is the bounds less the insets, clamped at 0: bounds (10,5,50,20) with
    // insets 2 give (12,7,46,16), and a width of 3 gives 0.
    r.setBounds(insets.left      +  left.value, 
                insets.top       +  top.value,
                Math.max(0, size().width - (insets.left + insets.right)), 
                Math.max(0, size().height - (insets.top + insets.bottom)));
    }

    public boolean inside(int x_point, int y_point)
    { return getDrawingArea().contains(x_point, y_point); }

    /**
     * Show the ChartInteriorRegion.
     */
    public void show()
    { 
    setVisible(true);
    // The chart is repainted only when the region is attached to one, as in hide.
    if(parentChart != null)
        parentChart.repaint();
    }

    /**
     * Hide the ChartInteriorRegion.
     */
    public void hide()
    {
    if(!visible)
        return;
    setVisible(false);
    if(parentChart != null)
        parentChart.repaint();
    }

    /**
     * Set the Insets object for the ChartInteriorRegion.
     * @param i The Insets.
     */
    public void setInsets(Insets i)
    { 
    insets = i;
    setChanged(true, 2);
    }

    /**
     * Return the Insets object for the ChartInteriorRegion.
     * @return The Insets.
     */
    public Insets insets()
    { return insets; }

    /**
     * Return the Insets object for the ChartInteriorRegion.
     * @return The Insets.
     */
    public Insets getInsets()
    { return insets; }

    /**
     * Check if any of the ChartInteriorRegion's dimensions have been
     * modified.  This method also clears the flag indicating dimension
     * change, so sizeChanged() should be called only once if it returns
     * true...unless the dimensions have really been changed again.
     * @return Boolean indicating whether the size of the 
     * ChartInteriorRegion has been changed since the previous call to 
     * sizeChanged().
     */
    public boolean sizeChanged()
    {
    // The flag is consumed, so one call after a bound returns to default reports true and later
    // calls do not.
    if(dimIsDefaultChangedToTrue)
        {
        dimIsDefaultChangedToTrue = false;
        return true;
        }
    // Both sides read the same fields, so this comparison is always equal and only the flag above
    // can make the result true.
    if((getLeft() == location().x &&
        getTop() == location().y &&
        getWidth() == size().width &&
        getHeight() == size().height))
        return false;
    else
        return true;
    }

    /**
     * Update the parent Chart's ChartArea component and force a repaint.
     */
    public void updateParent(int s)
    {
    JCChart chart = getParentChart();
    if (chart != null)
        {            
        // Scope bits 8 (position) or 2 (size/look) need a relayout of the chart and its chart
        // area; bit 1 alone needs only a repaint. Batched charts defer validation and painting.
        if((s & 8) > 0 ||
           (s & 2) > 0)
            {
            chart.invalidate();
            chart.getChartArea().invalidate();
            if (!chart.isBatched())
                {
                chart.validate();
                chart.repaint();
                }
            }
        else
            {
            if((s & 1) > 0)
                {
                if (!chart.isBatched())
                    {
                    chart.repaint();
                    }
                }
            }
        }            
    }
}
