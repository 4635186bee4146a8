/*
 * Scope token that expands to hw_model, ignoring the user's text, and adds a CLIAnyToken child.
 */
package com.garvonor.remote.cli;

public class CLIScopeModel
  extends CLIScopeToken
{
  public CLIScopeModel(CLIToken pParent)
  {
    super(pParent, CLIUtils.getMessageMap().getMessage("SCOPEMODEL_RELATIVENAME"), 
      CLIUtils.getMessageMap().getMessage("SCOPEMODEL_DESCRIPTION"));
    AddChildToken(new CLIAnyToken(this));
  }
  
  protected String[] Expansion(String pUserToken)
  {
    return new String[] { "hw_model" };
  }
}
