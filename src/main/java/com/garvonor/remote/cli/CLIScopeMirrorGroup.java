/*
 * Scope token that expands to mirrorgroup, ignoring the user's text, and adds a CLIAnyToken as its
 * child token.
 */
package com.garvonor.remote.cli;

public class CLIScopeMirrorGroup
  extends CLIScopeToken
{
  public CLIScopeMirrorGroup(CLIToken pParent)
  {
    super(pParent, CLIUtils.getMessageMap().getMessage("SCOPEMIRRORGROUP_RELATIVENAME"), 
      CLIUtils.getMessageMap().getMessage("SCOPEMIRRORGROUP_DESCRIPTION"));
    AddChildToken(new CLIAnyToken(this));
  }
  
  protected String[] Expansion(String pUserToken)
  {
     return new String[] { "mirrorgroup" };
  }
}
