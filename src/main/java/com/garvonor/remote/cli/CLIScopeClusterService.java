/*
 * Scope token that expands to clusterservice, ignoring the user's text, and adds a CLIAnyToken as
 * its child token.
 */
package com.garvonor.remote.cli;

public class CLIScopeClusterService
  extends CLIScopeToken
{
  public CLIScopeClusterService(CLIToken pParent)
  {
    super(pParent, CLIUtils.getMessageMap().getMessage("SCOPECLUSTERSERVICE_RELATIVENAME"), 
      CLIUtils.getMessageMap().getMessage("SCOPECLUSTERSERVICE_DESCRIPTION"));
    AddChildToken(new CLIAnyToken(this));
  }
  
  protected String[] Expansion(String pUserToken)
  {
    return new String[] { "clusterservice" };
  }
}
