/*
 * Checked exception signalling that a command could not be executed, where the first constructor
 * argument becomes the exception message and the second is kept for getCommand.
 */
package com.garvonor.analyzer.scripting.server;

/**
 * Exception thrown to signal failure to execute a command.
 */
public class UnknownCommandException extends Exception
{

  // ================================================================================
  // MEMBERS
  // ================================================================================

  private String mCommand  = null;

  // ================================================================================
  // CONSTRUCTORS
  // ================================================================================

  public UnknownCommandException(String pMessage, String pCommand)
  {
    super(pMessage);
    mCommand = pCommand;
  }

  /**
   * Returns the second constructor argument unchanged, which may be null.
   */
  public String getCommand()
  {
    return mCommand;
  }
}
