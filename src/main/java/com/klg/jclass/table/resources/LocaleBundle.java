package com.klg.jclass.table.resources;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The table's user-visible strings. A string is looked up, by its English text, in the
 * resource bundle com.klg.jclass.table.resources.LocaleInfo for the current locale; without a
 * bundle or an entry the English text itself is used.
 */
public class LocaleBundle {
    private static final String BUNDLE = "com.klg.jclass.table.resources.LocaleInfo";
    private static ResourceBundle bundle;
    /**
     * The bundle is looked up once, for the locale current at the first call. A missing bundle is
     * kept as null, so it is not looked up again.
     */
    private static boolean looked = false;

    public static String string(String key) {
        if (!looked) {
            looked = true;
            try {
                bundle = ResourceBundle.getBundle(BUNDLE);
            } catch (MissingResourceException e) {
                bundle = null;
            }
        }
        if (bundle != null) {
            try {
                return bundle.getString(key);
            } catch (MissingResourceException e) {
            }
        }
        return key;
    }
}
