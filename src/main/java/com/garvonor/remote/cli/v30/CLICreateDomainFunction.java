/*
 * Creates a domain from one domain-name argument, after checking the existing domains for a name
 * clash and asking the user to confirm. ExecuteSpecific expands the user tokens. When they
 * resolve, it passes the first raw token to HandleCreateCommand; otherwise it returns whatever the
 * parent's ExecuteSpecific returns. HandleCreateCommand fetches the domain information, prints a
 * duplicate-name message and stops if the name is already taken, and otherwise issues the create
 * call and prints its result. getMAPIList names the two remote calls on this path, in the order
 * they are made.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetDomainListCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

public class CLICreateDomainFunction extends CLIClusterModifyingFunction implements Authorization {

	public CLICreateDomainFunction(CLIFunction pParent, CLIState pCLIState) {
		super( pParent
			, pCLIState
			, CLIUtils.getMessageMap().getMessage("CREATEDOMAINFUNCTION_RELATIVENAME")
			, CLIUtils.getMessageMap().getMessage("CREATEDOMAINFUNCTION_DESCRIPTION")
			, PackageVersion.PACKAGE_VERSION
		);
		
		// The domain name token is the child that the first user token is matched against, so a
		// non-null expansion means pUserTokens[0] holds the domain name.
		AddChildToken(new CLIDomainNameToken(this));
	}

	
	public MAPIDefinition[] getMAPIList() {
		return new MAPIDefinition[] 
		              { new MAPIDefinition("CCCManager", "getdomaininformation"), 
		        		new MAPIDefinition("CCCManager", "createdomain"),
		              };
	}
	
	protected boolean ExecuteSpecific(String[] pUserTokens) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
		
		String[] vArguments = Expand(pUserTokens);
		if(vArguments != null) {
			return HandleCreateCommand(pUserTokens[0]);
		} else {
			return super.ExecuteSpecific(pUserTokens);
		}
		
	}
	
	
	
	
	private boolean HandleCreateCommand(String pDomainName) throws ManageabilityClientException, OutputSink.NoMoreOutput {
		PrintStreamPaginator paginator  = getCLIState().getPaginator();

		
		//check if domain with same name exists
		ManageabilityCommandResult commandResult = getManageabilityClient().GetCCCDomainInfo();
		// Only the first reply is examined. With no replies, or a first reply whose status is not
		// OK, the duplicate check is skipped and creation goes ahead.
		if(commandResult.getNumberOfReplies() > 0) {
			GetDomainListCommandReply vReply = new GetDomainListCommandReply(commandResult.getReply(0));
			if(vReply.isCommandStatusOK()) {
				if(vReply.getDomainByName(pDomainName) != null) {
					paginator.println(CLIUtils.getMessageMap().getMessage("DUPLICATE_DOMAIN_NAME"));
					return true;
				}
			}
		}
			
		// A declined confirmation returns true just as the duplicate case does, so the return
		// value cannot tell a created domain from a skipped one.
		if (!ObtainModifyingConfirmationFromUser()) {
			return true;
		}
		
		commandResult = getManageabilityClient().CreateCCCDomain(pDomainName);
		CLIUtils.printCommandResult( commandResult, paginator);

		return true;
	}


	
}
