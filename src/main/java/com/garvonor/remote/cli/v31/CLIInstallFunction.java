package com.garvonor.remote.cli.v31;

import com.emc.centera.util.FormatUtils;
import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.analyzer.field.ScriptUtils;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

import java.net.URL;

/**
 * Install function that validates the upgrade scripts on the
 * target host before installing.
 */

public class CLIInstallFunction extends com.garvonor.remote.cli.CLIInstallFunction
{

	//  *************************************************************
	//  *************************************************************
	//  Constructor
	//  *************************************************************
	//  *************************************************************

	/**
	 * Public Constructor
	 */
	public CLIInstallFunction(CLIFunction pParent, CLIState pCLIState)
	{
		// The server version check accepts version 1.0 for this install function.
		super(pParent, pCLIState);

		setCompatibleServerVersion(new SoftwareVersion(1, 0, null));
	}

	//  *************************************************************
	//  *************************************************************
	//  Protected Methods
	//  *************************************************************
	//  *************************************************************

	/**
	 * Issue the install command
	 *
	 * @exception	CLIException
	 *				Exception in CLI
	 * @exception	ManageabilityClientException
	 *				Exception in remote manageability API
	 * @exception	NoMoreOutput
	 *				No more output is needed
	 */
	protected void IssueInstallCommand(URL vURL,PrintStreamPaginator vPaginator)
			throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
	{
		//  Validate that we have the most updated scripts needed for the install operation.
		//  Connect to the host and upload the scripts....

		ManageabilityClient rootClient = null;
		// checker stays null if an error happens before it is built, and later code checks for
		// that.
		CheckForCorrectUpgradeScripts checker = null;
		boolean scriptsCheck = false;
		try
		{

			// A separate client is used for the expert connection so that the user's own session
			// is left alone.
			rootClient = new ManageabilityClient(getManageabilityClient().getLogger());

			String userName = null;
			String password = null;
			try
			{
				//  Retrieve the expert
			    userName = new String(FormatUtils.DecodeBase64(ScriptUtils.getCurrentExpert(getCLIState().getServerVersion())));
			    password = new String(FormatUtils.DecodeBase64(ScriptUtils.getCurrentExpertPassword(getCLIState().getServerVersion())));
			}
			catch (Throwable e)
			{
				//  The expert credentials could not be retrieved.
				vPaginator.println(CLIUtils.getMessageMap().getMessage("INSTALLFUNCTION_SCRIPTS_ERROR"));
				// This returns before connecting, but the finally block still calls Disconnect on
				// rootClient.
				return;
			}

			//  Now we can connect as the root to the target host for the purpose of uploading the scripts.
			rootClient.Connect(userName, 
			                   password, 
			                   getManageabilityClient().getHost(), 
			                   getManageabilityClient().getPort());

			//  We need to make sure that all nodes are on-line.
			checker = new CheckForCorrectUpgradeScripts(rootClient, vPaginator);

			// If nodes are offline, the user may still go on, but only after confirming.
			if (!checker.allNodesOnline(null))
			{
				vPaginator.println(CLIUtils.getMessageMap().getMessage("INSTALLFUNCTION_NOT_ALL_ONLINE"));

				//  Ask the user what it wants to do?
				if (!ObtainModifyingConfirmationFromUser())
				{
					return;
				}
			}

			//  Upload the scripts to the target host
			scriptsCheck = checker.uploadIfNeeded(rootClient.getLocalAddress().getHostAddress());

		}
		catch (ManageabilityClientException e_mce)
		{
			//  No communication with the target host, or scripts are not available.
			vPaginator.println(CLIUtils.getMessageMap().getMessage("INSTALLFUNCTION_SCRIPTS_ERROR"));

		}
		finally
		{
			// The finally block runs on every path, including the early returns.
			rootClient.Disconnect();
		}

		// The real install runs only when the script check succeeded. Any failure just prints the
		// checker's errors, if there are any.
		if (scriptsCheck)
		{
			if (checker != null && checker.getWarningMessages().size() > 0)
			{
				for (int i = 0; i < checker.getWarningMessages().size(); i++)
				{
					vPaginator.println("Warning:  " + (String)checker.getWarningMessages().get(i));
				}
			}
			super.IssueInstallCommand(vURL,vPaginator);
		}
		else
		{
			if (checker != null && checker.getErrorMessages().size() > 0)
			{
				for (int i = 0; i < checker.getErrorMessages().size(); i++)
				{
					vPaginator.println(CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE") + (String)checker.getErrorMessages().get(i));
				}
			}
		}
	}

}
