package com.garvonor.remote.cli;

/**
 * The CLIFeatureConstants interface contains constant strings of feature
 * names and values.
 * <p>
 *
 *
 *
 */
public interface CLIFeatureConstants {

    public static final String DATA_SHREDDING = "data-shredding";

    public static final String GARBAGE_COLLECTION = "garbage-collection";

    /**
     * The server name differs from the UI name; CLIFeatureUtils maps between them.
     */
    public static final String LEGACY_BLOB_IDS = "fastblobnaming";

    /**
     * Feature name for advanced retention.
     */
    public static final String ADVANCED_RETENTION = "advancedretention";

    public static final String ON = "on";

    public static final String OFF = "off";
}
