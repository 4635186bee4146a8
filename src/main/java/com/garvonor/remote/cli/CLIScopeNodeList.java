/*
 * Scope keyword that selects a list of nodes. A CLINodeNameListToken child follows it, and
 * Expansion returns only "systemnamelist", whatever pUserToken holds.
 */
package com.garvonor.remote.cli;

public class CLIScopeNodeList extends CLIScopeToken {
public CLIScopeNodeList(CLIToken pParent) {
	super(pParent,
		CLIUtils.getMessageMap().getMessage("SCOPENODELIST_RELATIVENAME"),CLIUtils.getMessageMap().getMessage("SCOPENODELIST_DESCRIPTION"));
	
	AddChildToken(new CLINodeNameListToken(this));
}

protected String[] Expansion(String pUserToken) {
	return new String[]{"systemnamelist"};
}
}
