/*
 * Lets a user edit a cluster's service details interactively. It first fetches the current values
 * with a getservice call, and the first successful reply supplies the prompt defaults. It then
 * prompts for serial number, site ID, service ID, service info and grooming visit, asks for
 * confirmation, and sends all five in one updateclusterservice call.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.Validator;
import com.garvonor.remote.api.GetServiceCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;

public class CLISetClusterServiceFunction extends CLIClusterModifyingFunction implements Authorization
{
	CLISetClusterServiceFunction(CLIFunction pParent, CLIState pCLIState)
	{
		super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SETCLUSTERSERVICEFUNCTION_RELATIVENAME"), CLIUtils.getMessageMap().getMessage("SETCLUSTERSERVICEFUNCTION_DESCRIPTION"));
	}

	/**
	 * Lists the read call and the update call that ExecuteSpecific issues, in that order.
	 */
	public MAPIDefinition[] getMAPIList()
	{
		MAPIDefinition[] vMAPIList = new MAPIDefinition[2];
		vMAPIList[0] = new MAPIDefinition("RemoteManager", "getservice");
		vMAPIList[1] = new MAPIDefinition("RemoteManager", "updateclusterservice");
		return vMAPIList;
	}

	protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
	{
		PrintStreamPaginator vPaginator = getCLIState().getPaginator();
		PrintStream vOutput = getCLIState().getOutput();

		try
		{
			BufferedReader vInBufferedReader = getKeyboardReader();

			ManageabilityCommandResult vCommandResult;

			String vDefaultServiceID = null;
			String vDefaultServiceInfo = null;
			String vDefaultSerialNumber = null;
			String vDefaultSiteID = null;
			String vDefaultGroomingVisit = null;

			vCommandResult = getManageabilityClient().IssueGetClusterServiceCommand();

			// Only the first reply that printCommandResult reports as successful supplies the
			// defaults. If none succeeds, every prompt starts with a null default.
			for (int i = 0; i < vCommandResult.getNumberOfReplies(); i++)
			{
				GetServiceCommandReply vGetServiceCommandReply = new GetServiceCommandReply(vCommandResult.getReply(i));

				if (CLIUtils.printCommandResult(vGetServiceCommandReply, vPaginator, "CURRENTSETTINGSREADFAILED_MESSAGE"))
				{
					vDefaultServiceID = vGetServiceCommandReply.getServiceID();
					vDefaultServiceInfo = vGetServiceCommandReply.getServiceInfo();
					vDefaultSerialNumber = vGetServiceCommandReply.getClusterSerialNumber();
					vDefaultSiteID = vGetServiceCommandReply.getSiteID();
					vDefaultGroomingVisit = vGetServiceCommandReply.getGroomingVisit();
					break;
				}
			}

			// Each field is checked by its own Validator before it is accepted. Service info only
			// has to be XML-safe, and grooming visit must pass the date validator.
			String vSerialNumber = CLIUtils.ObtainValidStringFromUser("Serial Number", vDefaultSerialNumber, Validator.SERIAL_NUMBER_VALIDATOR, vInBufferedReader, vOutput);
			String vSiteID = CLIUtils.ObtainValidStringFromUser("Site ID", vDefaultSiteID, Validator.SITE_ID_VALIDATOR, vInBufferedReader, vOutput);
			String vServiceID = CLIUtils.ObtainValidStringFromUser("Service ID", vDefaultServiceID, Validator.SERVICE_LEVEL_VALIDATOR, vInBufferedReader, vOutput);
			String vServiceInfo = CLIUtils.ObtainXMLSafeStringFromUser("Service Info", vDefaultServiceInfo, vInBufferedReader, vOutput);
			String vGroomingVisit = CLIUtils.ObtainValidStringFromUser("Grooming Visit", vDefaultGroomingVisit, Validator.DATE_VALIDATOR, vInBufferedReader, vOutput);

			// Declining here returns without any update being sent, even after all fields were
			// entered.
			if (!ObtainModifyingConfirmationFromUser())
			{
				return true;
			}

			// The values are passed in the order serial number, site ID, service ID, info,
			// grooming visit, which differs from the prompt order.
			vCommandResult = getManageabilityClient().IssueUpdateClusterServiceCommand(vSerialNumber, vSiteID, vServiceID, vServiceInfo, vGroomingVisit);

			CLIUtils.printCommandResult(vCommandResult, vPaginator);

		}
		catch (IOException ioe)
		{
			// Deal with execution errors in here
			if ("abort".equalsIgnoreCase(ioe.getMessage()))
			{
				// An IOException with the message "abort" (any case) ends the command quietly as a
				// user cancel. Other read errors are wrapped in a CLIException.
				return true;
			}

			throw new CLIException(ioe, "could not read new service preferences");
		}

		return true;
	}
}
