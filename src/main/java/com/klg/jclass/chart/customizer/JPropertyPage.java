package com.klg.jclass.chart.customizer;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * A page of the chart customizer: it edits one object (setObject) through editors whose
 * "value" property changes arrive in propertyChanged. Pages are built empty; init() makes their
 * editors.
 */
public abstract class JPropertyPage extends JPanel implements PropertyChangeListener
{
    /** Every page made, so the customizer can change their look and feel together. */
    public static Vector pages = new Vector();

    /** Whether init() has run. */
    public boolean init = false;

    public JPropertyPage()
    {
        // Each page joins the shared list when it is made; nothing here removes it.
        pages.addElement(this);
    }

    /** Build the page's editors; subclasses call super.init() first. */
    public void init()
    {
        init = true;
    }

    /** Show the given object in the page's editors. */
    public abstract void setObject(Object obj);

    public abstract Object getObject();

    /** An editor of the page changed its value. */
    public void propertyChanged(Object source, Object value) {}

    public void propertyChange(PropertyChangeEvent e)
    {
        // Only "value" changes reach propertyChanged; the editors' other bound properties are
        // ignored.
        if ("value".equals(e.getPropertyName()))
            propertyChanged(e.getSource(), e.getNewValue());
    }

    /**
     * The object of the nearest page, from c outwards, whose object is an instance of the named
     * class; null when there is none.
     */
    public static Object getObjectByClass(Component c, String className)
    {
        Class cls;
        try
            {
            cls = Class.forName(className);
            }
        catch (ClassNotFoundException e)
            {
            // An unknown class name finds nothing.
            return null;
            }
        // Walks from c up through its parents; the first page whose object matches wins, so an
        // inner page hides outer pages of the same class, and pages whose object does not match
        // are passed over.
        for (Component p = c; p != null; p = p.getParent())
            {
            if (p instanceof JPropertyPage)
                {
                Object o = ((JPropertyPage)p).getObject();
                if (cls.isInstance(o))
                    return o;
                }
            }
        return null;
    }
}
