/*
 * Renders each list row with this one reused label, showing the watch item's name on a red
 * background when its flag is set and green otherwise.
 */
package com.garvonor.analyzer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class WatchItemRenderer extends JLabel implements ListCellRenderer
{
    public WatchItemRenderer()
    {
        super("no title");
        // Labels are not opaque by default, so without this the per-row background colour would
        // not be painted.
        setOpaque(true);
    }

    public Component getListCellRendererComponent(JList pList, Object pValue, int pRow, boolean pIsSelected, boolean pCellHasFocus)
    {
        WatchItem vItem = (WatchItem)pValue;
        setText(vItem.getName());
        if (vItem.getValue())
            setBackground(Color.red);
        else
            setBackground(Color.green);
        return this;
    }
}
