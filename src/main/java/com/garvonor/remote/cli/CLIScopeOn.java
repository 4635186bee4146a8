package com.garvonor.remote.cli;

public class CLIScopeOn extends CLIScopeToken {
public CLIScopeOn(CLIToken pParent) {
	super(pParent,
		CLIUtils.getMessageMap().getMessage("SCOPEON_RELATIVENAME"),CLIUtils.getMessageMap().getMessage("SCOPEON_DESCRIPTION"));
}

/**
 * The scope keyword expands to the filter pair "status online", and no child token follows it.
 */
protected String[] Expansion(String pUserToken) {
	/*
		Scope on:  Only nodes whose status is online.
	*/
	return new String[]{"status","online"};
}
}
