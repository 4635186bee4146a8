package com.klg.jclass.chart;

import java.awt.Color;
import java.io.Serializable;
import java.util.Vector;

/**
 * Base of the line, fill and symbol styles: a colour that may come from the shared default
 * colour table (by index), and the objects to notify when the style changes.
 */
public class JCStyle implements Serializable
{
    /** The default colours, handed out to series in turn. */
    protected static final Color[] defaultColors = {
        Color.red, Color.blue, new Color(0, 153, 0), Color.orange, Color.magenta,
        Color.cyan, new Color(153, 102, 0), Color.pink, new Color(102, 0, 153), Color.yellow,
        new Color(0, 102, 102), Color.gray, new Color(153, 0, 0), new Color(0, 0, 128),
        new Color(128, 128, 0), Color.darkGray
    };

    protected Color color = null;
    protected int colorIndex = 0;
    /**
     * Transient, so a deserialized style has no parents until addParent is called again.
     */
    protected transient Vector parents = null;

    public static Color[] getDefaultColors()
    { return defaultColors; }

    public Color getColor()
    { return color; }

    /** Set the colour; an entry of the default table also sets the colour index. */
    public void setColor(Color c)
    {
        // Only the same object returns early; an equal but distinct Color is still stored and
        // notified.
        if (c == color)
            return;
        color = c;
        // Matched by identity, so only the table's own Color objects set the index. Any other
        // colour leaves the previous index in place.
        for (int i = 0; i < defaultColors.length; i++)
            if (defaultColors[i] == c)
                {
                colorIndex = i;
                break;
                }
        changed();
    }

    /**
     * Index in the default table of the colour last taken from it; the colour is that entry unless
     * a colour outside the table was set since.
     */
    public int getColorIndex()
    { return colorIndex; }

    /** The object (axis, series, chart style) repainted when this style changes. */
    public void addParent(Object p)
    {
        if (parents == null)
            parents = new Vector();
        // A parent already in the list is skipped, so it is notified once per change.
        if (!parents.contains(p))
            parents.addElement(p);
    }

    /** Tell the parents that the look changed. */
    protected void changed()
    {
        if (parents == null)
            return;
        for (int i = 0; i < parents.size(); i++)
            {
            Object p = parents.elementAt(i);
            // A style parent passes the change on to its own parents, so style parents must not
            // form a cycle.
            if (p instanceof JCStyle)
                ((JCStyle)p).changed();
            else if (p instanceof TrackChange)
                ((TrackChange)p).setChanged(true, 1);
            }
    }
}
