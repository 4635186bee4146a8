package com.klg.jclass.cell.swing;

import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.cell.JCComponentCellRenderer;
import com.klg.jclass.cell.JCLightCellRenderer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;

/**
 * This wraps a renderer that only paints into a Swing component, so it can be placed wherever a
 * component renderer is expected.
 */
public class LightRendererToComponentRenderer extends JComponent implements JCComponentCellRenderer
{
    JCLightCellRenderer lightRenderer;
    JCCellInfo cellInfo;
    Object value;
    boolean selected;
    
    public LightRendererToComponentRenderer (JCLightCellRenderer renderer)
    {
        lightRenderer = renderer;
    }

    /**
     * This method returns the component used to render the cell using
     * the values in <code>cellInfo</code> and <code>value</code>
     */
    public Component getRendererComponent (JCCellInfo cellInfo, Object value, boolean selected)
    {
        // simple light rendering - just store information
        this.cellInfo = cellInfo;
        this.value = value;
        this.selected = selected;
        // The same instance is returned for every cell, so its state is only valid until the next
        // call.
        return this;    
    }

    // called by swing on redraw
    public void paintComponent (Graphics g)
    {
        Dimension size = getSize ();
        
        // fill in background based on selection
        if (selected)
        {
            g.setColor (cellInfo.getSelectedBackground());
        }
        else
        {
            g.setColor (cellInfo.getBackground());
        }

        // The background is filled by hand because the light renderer draws only text. The fill
        // must come first so the text lands on top.
        g.fillRect (0, 0, size.width, size.height);

        // paint borders etc. from inherited paintComponent as well
        super.paintComponent (g);

        // do the actual drawing with the light renderer
        lightRenderer.draw (g, cellInfo, value, selected);
        
        // Swing puts this component into a 'CellRendererPane' object in order
        // to do the drawing; remove it again so the pane keeps no reference
        // to this renderer.
        Container p;
        // Checking for null is redundant with instanceof, but the parent is removed only when it
        // is a CellRendererPane.
        if ((p = getParent()) != null && p instanceof CellRendererPane)
            p.remove (this);
    }

    public Dimension getPreferredSize ()
    {
        // Without a graphics context the font cannot be measured, so a fixed 17 by 17 size is
        // returned.
        if (getGraphics () == null)
            return new Dimension (17, 17);
        else            
            return lightRenderer.getPreferredSize (getGraphics(), cellInfo, value);
    }
}
