package com.klg.jclass.chart.beans;

import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The text of a MultiChart's header or footer and whether it is shown; prefix is its shown
 * name.
 */
public class TitleWrapper implements Serializable
{
    public String text = "";
    public boolean visible = false;
    public String prefix = "";

    public void setWrapperValues(JComponent c)
    {
        // Only a JLabel has text here; any other component gives an empty string.
        text = c instanceof JLabel ? ((JLabel)c).getText() : "";
        visible = c.isVisible();
    }

    public void setPropertyValues(JComponent c)
    {
        // The text of any other component is never set.
        if (c instanceof JLabel)
            ((JLabel)c).setText(text);
        c.setVisible(visible);
    }
}
