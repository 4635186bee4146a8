/*
 * Supplies the cell information a renderer asks for while it paints inside a Swing component.
 * Colours and font come from the parent component, or from the Table.* UIManager defaults when no
 * parent is set. The drawing area is the renderer component's size less its insets. Numbers are
 * right-aligned and all other values left-aligned, and every value is centred vertically. Callers
 * set the parent, the renderer component and the value before painting, because each getter reads
 * those fields as they stand at the time of the call.
 */
package com.klg.jclass.cell.swing;

import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.cell.JCCellRenderer;
import com.klg.jclass.cell.JCComponentCellRenderer;
import com.klg.jclass.cell.JCLightCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Base of the adapters that let one of our renderers work inside a Swing component: it stands as
 * the JCCellInfo of the cell, taking colours and font from the parent component, and turns a
 * light renderer into a component renderer.
 */
public abstract class AbstractRendererToComponent implements JCCellInfo
{
    protected JCComponentCellRenderer renderer;
    protected Component parentComponent;
    protected JComponent rendererComponent;
    protected Object value;

    public AbstractRendererToComponent (JCCellRenderer r)
    {
        // Light renderers are wrapped here, so the rest of the adapter only deals with component
        // renderers; the cast requires r to be one of the two kinds.
        if (r instanceof JCComponentCellRenderer)
            renderer = (JCComponentCellRenderer) r;
        else
            renderer = new LightRendererToComponentRenderer ((JCLightCellRenderer) r);
    }

    public void setParentComponent (Component c)
    {
        parentComponent = c;
    }

    public void setValue (Object value)
    {
        this.value = value;
    }

    public void setRendererComponent (JComponent c)
    {
        rendererComponent = c;
    }

    public Color getBackground ()
    {
        return parentComponent != null ? parentComponent.getBackground () : UIManager.getColor ("Table.background");
    }

    public Color getForeground ()
    {
        return parentComponent != null ? parentComponent.getForeground () : UIManager.getColor ("Table.foreground");
    }

    public Font getFont ()
    {
        return parentComponent != null ? parentComponent.getFont () : UIManager.getFont ("Table.font");
    }

    public int getHorizontalAlignment ()
    {
        return (value instanceof Number) ? SwingConstants.RIGHT : SwingConstants.LEFT;
    }

    public int getVerticalAlignment ()
    {
        return SwingConstants.CENTER;
    }

    public Insets getMarginInsets ()
    {
        return new Insets (1, 2, 1, 2);
    }

    /**
     * The area of the renderer component, less its border.
     */
    public Rectangle getDrawingArea ()
    {
        // Before a renderer component is set, the area is an empty rectangle at the origin.
        if (rendererComponent == null)
            return new Rectangle ();
        Insets in = rendererComponent.getInsets ();
        // The origin is 0,0 because renderers draw relative to the area. For example, a 100x20
        // component with 1-pixel insets on every side gives a 98x18 area.
        return new Rectangle (0, 0, rendererComponent.getWidth () - in.left - in.right,
                              rendererComponent.getHeight () - in.top - in.bottom);
    }

    public int getClipHints ()
    {
        return 0;
    }

    public boolean isEditable ()
    {
        return false;
    }
}
