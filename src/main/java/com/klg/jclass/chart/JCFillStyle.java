/*
 * Fills chart areas with a Paint that is rebuilt on every fill from the colour, pattern,
 * background and optional image. Each fill method brackets its AWT call with updateGraphics and
 * resetGraphics. These save the Graphics2D paint in one transient field and put it back, so each
 * successful updateGraphics must be followed by resetGraphics before the next one. Shadow,
 * highlight and outline helpers skip the pattern: they set a plain colour and restore the previous
 * colour afterwards. updateFillOrientation stores the bounds of the shape about to be filled,
 * which fixes where image tiles start.
 */
package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * How an area is filled: colour, pattern (solid, shaded, striped, hatched, or an image) and
 * the background colour that shows between the pattern's lines.
 */
public class JCFillStyle extends JCStyle
{
    public static final int NONE = 0;
    public static final int SOLID = 1;
    public static final int PER_25 = 2;
    public static final int PER_50 = 3;
    public static final int PER_75 = 4;
    public static final int HORIZ_STRIPE = 5;
    public static final int VERT_STRIPE = 6;
    public static final int STRIPE_45 = 7;
    public static final int STRIPE_135 = 8;
    public static final int DIAG_HATCHED = 9;
    public static final int CROSS_HATCHED = 10;
    /** The image is tiled over the area. */
    public static final int CUSTOM_FILL = 11;
    /** The image is stacked along the bar or area from its base. */
    public static final int CUSTOM_STACK = 12;

    protected int pattern = SOLID;
    protected Image image = null;
    /**
     * When null, the cells a pattern leaves off stay transparent, because the ARGB tile starts
     * fully transparent and nothing is painted under the pattern.
     */
    protected Color background = null;
    /** Bounds and orientation of the shape being filled, set around a fill by the drawers. */
    protected transient Rectangle fillBounds = null;
    protected transient int fillOrientation = 0;
    private transient Paint savedPaint = null;

    public JCFillStyle() {}

    public JCFillStyle(Color color, int pattern)
    {
        setColor(color);
        this.pattern = pattern;
    }

    public int getPattern()
    { return pattern; }

    public void setPattern(int v)
    {
        if (v == pattern)
            return;
        pattern = v;
        changed();
    }

    public Image getImage()
    { return image; }

    public void setImage(Image v)
    {
        image = v;
        changed();
    }

    public Color getBackground()
    { return background; }

    public void setBackground(Color v)
    {
        if (v == background)
            return;
        background = v;
        changed();
    }

    /** Remember the bounds and orientation of the shape about to be filled (image fills). */
    public void updateFillOrientation(Rectangle r, int orientation)
    {
        // The rectangle is copied, so later changes to the caller's rectangle do not move the
        // image anchor.
        fillBounds = r == null ? null : new Rectangle(r);
        fillOrientation = orientation;
    }

    public void resetFillOrientation()
    {
        fillBounds = null;
        fillOrientation = 0;
    }

