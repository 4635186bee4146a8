/*
 * Turns a message code, with or without arguments or a default, into text.
 */
package com.emc.centera.logging;

public interface MessageMap
{
    String getMessage(String pCode, Object[] messageArguments);
    String getMessage(String pKey);
    String getMessage(String pKey, String defaultMessageValue);
}
