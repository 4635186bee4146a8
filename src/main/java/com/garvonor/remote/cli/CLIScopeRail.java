/*
 * Scope keyword followed by a CLIRailMaskToken child. Expansion ignores pUserToken and always
 * returns the lone word "hw_rail".
 */
package com.garvonor.remote.cli;

public class CLIScopeRail extends CLIScopeToken {
public CLIScopeRail(CLIToken pParent) {
	super(pParent,
		CLIUtils.getMessageMap().getMessage("SCOPERAIL_RELATIVENAME"),CLIUtils.getMessageMap().getMessage("SCOPERAIL_DESCRIPTION"));
	
	AddChildToken(new CLIRailMaskToken(this));
}

protected String[] Expansion(String pUserToken) {
	return new String[]{"hw_rail"};
}
}
