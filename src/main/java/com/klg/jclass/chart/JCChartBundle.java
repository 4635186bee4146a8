package com.klg.jclass.chart;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the chart's localized messages in the com.klg.jclass.chart.resources.LocaleInfo
 * bundle family. A key the bundle lacks comes back as itself.
 */
public class JCChartBundle
{
    private static final String BUNDLE_PATH = "com.klg.jclass.chart.resources.LocaleInfo";

    /**
     * Loaded once, on first use of the class, for the default locale of that moment. A later
     * change of default locale is not picked up.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_PATH, Locale.getDefault());

    public synchronized static String string(String key)
    {
        try
            {
            return bundle.getString(key);
            }
        catch (MissingResourceException e)
            {
            // An unknown key comes back as its own text instead of throwing.
            return key;
            }
    }
}
