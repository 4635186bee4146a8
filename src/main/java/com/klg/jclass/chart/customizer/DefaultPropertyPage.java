package com.klg.jclass.chart.customizer;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The page shown for a customizer page that is not available: it names the page (the String it
 * is given) and keeps the object the customizer edits for the pages around it.
 */
public class DefaultPropertyPage extends JPropertyPage
{
    protected String pageName = null;
    protected Object object = null;
    protected JLabel label;

    public void init()
    {
        super.init();
        setLayout(new BorderLayout());
        label = new JLabel("", SwingConstants.CENTER);
        add(label, BorderLayout.CENTER);
    }

    public void setObject(Object obj)
    {
        // A String is the page's name; anything else is the object being edited, kept so that
        // getObjectByClass can find it from neighbouring pages.
        if (obj instanceof String)
            {
            pageName = (String)obj;
            // Before init() there is no label; the name is kept but not shown.
            if (label != null)
                label.setText(JCustomizerBundle.string("page.unavailable") + ": " + pageName);
            }
        else
            object = obj;
    }

    /**
     * The edited object comes first; without one the page answers with its name.
     */
    public Object getObject()
    { return object != null ? object : pageName; }
}
