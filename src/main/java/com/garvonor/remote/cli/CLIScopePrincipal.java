/*
 * Scope keyword with no child tokens. Expansion ignores pUserToken and always returns the pair
 * "systemid", "principal".
 */
package com.garvonor.remote.cli;

public class CLIScopePrincipal extends CLIScopeToken {
public CLIScopePrincipal(CLIToken pParent) {
	super(pParent,
		CLIUtils.getMessageMap().getMessage("SCOPEPRINCIPAL_RELATIVENAME"),CLIUtils.getMessageMap().getMessage("SCOPEPRINCIPAL_DESCRIPTION"));
}

protected String[] Expansion(String pUserToken) {
	return new String[]{"systemid","principal"};
}
}
