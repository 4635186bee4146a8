package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.CellRendererPane;

/**
 * A text area in the chart.
 * This class is used to draw the chart's text,
 * such as the legend's labels.
 * You can specify the font, foreground, and background
 * colors and visibility of the text.
*/
public class ChartText extends ChartInteriorRegion implements Serializable 
{
    /**
     * One shared renderer serves every ChartText for HTML text, so its use is not tied to any
     * single instance.
     */
    static protected com.klg.jclass.util.swing.TextRenderer rendComp = 
            new com.klg.jclass.util.swing.TextRenderer();
        
	/** 
	 * LEFT adjustment
     */
    static public final int LEFT   = 0;
	/** CENTER adjustment */
    static public final int CENTER = 1;
	/** RIGHT adjustment */
    static public final int RIGHT  = 2;

    static public final int DEG_0   = 0;
    static public final int DEG_90  = 1;
    static public final int DEG_180 = 2;
    static public final int DEG_270 = 3;

  protected int     adjust = CENTER; // Alignment enum
  protected int rotation = DEG_0;
  protected String text = null;
  protected JCAxis parentAxis = null;
  protected transient Image buffer;
  boolean isHTML = false;

  // constructors --------------------------------------------------------

  /**
     * Construct a ChartText with default values.
     */
    public ChartText()
    {
    } 

    void setParentAxis(JCAxis axis)
    {
        parentAxis=axis;
    }


    public void draw(Graphics g)
    {
    if (!visible)
        {
        return;
        }   
    if (g == null)
        {
        return;
        } 
    if (parentChart == null)
        {
        return;
        } 

    // Super class handles background
    boolean tr = transparent;
    // A set background must be painted even on a transparent text, so transparency is lifted just
    // for the superclass fill and restored afterwards.
    if (transparent && background != null)
        transparent = false;
    super.draw(g);
    transparent = tr;
        
    // A copy is transformed and disposed so the rotation never leaks into the caller's Graphics.
    Graphics textGraphics=g.create();
    Rectangle innerBounds=getDrawingArea();

    textGraphics.setColor(getForeground());
    textGraphics.setFont(getFont());

    FontMetrics fm = null;
    try
        {
        // Metrics come from the chart's graphics when it is displayable, else from the toolkit; on
        // any failure fm stays null and no text is drawn.
        if (parentChart.getGraphics() != null)
            {
            fm=parentChart.getGraphics().getFontMetrics(getFont());
            }
        else
            {
            fm=parentChart.getToolkit().getFontMetrics(getFont());
            }
        }
    catch (Exception e)
        {
        }

    if (text != null && fm != null)
        {
        Graphics2D g2 = (Graphics2D)textGraphics;
        if(rotation == DEG_90)
            {
            // Each translation combined with the rotation about the area's origin maps the rotated
            // text back into the region: 90 degrees shifts by the width, 180 by both sizes, 270 by
            // the height plus one pixel.
            g2.translate(innerBounds.width, 0);
            g2.rotate(Math.PI/2.0, innerBounds.x, innerBounds.y);
            }
        else if(rotation == DEG_180)
            {
            g2.translate(innerBounds.width, innerBounds.height);
            g2.rotate(Math.PI, innerBounds.x, innerBounds.y);
            }
        else if(rotation == DEG_270) 
            {
            g2.translate(0, innerBounds.height + 1);
            g2.rotate(3.0*Math.PI/2.0, innerBounds.x, innerBounds.y);
            }


        if (isHTML)
            {
            ChartRegion reg = (parentAxis == null ? getParentRegion() : parentAxis.getParentRegion());
            CellRendererPane crp = reg.getCellRendererPane();

            if (crp != null)
                {
                if (rotation == DEG_0 || rotation == DEG_180)
                    {               
                    rendComp.drawHTMLText(g2, crp, reg, text, getLeft(), getTop(), getWidth(), getHeight());
                    }
                else
                    {
                    // With a quarter turn the HTML is laid out in the rotated frame, so width and
                    // height are passed swapped.
                    rendComp.drawHTMLText(g2, crp, reg, text, getLeft(), getTop(), getHeight(), getWidth());
                    }
                }
            }
        else
            {
            // Text sits one pixel in from the inner corner, with its baseline one ascent below the
            // top.
            if(text.length() > 0)
                g2.drawString(text, innerBounds.x+1,
                      innerBounds.y+1+fm.getAscent());
            }
        }

    if(textGraphics != null)
        textGraphics.dispose();

    // Drawing consumes all pending changes.
    setChanged(false, 0);
    }


