/*
 * Sends the RemoteManager setcapability request. With exactly two user tokens, it asks the user to
 * confirm the cluster change, then passes the tokens in order to the manageability client and
 * prints the result through the paginator. Any other call only prints the usage error. Both paths
 * return true, so failures are reported by message, not by the return value.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.io.PrintStream;

public class CLISetCapabilityFunction extends CLIClusterModifyingFunction implements Authorization {
CLISetCapabilityFunction(CLIFunction pParent,CLIState pCLIState) {
	super(pParent,pCLIState,
		CLIUtils.getMessageMap().getMessage("SETCAPABILITYFUNCTION_RELATIVENAME"),
			CLIUtils.getMessageMap().getMessage("SETCAPABILITYFUNCTION_DESCRIPTION"));
}

public MAPIDefinition[] getMAPIList(){
	return new MAPIDefinition[] {new MAPIDefinition("RemoteManager","setcapability")};
}

protected boolean ExecuteSpecific(String[] pTokens) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
	PrintStream vOutput = getCLIState().getOutput();

	// For example, "a b c" gives length 3, so only the error is printed and nothing is sent.
	if(pTokens.length != 2) {
		vOutput.println(CLIUtils.getMessageMap().getMessage("SETCAPABILITYFUNCTION_ERROR"));
		return true;
	}

	// Declining ends the command without sending anything.
	if (ObtainModifyingConfirmationFromUser() == false)
		return true;

	ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueSetCapabilitiesCommand(pTokens[0], pTokens[1]);
	CLIUtils.printCommandResult(vCommandResult,getCLIState().getPaginator());

	return true;	
}

/**
 * This overload gets no tokens, so the command cannot run and only the error message is printed.
 */
protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
	PrintStream vOutput = getCLIState().getOutput();

	vOutput.println(CLIUtils.getMessageMap().getMessage("SETCAPABILITYFUNCTION_ERROR"));

	return true;	
}
}
