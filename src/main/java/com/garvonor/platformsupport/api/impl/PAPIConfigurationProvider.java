package com.garvonor.platformsupport.api.impl;

import java.util.Iterator;
import java.util.Properties;

/**
 * Subclasses supply loadProperties; the shared Properties object is created once and reused across
 * loads.
 */
abstract class PAPIConfigurationProvider {

    /**
     * The properties loaded by this provider.
     */
    protected Properties properties;

    PAPIConfigurationProvider() {
        properties = new Properties();
    }

    /**
     * Translates the internal properties associated this class to an external
     * Properties objects.
     * 
     * @return a Properties object loaded from this provider.
     */
    public final Properties getProperties() {
        // Every call reloads from the source before returning, so each refresh sees current
        // contents.
        loadProperties();
        return properties;
    }

    /**
     * Load the contents of the provider into this object by retrieving it from
     * the configuration source.
     */
    protected abstract void loadProperties();

    /**
     * Takes any properties that have comma or semicolon separated string values
     * and replaces them with a string array of these values
     * 
     * @param props
     *            a properties object with string values.
     */
    protected void fillArrays(Properties props) {
        // Values are replaced while iterating the key set; this is safe because only existing keys
        // are overwritten and none are added or removed.
        for (Iterator it = props.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            String[] values = getValueArray(key, props);
            if (values != null) {
                props.put(key, values);
            }
        }
    }

    private String[] getValueArray(String key, Properties props) {
        String str = props.getProperty(key);
        if (str == null) {
            return null;
        }
        // Double quotes are stripped first, so "a","b" splits into a and b.
        str = str.replaceAll("\"", "");
        // Splits on either separator: "sda;sdb,sdc" gives {sda, sdb, sdc}; a value with no
        // separator becomes a one-element array.
        return str.split(";|,");
    }
}