    /**
     * Set the text rotation.
     * @param v One of DEG_0, DEG_90, DEG_180, or DEG_270.
     */
    public void setRotation(int v)
    {
    if (v == rotation)
        return;
    rotation = v;
    setChanged(true, 2);
    }
    /**
     * Return the current setting of the text rotation.
     * One of DEG_0, DEG_90, DEG_180, or DEG_270.
     * @return value indicating the current setting of the
     * text rotation.
     */
    public int getRotation()
    { return rotation; }


    /**
     * Return the current setting of the horizontal alignment.
     * One of LEFT, CENTER, or RIGHT.
     * @return An int indicating the current setting of the
    * text alignment.
     * @see #setAdjust
     */
    public int getAdjust()
    { return adjust; }
    /**
     * Set the text alignment.
     * This will take effect only if the Text string is two or more lines.
     * Horizontal alignment may be one of: LEFT, CENTER, or RIGHT.
     * Default alignment is CENTER.
     * @see #getAdjust
     */
    public void setAdjust(int v)
    {
    if (v == adjust)
        return;

    switch( v ) 
        {
    case LEFT:
    case CENTER:
    case RIGHT:
        adjust = v;
        break;
    default:
        // An invalid value throws before anything is changed, keeping the old alignment.
        throw new IllegalArgumentException("Invalid Adjust in ChartText.  Must be one of LEFT, CENTER or RIGHT");
        }
    setChanged(true, 1);
    }

    /**
     * Return the current value of the text in the ChartText.
     * @return A String indicating the current value of the text 
    * in the ChartText.
     * @see #setText
     */
    public String getText() 
    { return text; }
    /**
     * Set the text in the ChartText.
     * @param v A String indicating the text in the ChartText.
     * @see #getText
     */
    public void setText(String v) 
    {
      setText(v, true);
    }

    /**
     * Set the text in the ChartText.
     * @param v A String indicating the text in the ChartText.
     * @param forceVisible Force the text to be shown.
     * @see #getText
     */
    public void setText(String v, boolean forceVisible) 
    {
    text = v;
        
    if (JCChartUtil.isHTML(text))
        isHTML = true;
    else
        isHTML = false;
        
    // Setting text makes the region visible by default; pass false to keep a hidden text hidden.
    if (forceVisible) 
        setVisible(true);
        
    if (parentChart == null)
        {
        return;
        }

    setChanged(true, 2);
    }

 /**
  * Construct a ChartText with a given reference to a parent JCChart
  * and a String value
  * @param c The parent JCChart
  * @param v String
  */
    public ChartText(JCChart c, String v, JCAxis axis)
    {
        setParentAxis(axis);
        setText(v);
        setParentChart(c);
    }

 /**
  * Construct a ChartText with a given reference to a parent JCChart
  * and a String value
  * @param c The parent JCChart
  * @param v String
  */
    public ChartText(JCChart c, String v, ChartRegion r)
    {
        setParentRegion(r);
        setText(v);
        setParentChart(c);
    }

