/*
 * Scope token that expands to the two strings serviceprincipal and poolserver, whatever token the
 * user typed.
 */
package com.garvonor.remote.cli;

public class CLIScopeFrontendPrincipal
  extends CLIScopeToken
{
  public CLIScopeFrontendPrincipal(CLIToken pParent)
  {
    super(pParent, CLIUtils.getMessageMap().getMessage("SCOPEFRONTENDPRINCIPAL_RELATIVENAME"), 
      CLIUtils.getMessageMap().getMessage("SCOPEFRONTENDPRINCIPAL_DESCRIPTION"));
  }
  
  protected String[] Expansion(String pUserToken)
  {
     return new String[] { "serviceprincipal", "poolserver" };
  }
}
