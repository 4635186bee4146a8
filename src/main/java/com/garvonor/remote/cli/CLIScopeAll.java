/*
 * Scope token whose expansion is the pair systemid and *, whatever token the user typed.
 */
package com.garvonor.remote.cli;

public class CLIScopeAll
  extends CLIScopeToken
{
  public CLIScopeAll(CLIToken pParent)
  {
    super(pParent, CLIUtils.getMessageMap().getMessage("SCOPEALL_RELATIVENAME"), 
      CLIUtils.getMessageMap().getMessage("SCOPEALL_DESCRIPTION"));
  }
  
  protected String[] Expansion(String pUserToken)
  {
    return new String[] { "systemid", "*" };
  }
}
