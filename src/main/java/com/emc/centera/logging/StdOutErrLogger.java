/*
 * Writes log lines to standard output or standard error with a one-letter level prefix, optionally
 * preceded by a timestamp and the module name. Debug, Log and Profile print only when the debug
 * flag given at construction is set; Status and Warning always print to System.out, Error and Bug
 * always to System.err. Most code-and-argument overloads log only the code, and Throwable
 * overloads print a stack trace after the message line.
 */
package com.emc.centera.logging;

import java.io.PrintStream;

/**
 * Standard output and standard error logger.
 *
 */
public class StdOutErrLogger implements Logger
{
    /**
     * Module name used when none, or null, is given.
     */
    private static final String MODULENAME_NONE = "NO_MODULE";
    private boolean mIsDebug = false;
    private String mModule;
    /**
     * The timestamp prefix is on by default, the module prefix off.
     */
    private boolean mPrependTime = true;
    private boolean mPrependComponent;

    public StdOutErrLogger()
    {
        this(MODULENAME_NONE, false);
    }

    public StdOutErrLogger(String pModule, boolean pIsDebug)
    {
        mModule = pModule != null ? pModule : MODULENAME_NONE;
        mIsDebug = pIsDebug;
    }

   /**
    * Returns the name of the module.
    * @return module name
    */
    public String getModule()
    {
        return mModule;
    }

   /**
    * Returns the name of the module.
    * @return module name
    */
    public String getModuleName()
    {
        return mModule;
    }

    /**
     * No message map is named; getMessages hands out a DefaultMessageMap instead.
     */
    public String getMessageMapName()
    {
        return null;
    }

    public boolean IsDebug()
    {
        return mIsDebug;
    }

    public void Debug(String pText)
    {
        if (IsDebug())
        {
            toStdOut(pText);
        }
    }

    /**
     * The only overload that shows its arguments: Debug("X", {a, null}) logs "X,a,null". The
     * string is built even when debug is off, and pArgs must not be null.
     */
    public void Debug(
        String pCode,
        Object[] pArgs
    )
    {
        String logstr = "";
        for (int i = 0; i < pArgs.length; i++)
        {
            logstr += "," + ((pArgs[i]== null) ? "null" : pArgs[i].toString() );
        }
        Debug(pCode + logstr );
    }

    public void Debug(Throwable t)
    {
        // Empty text gives a message line holding only the prefixes, followed by the trace.
        Debug(t, "");
    }

    public void Debug(Throwable t, String pText)
    {
        if (IsDebug())
        {
            toStdOut(pText);
            t.printStackTrace(System.out);
        }
    }

    /**
     * Arguments are dropped; only the code is printed before the trace.
     */
    public void Debug(
        Throwable t,
        String pCode,
        Object[] pArgs
    )
    {
        Debug(t, pCode);

    }

    /**
     * Verbose and profile follow the debug flag; there are no separate settings.
     */
    public boolean IsVerbose()
    {
        return IsDebug();
    }

    public boolean IsProfile()
    {
        return IsDebug();
    }

    /**
     * Log output goes through Debug, so it too appears only when debug is on.
     */
    public void Log(String pText)
    {
        Debug(pText);
    }

    public void Log(
        String pCode,
        Object[] pArgs
    )
    {
        Debug(pCode);
    }

    public void Log(Throwable t)
    {
        Debug(t);
    }

    public void Log(Throwable t, String pText)
    {
        Debug(t, pText);
    }

    public void Log(
        Throwable t,
        String pCode,
        Object[] pArgs
    )
    {
        Debug(t,pCode);
    }

    public void Profile(String pText)
    {
        Debug(pText);
    }

    public void Profile(
        String pCode,
        Object[] pArgs
    )
    {
        Debug(pCode);
    }

    public void Profile(Throwable t)
    {
        Debug(t);
    }

    public void Profile(Throwable t, String pText)
    {
        Debug(t, pText);
    }

    public void Profile(
        Throwable t,
        String pCode,
        Object[] pArgs
    )
    {
        Debug(t, pCode);
    }

    /**
     * Printed regardless of the debug flag.
     */
    public void Status(String pText)
    {
        toStdOut("S:" + pText);
    }

    public void Status(
        String pCode,
        Object[] pArgs
    )
    {
        Status(pCode);
    }

    public void Status(Throwable t)
    {
        Status(t, "");
    }

    public void Status(Throwable t, String pText)
    {
        toStdOut("S:" + pText);
        t.printStackTrace(System.out);
    }

    public void Status(
        Throwable t,
        String pCode,
        Object[] pArgs
    )
    {
        Status(t, pCode);
    }

    public void Warning(String pText)
    {
        toStdOut("W:" + pText);
    }

    public void Warning(
        String pCode,
        Object[] pArgs
    )
    {
        Warning(pCode);
    }

    public void Warning(Throwable t)
    {
        Warning(t, "");
    }

    public void Warning(Throwable t, String pText)
    {
        toStdOut("W:" + pText);
        t.printStackTrace(System.out);
    }

    public void Warning(
        Throwable t,
        String pCode,
        Object[] pArgs
    )
    {
        Warning(t, pCode);
    }

    /**
     * Error and Bug text goes to System.err.
     */
    public void Error(String pText)
    {
        toStdErr("E:" + pText);
    }

    public void Error(
        String pCode,
        Object[] pArgs
    )
    {
        Error(pCode);
    }

    public void Error(Throwable t)
    {
        Error(t, "");
    }

    public void Error(Throwable t, String pText)
    {
        toStdErr("E:" + pText);
        t.printStackTrace(System.out);
    }

    public void Error(
        Throwable t,
        String pCode,
        Object[] pArgs
    )
    {
        Error(t, pCode);
    }

    public void Bug(String pText)
    {
        toStdErr("B:" + pText);
    }

    public void Bug(Throwable t)
    {
        Bug(t, "");
    }

    public void Bug(Throwable t, String pText)
    {
        toStdErr("B:" + pText);
        t.printStackTrace(System.out);
    }

    /**
     * Returns a new DefaultMessageMap on each call, so codes render as "CODE [args]".
     */
    public MessageMap getMessages()
    {
        return new DefaultMessageMap();
    }

    public void prependTime(boolean activated)
    {
        mPrependTime = activated;
    }

    public void prependComponent(boolean activated)
    {
        mPrependComponent = activated;
    }

    private void toStdOut(String message)
    {
        toOutput(message, System.out);
    }

    private void toStdErr(String message)
    {
        toOutput(message, System.err);
    }

    /**
     * Builds the line in fixed order: time, then module, then the message with its level prefix;
     * e.g. Warning("disk") with both prefixes on gives "[<millis>] NO_MODULE:W:disk".
     */
    private void toOutput(String message, PrintStream outStream)
    {
        StringBuffer buffer = new StringBuffer();

        if (mPrependTime)
        {
            buffer.append("[").append(System.currentTimeMillis()).append("] ");
        }

        if (mPrependComponent)
        {
            buffer.append(getModuleName()).append(":");
        }

        buffer.append(message);
        outStream.println(buffer.toString());
    }
}
