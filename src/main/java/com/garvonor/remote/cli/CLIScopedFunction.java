/*
 * Function base that gives a command every scope keyword as a child token, so the command can take
 * a scope clause.
 */
package com.garvonor.remote.cli;

import com.garvonor.analyzer.SoftwareVersion;

/**
	Use this kind of function if you intend to
	supply a scope clause for the command you
	are developing.
*/

public class CLIScopedFunction extends CLIFunction {
/**
 * Works like the four-argument constructor, but a non-null pSoftwareVersion then replaces
 * mSoftwareVersion. A null leaves mSoftwareVersion untouched.
 */
public CLIScopedFunction(CLIFunction pParent,CLIState pCLIState,
		String pRelativeName,String pDescription,SoftwareVersion pSoftwareVersion) {
	this(pParent,pCLIState,pRelativeName,pDescription);
	
	if (pSoftwareVersion!=null)
		mSoftwareVersion  = pSoftwareVersion;
}

public CLIScopedFunction(CLIFunction pParent,CLIState pCLIState,
		String pRelativeName,String pDescription) {
	super(pParent,pCLIState,pRelativeName,pDescription);

	// Sixteen scope keywords are registered here as children, each with this function as its
	// parent. Those that extend CLIScopeToken answer a help request with this command's own help
	// and child list.
	AddChildToken(new CLIScopeAll(this));
	AddChildToken(new CLIScopeFrontend(this));
	AddChildToken(new CLIScopeBackend(this));
	AddChildToken(new CLIScopeSpare(this));
	AddChildToken(new CLIScopePrincipal(this));
	AddChildToken(new CLIScopeFrontendPrincipal(this));
	AddChildToken(new CLIScopeRail(this));
	AddChildToken(new CLIScopeCube(this));
	AddChildToken(new CLIScopeModel(this));
	AddChildToken(new CLIScopeClusterService(this));

	AddChildToken(new CLIScopeOn(this));
	AddChildToken(new CLIScopeOff(this));

	AddChildToken(new CLIScopeNode(this));
	AddChildToken(new CLIScopeNodeList(this));

	AddChildToken(new CLIScopeFailures(this));

	AddChildToken(new CLIScopeMirrorGroup(this));
}
}
