/*
 * Reads one or more passwords from the console. It prefers the native passwordretriever library,
 * which is loaded once in a static initializer, and falls back to a Java prompt through CLIUtils
 * when that library cannot be loaded. isValid exposes the class-wide load status, which
 * ObtainPasswords checks for each prompt. Prompts and error messages go to the PrintStream
 * supplied at construction, and the reader is used only by the fallback.
 */
package com.garvonor.remote.cli;

import com.garvonor.analyzer.ViewerUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;

public class CommandLinePasswordRetriever implements PasswordRetriever
{
    //
    // Data members
    //
    private BufferedReader mKeyboardReader = null;
    private PrintStream mPrint = null;
    /**
     * 0 means the native library loaded; -1 means it could not be linked. A SecurityException is
     * logged and also sets it to -1.
     */
    private static int sNativeLibraryStatus = 0;
    
    //
    // Static members
    //
    static
    {
        try
        {
            // Runs once per class load; a SecurityException or link failure sets the status to -1
            // and sends every instance down the fallback path.
            System.loadLibrary("passwordretriever");
        }
        catch (SecurityException se)
        {
            ViewerUtils.Log(se);
            sNativeLibraryStatus = -1;
        }
        catch (UnsatisfiedLinkError le)
        {
            sNativeLibraryStatus = -1;
        }
    }
    
    //
    // Native functions
    //
    
    public static native String RetrievePassword();
    
    //
    // Constructors
    //
    
    public CommandLinePasswordRetriever(BufferedReader pKeyboardReader, PrintStream pPrint)
    {
        mKeyboardReader = pKeyboardReader;
        mPrint = pPrint;
    }
    
    //
    // Overridden methods
    //
    public boolean isValid()
    {
        return (sNativeLibraryStatus == 0);
    }
    
    public String[] ObtainPasswords(String[] pPrompt, String[] pDefault)
    {
        String[] vResult = null;
        
        // Prompts and defaults are paired by index, so null, empty or mismatched arrays return
        // null without prompting.
        if (pPrompt != null && 
            pDefault != null &&
            pPrompt.length > 0 && 
            pPrompt.length == pDefault.length)
        {
            vResult = new String[pPrompt.length];
            
            for (int i = 0; i < pPrompt.length; i++)
            {
                if (isValid() == false)
                {
                    // The native library is not available, so fall back
                    // to reading the password in Java.

                    try
                    {
                        // Defaults are honoured only on this path; an IOException leaves null in
                        // this slot and moves on to the next prompt.
                        vResult[i] = CLIUtils.ObtainMandatoryXMLSafePasswordFromUser(pPrompt[i],
                                                                                     pDefault[i], 
                                                                                     mKeyboardReader,
                                                                                     mPrint);
                    }
                    catch (IOException ioe)
                    {
                        vResult[i] = null;
                    }
                }
                else
                {
                    boolean vValid = false;
                    
                    // The native path repeats until it gets an acceptable password: a null result
                    // re-prompts silently, and an unsafe or over-long value prints a message
                    // first. Example: a 65-character safe password prints the too-long message and
                    // asks again, while one of 64 characters is accepted.
                    while (vValid == false)
                    {
                        mPrint.print(pPrompt[i] + ": ");
                        
                        vResult[i] = CommandLinePasswordRetriever.RetrievePassword();
                        
                        if (vResult[i] != null)
                        {
                            if (CLIUtils.IsPasswordSafe(vResult[i]))
                            {
                                if (vResult[i].length() > 64)
                                {
                                    mPrint.println(CLIUtils.getMessageMap().getMessage("PASSWORDTOOLONG_MESSAGE"));
                                }
                                else
                                {
                                    vValid = true;
                                }
                            }
                            else
                            {
                                mPrint.println(CLIUtils.getMessageMap().getMessage("NOTPASSWORDSAFE_MESSAGE"));
                            }
                        }
                    }
                }
            }
        }
        
        return vResult;
    }
}
