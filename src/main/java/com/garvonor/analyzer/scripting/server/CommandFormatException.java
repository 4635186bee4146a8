/*
 * Checked exception for a malformed command that carries the command text beside the message, so a
 * caller can report what was rejected.
 */
package com.garvonor.analyzer.scripting.server;

/**
 * Exception thrown to signal a malformed command.
 */
public class CommandFormatException extends Exception
{

  // ================================================================================
  // MEMBERS
  // ================================================================================

  private String mCommand  = null;

  // ================================================================================
  // CONSTRUCTORS
  // ================================================================================

  public CommandFormatException(String pMessage, String pCommand)
  {
    super(pMessage);
    mCommand = pCommand;
  }

  /**
   * Returns the command given to the constructor, which may be null.
   */
  public String getCommand()
  {
    return mCommand;
  }
}
