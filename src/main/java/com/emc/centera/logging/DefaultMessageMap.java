/*
 * Empty message map whose getMessage always renders the code and arguments as "CODE [a, b]".
 */
package com.emc.centera.logging;

public final class DefaultMessageMap extends BasicMessageMap
{
    public String [][] getMessages()
    {
        return new String[][] {};
    }

    public String getMessage(String pCode, Object[] pArgs)
    {
        return FormatUnknownMessage(pCode, pArgs);
    }
}