    void recalc(boolean force)
    {
    // Remember whether a recalc was pending so the flag can be cleared afterwards
    boolean oldCalc = false;
    // Only a pending scope-2 change or force triggers resizing; the changed flag is cleared only
    // when it was set on entry.
    if (isChanged(2))
        oldCalc = true;
    else if (!force)
        return;
    // could be a text or a yaxis rotated text

    Dimension size = calcSize();

    // if either size is zero, set size to 0, 0
    if (size.width == 0 || size.height == 0) {
        // Empty text or no font collapses the region to just its insets, so it takes no layout
        // space.
        setSize(0,0);
    } else {
      if (rotation == DEG_0 || rotation == DEG_180)
          setSize(size.width,size.height);
      else
          setSize(size.height,size.width);
    }
    if (oldCalc)
        setChanged(false, 0);
    }

    public void recalc()
    {
    recalc(false);
    }

    public void setParentChart(JCChart c)
    {
    super.setParentChart(c);
    // The change is marked without notifying the chart so recalc will measure the text against the
    // new chart's font.
    setChanged(true, 2, false);
    recalc();
    }

    protected Dimension calcSize()
    {
      if (isHTML)
        return( rendComp.calcHTMLTextSize(text) );
      else
        {
        Font font = getFont();
        if(font == null)
            return new Dimension(0, 0);

        FontMetrics fm = null;
        try
            {
            if (parentChart.getGraphics() != null)
                {
                fm=parentChart.getGraphics().getFontMetrics(font);
                }
            else
                {
                fm=parentChart.getToolkit().getFontMetrics(font);
                }
            }
        catch (Exception e)
            {
            }
        if (fm != null)
            {
            if(text == null) 
                return new Dimension(0, fm.getHeight());
            else
                {
                Dimension d = new Dimension(fm.stringWidth(text),
                                            fm.getHeight());
                JCChartUtil.fudgeItalicLabel(font, d);
                return d;
                }
            }

        return new Dimension(0, 0);
        }
    }

    /**
     *      Calculate the height of a line of the label 
     *      (the font ascent)
     */
    public Dimension calcLineSize()
    {

    if (isHTML)
        {
        // HTML line count is paragraph and break tags plus one, and each line gets an equal share
        // of the height: height 60 with two <br> gives 20.
        int index = 1 + JCChartUtil.countInString("<p>", text) + 
            JCChartUtil.countInString("<br>", text) +
            JCChartUtil.countInString("<P>", text) + 
            JCChartUtil.countInString("<BR>", text);
        return new Dimension(getWidth(), getHeight()/index);
        }
    else
        {
        if ( getFont() == null )
            return new Dimension(0, 0);

        FontMetrics fm = null;
        try
            {
            if (parentChart.getGraphics() != null)
                {
                fm=parentChart.getGraphics().getFontMetrics(getFont());
                }
            else
                {
                fm=parentChart.getToolkit().getFontMetrics(getFont());
                }
            }
        catch (Exception e)
            {
            }
        // there is no leading in method
        return( new Dimension(getWidth(), fm.getAscent()) );
        }
    }

    public Color getForeground()
    {
    // Foreground falls back to the parent region, then the axis, then the chart.
    return
        foreground == null ? 
        (parentRegion == null ? 
         (parentAxis == null ?
          (parentChart == null ? null : parentChart.getForeground()) : 
          parentAxis.getForeground()) :
         parentRegion.getForeground()) : 
        foreground;
    }

    public Color getBackground()
    {
    // The chart's background is inherited only when the chart is opaque, otherwise the text stays
    // unfilled.
    return
        background == null ? 
        (parentAxis == null ?
         (parentChart == null ? null : 
          (parentChart.isOpaque() ? parentChart.getBackground() : null)) :
         parentAxis.getBackground()) : 
        background;
    }

    public Font getFont()
    {
    return 
        font == null ? 
        (parentAxis == null ? 
         (parentChart == null ? null : parentChart.getFont()) : 
         parentAxis.getFont()) : 
        font;
    }

    public Dimension preferredSize() 
    {
    recalc();
    return size();
    }

  public String toString()
  {
    if( text == null )
      return super.toString();
    return(text);
  }
}
