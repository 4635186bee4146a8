/*
 * Shared string constants for blob naming; the default scheme aliases the MD5 value, and
 * extensions reuse the naming separator.
 */
package com.garvonor.storage;

public interface BlobNamingConstants {
    String NAMING_UNDEFINED = "UNDEFINED";
    String NAMING_MD5 = "MD5";
    String NAMING_DEFAULT = NAMING_MD5;
    String NAMING_SEPARATOR = "~";
    String DEFAULT_NAMING_EXTENSION = "M2";
    String FRAGMENTATION_SEPARATOR = ".";
    String FRAGMENTATION_PROTECTION_KEY_SEPARATOR = ".";
    String EXTENSION_SEPARATOR = NAMING_SEPARATOR;
}
