/*
 * Logging contract with seven kinds of output, Debug, Log, Profile, Status, Warning, Error and
 * Bug, each taking plain text, a message code with arguments, a Throwable, or a Throwable with
 * either. Three queries report the logger's debug, verbose and profile settings.
 */
package com.emc.centera.logging;

public interface Logger {


     public String getModule();

     public String getModuleName();

     /**
      * May be null; StdOutErrLogger returns null here.
      */
     public String getMessageMapName();
      
     public boolean IsDebug();

     public void Debug(String pText);

     /**
      * How a code and its arguments become text is left to the implementation; StdOutErrLogger,
      * for one, drops the arguments in most such overloads.
      */
     public void Debug(String pCode, Object[] pArgs);
    
     public void Debug(Throwable t);

     public void Debug(Throwable t, String pText);

     public void Debug(Throwable t, String pCode, Object[] pArgs);

     public boolean IsVerbose();

     public boolean IsProfile();

     public void Log(String pText);

     public void Log(String pCode, Object[] pArgs);

     public void Log(Throwable t);

     public void Log(Throwable t, String pText);

     public void Log(Throwable t, String pCode, Object[] pArgs);

     public void Profile(String pText);

     public void Profile(String pCode, Object[] pArgs);

     public void Profile(Throwable t);

     public void Profile(Throwable t, String pText);

     public void Profile(Throwable t, String pCode, Object[] pArgs);

     public void Status(String pText);

     public void Status(String pCode, Object[] pArgs);

     public void Status(Throwable t);

     public void Status(Throwable t, String pText);

     public void Status(Throwable t, String pCode, Object[] pArgs);

     public void Warning(String pText);

     public void Warning(String pCode, Object[] pArgs);

     public void Warning(Throwable t);

     public void Warning(Throwable t, String pText);

     public void Warning(Throwable t, String pCode, Object[] pArgs);

     public void Error(String pText);

     public void Error(String pCode, Object[] pArgs);

     public void Error(Throwable t);

     public void Error(Throwable t, String pText);

     public void Error(Throwable t, String pCode, Object[] pArgs);

     /**
      * Bug has no code-and-argument form.
      */
     public void Bug(String pText);

     public void Bug(Throwable t);

     public void Bug(Throwable t, String pText);

     public MessageMap getMessages();

}
