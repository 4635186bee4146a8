package com.garvonor.remote.cli;

public class CLIScopeOff extends CLIScopeToken {
public CLIScopeOff(CLIToken pParent) {
	super(pParent,
		CLIUtils.getMessageMap().getMessage("SCOPEOFF_RELATIVENAME"),CLIUtils.getMessageMap().getMessage("SCOPEOFF_DESCRIPTION"));
}

/**
 * The scope keyword is replaced by the filter pair "status offline", and no further user token is
 * expected.
 */
protected String[] Expansion(String pUserToken) {
	/*
		Scope off:  Only nodes whose status is offline.
	*/
	return new String[]{"status","offline"};
}
}
