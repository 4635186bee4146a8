package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

/**
 * Base of the "set security compliance" commands (CE, CE+, full): each
 * subclass names the compliance mode it puts the cluster in, this class
 * checks that no upgrade is running, asks for confirmation and issues the
 * conversion.
 */
public abstract class AbstractCLISetSecurityComplianceFunction extends CLIClusterModifyingFunction
    implements Authorization
{
	/**
	 * Constructor
	 * @param pParent parent function
	 * @param pCLIState cli state
	 * @param pRelativeName relative name
	 * @param pDescription description
	 */
	AbstractCLISetSecurityComplianceFunction(CLIFunction pParent, CLIState pCLIState,
			String pRelativeName, String pDescription)
	{
		super(pParent, pCLIState, pRelativeName, pDescription);
	}

	/**
	 * Returns the compliance mode this command sets
	 * @return compliancy mode
	 */
	public abstract String getCompliancyMode();

	/**
	 * The rights this command needs: the conversion itself and the two status queries for a
	 * running distribution or activation.
	 */
	public MAPIDefinition[] getMAPIList()
	{
		return new MAPIDefinition[] {new MAPIDefinition("SECComplianceAdapter", "convertToSEC"),
				new MAPIDefinition("<mapi module=\"NativePortal\" command=\"nativeoscommand\" "+
				"oscommand=\"fpdistribute_status\"/>"),
				new MAPIDefinition("<mapi module=\"NativePortal\" command=\"nativeoscommand\" "+
					"oscommand=\"fpactivate_status\"/>")};
	}

	/**
	 *  Execute this command.
	 */
	protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
	{
		PrintStreamPaginator vPaginator = getCLIState().getPaginator();

		// The compliance mode is not changed while an upgrade is distributed or activated.
		if (CLIConditions.IsDistributing(getManageabilityClient()))
		{
			// This returns true, as do the other early exits: the command was handled even though
			// nothing was changed.
			vPaginator.println(CLIUtils.getMessageMap().getMessage("INSTALLFUNCTION_ACTIVE_INSTALL_ERROR"));
			return true;
		}
		if (CLIConditions.IsActivating(getManageabilityClient()))
		{
			vPaginator.println(CLIUtils.getMessageMap().getMessage("INSTALLFUNCTION_ACTIVE_ACTIVATION_ERROR"));
			return true;
		}
		// The user declined, so nothing is sent.
		if (!ObtainModifyingConfirmationFromUser())
		{
			return true;
		}
		// The result is only printed. A failure shows in the result, not in the return value.
		ManageabilityCommandResult vCommandResult =
			getManageabilityClient().IssueConvertToSECCommand(getCompliancyMode());
		CLIUtils.printCommandResult(vCommandResult, vPaginator);
		return true;
	}
}
