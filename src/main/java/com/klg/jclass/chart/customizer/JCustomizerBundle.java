package com.klg.jclass.chart.customizer;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the customizer's localized texts in the
 * com.klg.jclass.chart.customizer.resources.LocaleInfo bundle family. A key the bundle lacks
 * comes back as itself.
 */
public class JCustomizerBundle
{
    private static final String BUNDLE_PATH = "com.klg.jclass.chart.customizer.resources.LocaleInfo";

    /**
     * Loaded once, for the locale that is default when the class loads; a missing bundle makes the
     * class fail to initialize.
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
            // A missing key shows as its own name.
            return key;
            }
    }
}
