/*
 * Implements the shutdown command for a named node, which is the command's child token. When the
 * user tokens expand to arguments, it first asks for a grace period, then for the modifying
 * confirmation from CLIClusterModifyingFunction. Only after both does it send the shutdown request
 * and print the replies, or one message per non-recipient if there are no replies. Tokens that do
 * not expand go to the superclass.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandNonRecipient;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;

public class CLIShutdownFunction extends CLIClusterModifyingFunction implements Authorization
{
protected CLIShutdownFunction(CLIFunction pParent, CLIState pCLIState)
{
	super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHUTDOWNFUNCTION_RELATIVENAME"), 
                              CLIUtils.getMessageMap().getMessage("SHUTDOWNFUNCTION_DESCRIPTION"));

	// Adds the node name as the command's child token; ExecuteSpecific passes the first expanded
	// argument to HandleShutdownCommand as that name.
	AddChildToken(new CLINodeNameToken(this));

} // constructor

public MAPIDefinition [] getMAPIList()
{
	return new MAPIDefinition [] { new MAPIDefinition("RemoteManager", "shutdown") };
} // getMAPIList


protected boolean ExecuteSpecific(String[] pUserTokens)
throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
{
	// If Expand returns null, the tokens are passed to the superclass instead.
	String[]	vArguments = null;

	// Expand the user tokens into arguments; otherwise let the superclass handle them.
	if ((vArguments = Expand(pUserTokens)) != null)
		HandleShutdownCommand(vArguments[ 0 ]);
	else
		super.ExecuteSpecific(pUserTokens);

	// Returns true on both paths, including when the user aborts.
	return true;
} // ExecuteSpecific

/**
 * Prompts until the user gives a value of at least 10 and returns it. If reading fails with an
 * IOException whose message is "abort", it returns -1; any other read error becomes a
 * CLIException.
 */
protected long ObtainGracePeriod() throws CLIException, OutputSink.NoMoreOutput, ManageabilityClientException
{
PrintStreamPaginator	vPaginator 		= getCLIState().getPaginator();
PrintStream				vOutput 		= getCLIState().getOutput();
BufferedReader			vInBufferedReader 	= getKeyboardReader();
long					vGracePeriod = 0;
boolean					vValidInput = false;

	try
	{
		while (vValidInput == false)
		{
			// The default offered is 30 days in milliseconds, 1000L*60*60*24*30 = 2,592,000,000,
			// which is beyond int range, so the long literal keeps the product from overflowing.
			vGracePeriod = CLIUtils.ObtainElapsedTimeFromUser(CLIUtils.getMessageMap().getMessage("SHUTDOWNFUNCTION_GRACEPERIOD_PROMPT"),
			                                                  new Long(1000L * 60 * 60 * 24 * 30), vInBufferedReader, vOutput, 1L);
			// Values from 0 to 9 print the invalid message and the prompt repeats.
			if (vGracePeriod < 10)
			{
				vPaginator.println(CLIUtils.getMessageMap().getMessage("SHUTDOWNFUNCTION_GRACEPERIOD_INVALID_MESSAGE"));
			}
			else
				vValidInput = true;

		} // while grace period is not valid

	} // try
	catch (IOException e)
	{
		if ("abort".equalsIgnoreCase(e.getMessage()))
		{
			return -1;
		}
		else
		{
			throw new CLIException(e, "could not read grace period for shutdown");
		}
	}

return vGracePeriod;
} // ObtainGracePeriod


protected void HandleShutdownCommand(String pNodeName)
throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput 
{
PrintStreamPaginator vPaginator = getCLIState().getPaginator();

	long vGracePeriod = ObtainGracePeriod();

	// A negative grace period means the prompt was aborted, so nothing is confirmed or sent.
	if (vGracePeriod < 0)
		return;

	// Confirmation is only asked after a valid grace period, so aborting at the prompt never
	// reaches it.
	if (ObtainModifyingConfirmationFromUser() == false)
		return;

	// Issue a shutdown request for the named node
	ManageabilityCommandResult vCommandResult = null;

	vCommandResult = getManageabilityClient().IssueShutdownCommand(pNodeName, vGracePeriod);

	int 	vNumberOfReplies		= vCommandResult.getNumberOfReplies();
	int 	vNumberOfNonRecipients	= vCommandResult.getNumberOfNonRecipients();

	if (vNumberOfReplies > 0) // Non recipients are not shown when there are replies
		CLIUtils.printCommandResult(vCommandResult, vPaginator);
	else if (vNumberOfNonRecipients > 0)
	{
		// Display all problem server messages
		for (int i = 0; i < vNumberOfNonRecipients; ++i)
		{
			ManageabilityCommandNonRecipient vCurrentNonRecipient = vCommandResult.getNonRecipient(i);
				// Each message combines the requested node name with the details of the
				// non-recipient.
				vPaginator.println(CLIUtils.NonRecipientNodeMessage(vCurrentNonRecipient, pNodeName));

		} // for nonrecipients
	} // else if (vNumberOfNonRecipients > 0)


} // HandleShutdownCommand


} // class
