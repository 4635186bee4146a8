/*
 * Base of the scope keywords, whose help comes entirely from the parent function.
 */
package com.garvonor.remote.cli;

public class CLIScopeToken extends CLIToken {

protected CLIScopeToken(CLIToken pParent,String pRelativeName,String pDescription) {
	super(pParent,pRelativeName,pDescription);
}

protected boolean ProvideSpecificHelp(boolean pMapi) throws OutputSink.NoMoreOutput {
	boolean vHelpProvided = true;

	// &= never short-circuits, so both parent calls run even when the first returns false. pMapi
	// is not used.
	vHelpProvided &= getParent().ProvideSpecificHelp(false);
	vHelpProvided &= getParent().ProvideHelpAboutChildren();

	return vHelpProvided;
}
}
