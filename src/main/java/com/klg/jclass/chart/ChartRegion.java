package com.klg.jclass.chart;

import java.io.Serializable;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;

/**
 * A component of a chart that holds regions (axes, titles, the plot area) drawn inside it. It
 * tracks which scopes of its contents changed and provides the renderer pane HTML text is drawn
 * through.
 */
public abstract class ChartRegion extends JComponent implements Serializable
{
    protected TrackChange changes = new TrackChange();
    /**
     * Not serialized. getCellRendererPane makes a new pane on first use after deserialization.
     */
    protected transient CellRendererPane cellRendererPane = null;

    public void setChanged(boolean changed, int s)
    {
        changes.setChanged(changed, s);
    }

    /**
     * Record a change of one of the region's contents; with bubbleMode the chart holding the
     * region is told as well.
     */
    public void setChanged(boolean changed, int s, boolean bubbleMode)
    {
        changes.setChanged(changed, s);
        // Only a change with bubbleMode repaints, and only when the direct parent is a JCChart.
        if (changed && bubbleMode && getParent() instanceof JCChart)
            ((JCChart)getParent()).repaint();
    }

    public boolean getChanged()
    { return changes.getChanged(); }

    /** The pane HTML text of the region is rendered through; made and added on first use. */
    public CellRendererPane getCellRendererPane()
    {
        if (cellRendererPane == null)
            {
            cellRendererPane = new CellRendererPane();
            // Added as a child once; later calls reuse the same pane.
            add(cellRendererPane);
            }
        return cellRendererPane;
    }
}
