/*
 * Scope token that expands to the pair type and FrontEnd. Its description depends on the server
 * version.
 */
package com.garvonor.remote.cli;

import com.garvonor.analyzer.SoftwareVersion;

public class CLIScopeFrontend
  extends CLIScopeToken
{
  public CLIScopeFrontend(CLIToken pParent)
  {
    super(pParent, CLIUtils.getMessageMap().getMessage("SCOPEFRONTEND_RELATIVENAME"), 
      CLIUtils.getMessageMap().getMessage("SCOPEFRONTEND_OLD_DESCRIPTION"));
  }
  
  protected String[] Expansion(String pUserToken)
  {
    return new String[] { "type", "FrontEnd" };
  }
  
  public String getDescription() {
    SoftwareVersion version = getServerVersion();
    // A null version, or a version below 2.4, keeps the old description passed to the constructor.
    if((version != null) && (version.compareTo(new SoftwareVersion(2,4,null))) >= 0) {
        return CLIUtils.getMessageMap().getMessage("SCOPEFRONTEND_DESCRIPTION");
    }
    return super.getDescription();
  }  
}
