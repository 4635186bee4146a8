/*
 * Runs the interactive ICMP setting. It reads the cluster's current ICMP configuration to choose
 * the prompt's default, then asks the user whether to enable ICMP, then asks for the modifying
 * confirmation, and finally sends the new setting and prints the result. The command returns true
 * on every path, including the early exits.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetICMPCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;

public class CLISetICMPFunction extends CLIClusterModifyingFunction implements
		Authorization {

	CLISetICMPFunction(CLIFunction pParent, CLIState pCLIState) {

		super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage(
				"SETICMPFUNCTION_RELATIVENAME"), CLIUtils
				.getMessageMap().getMessage(
						"SETICMPFUNCTION_DESCRIPTION"));
	}

	public MAPIDefinition[] getMAPIList() {
		return new MAPIDefinition[] { new MAPIDefinition(
				"<mapi module=\"NativePortal\" command=\"nativeoscommand\" oscommand=\"fpicmpbasic\" action=\"set\"/>") };
	}

	protected boolean ExecuteSpecific() throws CLIException,
			ManageabilityClientException, OutputSink.NoMoreOutput {
		PrintStreamPaginator vPaginator = getCLIState().getPaginator();
		PrintStream vOutput = getCLIState().getOutput();
		// Stays false unless a reply with status ok supplies the current state, so with no replies
		// the prompt defaults to off.
		boolean vDefaultEnable = false;

		try {
			BufferedReader vInBufferedReader = getKeyboardReader();
			ManageabilityCommandResult vCommandResult = getManageabilityClient()
					.IssueGetICMPConfigCommand();
			// Replies are scanned in order. The first ok reply sets the default and stops the
			// loop. Any other status is printed, and the compliance status ends the command before
			// the user is asked anything.
			for (int i = 0; i < vCommandResult.getNumberOfReplies(); i++) {

				// Get the command reply
				GetICMPCommandReply vGetICMPCommandReply = new GetICMPCommandReply(
						vCommandResult.getReply(i));
				String vCommandStatus = vGetICMPCommandReply.getCommandStatus();

				if (vCommandStatus.equalsIgnoreCase("ok")) {
					vDefaultEnable = vGetICMPCommandReply.isSNMPEnabled();
					break;
				} else {
					CLIUtils.printCommandResult(vCommandStatus, vPaginator);
					// if command status is
					// icmp_support_disabled_in_compliance
					if (vCommandStatus
							.equalsIgnoreCase("icmp_support_disabled_in_compliance"))
						return true;
				}
			}
			boolean vICMPEnable = CLIUtils.ObtainConfirmationFromUser(
					CLIUtils.getMessageMap().getMessage(
							"SETICMPFUNCTION_ENABLE_PROMPT"),
					vDefaultEnable, vInBufferedReader, vOutput);
			// The enable choice is collected first, so declining here discards it and nothing is
			// sent.
			if (!ObtainModifyingConfirmationFromUser()) {
				return true;
			}
			vCommandResult = getManageabilityClient().IssueSetICMPConfigCommand(
					vICMPEnable);
			CLIUtils.printCommandResult(vCommandResult, vPaginator);
		} catch (IOException ioe) {
			// An IOException whose message is abort is taken as the user quitting and ends the
			// command quietly; any other IOException is wrapped in a CLIException.
			if ("abort".equalsIgnoreCase(ioe.getMessage()))
				return true;
			else
				throw new CLIException(ioe, "could not configure icmp");
		}
		return true;
	}
}
