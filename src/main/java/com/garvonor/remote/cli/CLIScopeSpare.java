package com.garvonor.remote.cli;

public class CLIScopeSpare extends CLIScopeToken {
public CLIScopeSpare(CLIToken pParent) {
	super(pParent,
		CLIUtils.getMessageMap().getMessage("SCOPESPARE_RELATIVENAME"),CLIUtils.getMessageMap().getMessage("SCOPESPARE_DESCRIPTION"));
}

/**
 * This expands to the filter pair "type spare", and the user token is never used.
 */
protected String[] Expansion(String pUserToken) {
	/*
		Scope spare:  Only nodes whose type is spare.
	*/
	return new String[]{"type","spare"};
}
}
