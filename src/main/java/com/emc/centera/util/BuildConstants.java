package com.emc.centera.util;

/**
 * Constants fixed when the product is built; UtilConstants carries them to its users.
 */
public interface BuildConstants {
}
