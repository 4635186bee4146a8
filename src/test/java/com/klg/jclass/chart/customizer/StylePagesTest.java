/*
 * Opens each customizer page, binds a style object with setObject, and finds editors among the
 * page's child components by type and position. Changing an editor must change the bound style
 * directly, with no separate apply call. The tabbed page, given no object, shows a default page
 * labelled with the name of the page it could not show.
 */
package com.klg.jclass.chart.customizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.klg.jclass.chart.JCChartStyle;
import com.klg.jclass.chart.JCFillStyle;
import com.klg.jclass.chart.JCLineStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * The customizer pages the FillStylePage, LineStylePage and TabbedPropertyPage mains open: each
 * shows the style it is given, and its editors change that style.
 */
public class StylePagesTest
{
    /**
     * Looks only at the direct children of c, not inside nested containers. n counts down over
     * children of the requested type, so n = 0 gives the first match and n = 1 the second. If
     * fewer exist, it throws AssertionError and the test fails.
     */
    static <T> T find(Container c, Class<T> cls, int n)
    {
        for (Component k : c.getComponents())
            {
            if (cls.isInstance(k) && n-- == 0)
                return cls.cast(k);
            }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    @Test
    public void lineStylePageEditsTheStyle()
    {
        LineStylePage page = new LineStylePage();
        // init comes before setObject, so the editors exist when the style is bound.
        page.init();
        JCChartStyle style = new JCChartStyle(1);
        page.setObject(style);
        find(page, JIntegerEditor.class, 0).spinner.setValue(3);
        // Entry 2 of the pattern combo box is LONG_DASH.
        find(page, JEnumEditor.class, 0).combo.setSelectedIndex(2);
        assertEquals(3, style.getLineWidth());
        assertEquals(JCLineStyle.LONG_DASH, style.getLinePattern());
        assertEquals("Line Style", LineStylePage.getPageTitle());
    }

    @Test
    public void fillStylePageEditsTheStyle()
    {
        FillStylePage page = new FillStylePage();
        page.init();
        JCFillStyle fill = new JCFillStyle(Color.red, JCFillStyle.SOLID);
        page.setObject(fill);
        find(page, JColorEditor.class, 0).changeValue(Color.green);
        // Entry 9 of the fill pattern combo box is DIAG_HATCHED.
        find(page, JEnumEditor.class, 0).combo.setSelectedIndex(9);
        assertEquals(Color.green, fill.getColor());
        assertEquals(JCFillStyle.DIAG_HATCHED, fill.getPattern());
    }

    @Test
    public void tabbedPageShowsAnUnavailablePageByName()
    {
        TabbedPropertyPage page = new TabbedPropertyPage();
        page.init();
        // The current tab is a DefaultPropertyPage whose object is the string "PropertyPage", and
        // its first label ends with that name.
        JPropertyPage tab = page.getCurrentPage();
        assertTrue(tab instanceof DefaultPropertyPage);
        assertEquals("PropertyPage", tab.getObject());
        assertTrue(find(tab, JLabel.class, 0).getText().endsWith("PropertyPage"));
    }
}
