/*
 * A customizer page that edits the outline colour of one chart data view through a colour editor.
 * init builds the editor and listens to it, setObject shows the view's colour, and colour edits
 * are written back to the view.
 */
package com.klg.jclass.chart.customizer;

import com.klg.jclass.chart.ChartDataView;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JLabel;

/**
 * Edits the outline colour of a data view (the colour filled shapes are outlined with).
 */
public class ViewOutlinePage extends JPropertyPage
{
    protected JColorEditor outlineColor;
    protected ChartDataView view = null;

    public void init()
    {
        super.init();
        setLayout(new FlowLayout(FlowLayout.LEFT, 4, 0));
        add(new JLabel(JCustomizerBundle.string("view.outlineColor") + ":"));
        outlineColor = new JColorEditor();
        outlineColor.addPropertyChangeListener(this);
        add(outlineColor);
    }

    public void setObject(Object obj)
    {
        if (obj instanceof ChartDataView)
            {
            view = (ChartDataView)obj;
            // Before init the editor is null, so only the view is stored; a later setObject is
            // needed to show its colour.
            if (outlineColor != null)
                outlineColor.setValue(view.getOutlineColor());
            }
    }

    public Object getObject()
    { return view; }

    public void propertyChanged(Object source, Object value)
    {
        // Changes from other sources, before any view is set or with a value that is not a Color
        // are ignored.
        if (source == outlineColor && view != null && value instanceof Color)
            view.setOutlineColor((Color)value);
    }
}
