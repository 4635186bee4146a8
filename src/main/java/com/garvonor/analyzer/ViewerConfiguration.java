/*
 * Holds process-wide feature switches as static flags; each starts false and its enabling method
 * only ever sets it true.
 */
package com.garvonor.analyzer;

public class ViewerConfiguration
{
    private static boolean sMenuExtensionsEnabled = false;
    private static boolean sAllowTransactionDebug = false;

    public static void EnableMenuExtensions()
    {
        sMenuExtensionsEnabled = true;
    }

    public static boolean AreMenuExtensionsEnabled()
    {
        return sMenuExtensionsEnabled;
    }

    public static void AllowTransactionDebug()
    {
        sAllowTransactionDebug = true;
    }

    public static boolean IsTransactionDebugEnabled()
    {
        return sAllowTransactionDebug;
    }
    
    public static void UseGenericShellIfAllowed()
    {
    }
}
