/*
 * Wraps a LoggingLevel so that a Recogniser can match user input against it the way it matches CLI
 * tokens. NameIsValue returns true, marking the name as a value rather than a fixed keyword.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.api.LoggingLevel;

public class LoggingLevelRecognisable implements Recognisable
{
    // Data members
    private LoggingLevel mLoggingLevel = null;
    
    public LoggingLevelRecognisable(LoggingLevel pLoggingLevel)
    {
        mLoggingLevel = pLoggingLevel;
    }
    
    public LoggingLevel getLoggingLevel()
    {
        return mLoggingLevel;
    }
    
    public String getName()
    {
        return mLoggingLevel.getName();
    }
    
    public boolean NameIsValue()
    {
        return true;
    }
    
    /**
     * Exact matching ignores case; a null token or a null level name gives false.
     */
    public boolean IsMatch(String pUserToken)
    {
        boolean vMatch = false;
        
        if (pUserToken != null)
        {
            String vName = mLoggingLevel.getName();

            if (vName != null &&
                vName.equalsIgnoreCase(pUserToken))
            {
                vMatch = true;
            }
        }
        
        return vMatch;
    }
    
    /**
     * A null or empty token never matches. Only the user token is lowercased, so the prefix test
     * runs against the name exactly as LoggingLevel returns it.
     */
    public boolean IsPartialMatch(String pUserToken)
    {
        boolean vMatch = false;
        
        if (pUserToken != null &&
            pUserToken.length() > 0)
        {
            String vName = mLoggingLevel.getName();
            
            String vLowercaseUserToken = pUserToken.toLowerCase();

            if (vName != null &&
                vName.startsWith(vLowercaseUserToken))
            {
                vMatch = true;
            }
        }
        
        return vMatch;
    }
}
