/*
 * Scope keyword that selects one node. It takes a CLINodeNameToken child and expands to the lone
 * word "systemname".
 */
package com.garvonor.remote.cli;

public class CLIScopeNode extends CLIScopeToken {
public CLIScopeNode(CLIToken pParent) {
	super(pParent,
		CLIUtils.getMessageMap().getMessage("SCOPENODE_RELATIVENAME"),CLIUtils.getMessageMap().getMessage("SCOPENODE_DESCRIPTION"));
	
	AddChildToken(new CLINodeNameToken(this));
}

/**
 * pUserToken is ignored, so the result is always this one-element array.
 */
protected String[] Expansion(String pUserToken) {
	return new String[]{"systemname"};
}
}
