package com.garvonor.remote.api;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * Basic implementation of the ManageabilityClientLogger that is meant to
 * output results to an OutputStream with a prefix message with each log message logged.
 */
public class BasicOutputStreamLogger extends ManageabilityClientLogger
{
    // OutputStreamWriter
    private OutputStreamWriter mWriter = null;

    // Prefix for information
    private String mPrefix = "";

    /**
     * Basic constructor
     *
     * @param pOutputStream Output stream log should be written to
     * @param pPrefix String that should be prepended to every log message string logged
     */
    public BasicOutputStreamLogger(OutputStream pOutputStream, String pPrefix)
    {
        super();
        mWriter = new OutputStreamWriter(pOutputStream);
        // A null prefix is stored as an empty string so that concatenating it never adds the text
        // "null".
        if (pPrefix != null)
        {
            mPrefix = pPrefix;
        }
        else
        {
            mPrefix = "";
        }
    }

    public String getPrefix()
    {
        return mPrefix;
    }

    /**
     * Log a string to the log
     *
     * @param pLoggingLevel logging level
     * @param pMessage information to log
     *
     * @exception ManageabilityClientException if there is a problem writing to the log
     */
    public void Log(LoggingLevel pLoggingLevel, String pMessage) throws ManageabilityClientException
    {
        try
        {
            // A message is written only when its level is at or above the logger's current level.
            if (pLoggingLevel.compareTo(getLoggingLevel()) >= 0)
            {
                // Prepend prefix to log message
                mWriter.write(mPrefix + pMessage + "\n");
                // Flushing after every message means nothing is left in the writer's buffer if the
                // process stops.
                mWriter.flush();
            }
        }
        catch(IOException ioe)
        {
            // An IOException is wrapped so callers only have to handle
            // ManageabilityClientException.
            throw new ManageabilityClientException(ioe, "Could not write to log");
        }
    }    
}
