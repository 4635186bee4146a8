/*
 * Scope token that expands to failures, ignoring the user's text, and adds a CLIFailureMaskToken
 * as its child.
 */
package com.garvonor.remote.cli;

public class CLIScopeFailures
  extends CLIScopeToken
{
  public CLIScopeFailures(CLIToken pParent)
  {
    super(pParent, CLIUtils.getMessageMap().getMessage("SCOPEFAILURES_RELATIVENAME"), 
      CLIUtils.getMessageMap().getMessage("SCOPEFAILURES_DESCRIPTION"));
    AddChildToken(new CLIFailureMaskToken(this));
  }
  
  protected String[] Expansion(String pUserToken)
  {
    return new String[] { "failures" };
  }
}
