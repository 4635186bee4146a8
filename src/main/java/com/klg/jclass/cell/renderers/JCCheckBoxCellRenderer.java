package com.klg.jclass.cell.renderers;

import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.cell.JCComponentCellRenderer;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/**
 * The default renderer for boolean values: a check box, ticked for true, placed as the cell's
 * alignment asks. Values that are not Boolean show unticked.
 */
public class JCCheckBoxCellRenderer extends JCheckBox implements JCComponentCellRenderer
{
    public JCCheckBoxCellRenderer ()
    {
        setBorderPainted (false);
        // Each getRendererComponent call replaces this with the cell's alignment.
        setHorizontalAlignment (SwingConstants.CENTER);
    }

    public Component getRendererComponent (JCCellInfo cellInfo, Object value, boolean selected)
    {
        // Null and non-Boolean values show unticked.
        setSelected (value instanceof Boolean && ((Boolean) value).booleanValue ());
        setHorizontalAlignment (cellInfo.getHorizontalAlignment ());
        setVerticalAlignment (cellInfo.getVerticalAlignment ());
        setBackground (selected ? cellInfo.getSelectedBackground () : cellInfo.getBackground ());
        setForeground (selected ? cellInfo.getSelectedForeground () : cellInfo.getForeground ());
        // The box must be opaque so that the chosen background is painted; the one component
        // serves every cell.
        setOpaque (true);
        return this;
    }
}
