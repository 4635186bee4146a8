/*
 * Scope token that expands to cubeid, ignoring the user's text, and adds a CLICabinetMaskToken
 * child.
 */
package com.garvonor.remote.cli;

public class CLIScopeCube
  extends CLIScopeToken
{
  public CLIScopeCube(CLIToken pParent)
  {
    super(pParent, CLIUtils.getMessageMap().getMessage("SCOPECUBE_RELATIVENAME"), 
      CLIUtils.getMessageMap().getMessage("SCOPECUBE_DESCRIPTION"));
    AddChildToken(new CLICabinetMaskToken(this));
  }
  
  protected String[] Expansion(String pUserToken)
  {
    return new String[] { "cubeid" };
  }
}