    /** The paint for the pattern, or null for NONE. */
    protected Paint makePaint()
    {
        // A null colour is drawn as black.
        Color fg = color == null ? Color.black : color;
        if (pattern == NONE)
            return null;
        if (pattern == SOLID)
            return fg;
        // The image is copied into an ARGB buffer of at least 1x1; getWidth returns -1 for an
        // image not yet loaded, giving a 1x1 tile. The tile is anchored at the shape's corner: a
        // 16x10 image with bounds at (40,30) tiles from (40,30), (56,30), and so on. Without
        // bounds it is anchored at (0,0). CUSTOM_STACK is tiled the same way here.
        if ((pattern == CUSTOM_FILL || pattern == CUSTOM_STACK) && image != null)
            {
            int w = Math.max(1, image.getWidth(null));
            int h = Math.max(1, image.getHeight(null));
            BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics bg = bi.getGraphics();
            bg.drawImage(image, 0, 0, null);
            bg.dispose();
            int x = fillBounds == null ? 0 : fillBounds.x;
            int y = fillBounds == null ? 0 : fillBounds.y;
            return new TexturePaint(bi, new Rectangle(x, y, w, h));
            }
        // An image pattern with no image falls back to the plain foreground colour.
        if (pattern == CUSTOM_FILL || pattern == CUSTOM_STACK)
            return fg;
        // Built-in patterns are an 8x8 tile anchored at the origin, so the pattern lines up across
        // neighbouring shapes; every period used by on() divides 8, so stripes join seamlessly at
        // tile edges.
        BufferedImage bi = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        Graphics2D pg = bi.createGraphics();
        if (background != null)
            {
            pg.setColor(background);
            pg.fillRect(0, 0, 8, 8);
            }
        pg.setColor(fg);
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++)
                if (on(x, y))
                    pg.fillRect(x, y, 1, 1);
        pg.dispose();
        return new TexturePaint(bi, new Rectangle(0, 0, 8, 8));
    }

    /**
     * Tells whether cell (x, y) of the 8x8 tile takes the foreground colour. PER_25 lights 16 of
     * 64 cells, PER_50 a 32-cell checkerboard and PER_75 48 cells. The +8 keeps x - y
     * non-negative, since it can be as low as -7. For STRIPE_135, (1,5) gives 4 % 4 = 0 (on) and
     * (0,5) gives 3 (off). Unknown patterns light every cell.
     */
    private boolean on(int x, int y)
    {
        switch (pattern)
            {
            case PER_25: return (x % 2 == 0) && (y % 2 == 0);
            case PER_50: return (x + y) % 2 == 0;
            case PER_75: return !((x % 2 == 0) && (y % 2 == 0));
            case HORIZ_STRIPE: return y % 4 == 0;
            case VERT_STRIPE: return x % 4 == 0;
            case STRIPE_45: return (x + y) % 4 == 0;
            case STRIPE_135: return (x - y + 8) % 4 == 0;
            case DIAG_HATCHED: return (x + y) % 4 == 0 || (x - y + 8) % 4 == 0;
            case CROSS_HATCHED: return x % 4 == 0 || y % 4 == 0;
            default: return true;
            }
    }

    /** Set the graphics' paint to this fill; false when the pattern is NONE. */
    public boolean updateGraphics(Graphics g)
    {
        Paint p = makePaint();
        if (g == null || p == null)
            return false;
        // Only Graphics2D can take a Paint; other graphics fall back to the plain colour, and
        // savedPaint is left untouched for them.
        if (g instanceof Graphics2D)
            {
            savedPaint = ((Graphics2D)g).getPaint();
            ((Graphics2D)g).setPaint(p);
            }
        else
            g.setColor(color == null ? Color.black : color);
        return true;
    }

    public void resetGraphics(Graphics g)
    {
        if (savedPaint != null && g instanceof Graphics2D)
            ((Graphics2D)g).setPaint(savedPaint);
        // Cleared so that a later reset cannot restore a stale paint.
        savedPaint = null;
    }

    public void fillPolygon(Graphics g, Polygon p)
    {
        // Pattern NONE or a null graphics draws nothing, and the paint is reset only after a
        // successful update.
        if (updateGraphics(g))
            {
            g.fillPolygon(p);
            resetGraphics(g);
            }
    }

    public void fillRect(Graphics g, int x, int y, int w, int h)
    {
        if (updateGraphics(g))
            {
            g.fillRect(x, y, w, h);
            resetGraphics(g);
            }
    }

    public void fillArc(Graphics g, int x, int y, int w, int h, int start, int arc)
    {
        if (updateGraphics(g))
            {
            g.fillArc(x, y, w, h, start, arc);
            resetGraphics(g);
            }
    }

    /** The arc in a darker shade: the side of a 3D pie. */
    public void fillArcShadow(Graphics g, int x, int y, int w, int h, int start, int arc)
    {
        // The side of the pie uses the darkened colour, not the pattern.
        Color old = g.getColor();
        g.setColor(shade(false));
        g.fillArc(x, y, w, h, start, arc);
        g.setColor(old);
    }

    private Color shade(boolean light)
    {
        // A null colour shades from gray; brighter and darker come from java.awt.Color.
        Color c = color == null ? Color.gray : color;
        return light ? c.brighter() : c.darker();
    }

    public void fillPolygonHighlight(Graphics g, Polygon p)
    {
        Color old = g.getColor();
        g.setColor(shade(true));
        g.fillPolygon(p);
        g.setColor(old);
    }

    public void fillPolygonShadow(Graphics g, Polygon p)
    {
        Color old = g.getColor();
        g.setColor(shade(false));
        g.fillPolygon(p);
        g.setColor(old);
    }

    public void drawOutlinePolygon(Graphics g, Polygon p, Color outline)
    {
        if (outline == null)
            return;
        Color old = g.getColor();
        g.setColor(outline);
        g.drawPolygon(p);
        g.setColor(old);
    }

    /** Draw the edge of the polygon from vertex i to vertex j. */
    public void drawOutlineLine(Graphics g, Polygon p, int i, int j, Color outline)
    {
        // A null outline or polygon, or an index at or beyond npoints, draws nothing.
        if (outline == null || p == null || i >= p.npoints || j >= p.npoints)
            return;
        Color old = g.getColor();
        g.setColor(outline);
        g.drawLine(p.xpoints[i], p.ypoints[i], p.xpoints[j], p.ypoints[j]);
        g.setColor(old);
    }

    public void fillOutlinePolygon(Graphics g, Polygon p, Color outline)
    {
        fillPolygon(g, p);
        drawOutlinePolygon(g, p, outline);
    }

    /** Fill the polygon, outlining all but its closing edge. */
    public void fillOutlinePartialPolygon(Graphics g, Polygon p, Color outline)
    {
        fillPolygon(g, p);
        if (outline == null)
            return;
        Color old = g.getColor();
        g.setColor(outline);
        // drawPolyline does not join the last vertex back to the first, so the closing edge stays
        // unoutlined.
        g.drawPolyline(p.xpoints, p.ypoints, p.npoints);
        g.setColor(old);
    }

    public void fillOutlineRect(Graphics g, int x, int y, int w, int h, Color outline)
    {
        fillRect(g, x, y, w, h);
        if (outline != null)
            {
            Color old = g.getColor();
            g.setColor(outline);
            // AWT drawRect covers w+1 by h+1 pixels, so the outline reaches one pixel past the
            // filled area on the right and bottom.
            g.drawRect(x, y, w, h);
            g.setColor(old);
            }
    }
}
