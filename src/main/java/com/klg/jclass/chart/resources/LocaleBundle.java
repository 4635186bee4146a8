/*
 * A resource bundle of message texts keyed by their English wording. string() loads the bundle
 * named after this class for the default locale and returns the entry for the key; a key or bundle
 * that cannot be found gives the key itself.
 */
package com.klg.jclass.chart.resources;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages of the licence check, keyed by their English text: string(text) gives the text in
 * the default locale's bundle, or the text itself when no translation is there.
 */
public class LocaleBundle extends ListResourceBundle
{
    /**
     * Keys must match exactly, leading and trailing spaces included, so fragments such as " with "
     * are looked up with their spaces.
     */
    static final Object[][] strings = {
        {"Corrupted Chart license file", "Corrupted Chart license file"},
        {"The serial number is: ", "The serial number is: "},
        {"Invalid Chart license version", "Invalid Chart license version "},
        {"License file does not contain Chart license", "License file does not contain Chart license"},
        {"Null parameter passed to validation call", "Null parameter passed to validation call"},
        {"Could not get the name of the local host", "Could not get the name of the local host"},
        {"Could not find the host property", "Could not find the host property"},
        {"Chart not licensed for local host: ", "Chart not licensed for local host: "},
        {" with ", " with "},
        {" CPUs", " CPUs"},
    };

    public Object[][] getContents()
    {
        return strings;
    }

    public static String string(String key)
    {
        try
            {
            // The bundle chosen depends on the default locale at the moment of the call.
            return ResourceBundle.getBundle(LocaleBundle.class.getName(), Locale.getDefault()).getString(key);
            }
        catch (MissingResourceException e)
            {
            // A failed lookup falls back to the key, which is itself the English text.
            return key;
            }
    }
}
