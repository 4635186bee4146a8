/*
 * Gives access to the Logger an object writes through.
 */
package com.emc.centera.logging;

public interface LoggerOwner
{
    Logger getLogger();
}
