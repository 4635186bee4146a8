/*
 * Adds a cluster to an existing domain through an interactive dialogue. Current domain information
 * is fetched once, then the user is prompted for a domain name until it names a defined domain and
 * for a cluster name until it is not yet in that domain; when the information could not be
 * obtained, any answers are accepted. It then asks for the cluster's host and port addresses,
 * obtains confirmation and issues the add-cluster command, printing its result. An IOException
 * with message 'abort' ends the command quietly; any other is rethrown as a CLIException.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.DomainInformation;
import com.garvonor.remote.api.GetDomainListCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

import java.io.IOException;

/**
 * Add cluster to domain command.
 */
public class CLIUpdateDomainAddClusterFunction extends CLIClusterModifyingFunction
implements Authorization
{
	/**
	 * No sub-commands or child tokens are added, so ExecuteSpecific gathers every value through
	 * prompts.
	 */
	public CLIUpdateDomainAddClusterFunction ( CLIFunction pParent, CLIState pCLIState)
	{
		super (	 pParent
				, pCLIState
				, CLIUtils.getMessageMap().getMessage("ADDCLUSTERFUNCTION_RELATIVENAME")
				, CLIUtils.getMessageMap().getMessage("ADDCLUSTERFUNCTION_DESCRIPTION")
	            , PackageVersion.PACKAGE_VERSION
				);
		
		// no sub-commands
	}

	/**
	 * Return the list of Management API Functions used by this CLI.
	 * @return Array of {@link MAPIDefinition} objects of MAPIs used by this command.
	 */
    public MAPIDefinition []getMAPIList ()
    {  
        //
        // Return the list of methods used by this CLI command.
        //
        
        return new MAPIDefinition [] {  new MAPIDefinition ( "CCCManager", "getdomaininformation" )
                                         , new MAPIDefinition ( "CCCManager", "updateclusterdomain" ) 
                };
    } // getMAPIList() 


	/**
	 * Process the add cluster command.
	 */
	protected boolean ExecuteSpecific()
			throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
	{
		PrintStreamPaginator paginator = getCLIState().getPaginator();
		
        try
        {	
        	String vTuples = null;
        	GetDomainListCommandReply vReply = null;
        	// Domain information is fetched once up front and reused to validate both prompts; it
        	// is not refreshed while the user answers.
        	ManageabilityCommandResult commandResult = getManageabilityClient().GetCCCDomainInfo();
 
            // Only the first reply is used, and only if its status is OK; otherwise vReply stays
            // null and both prompt loops accept the first answer.
            if ( commandResult.getNumberOfReplies() > 0 )
            {
            	ManageabilityCommandReply vCurrentReply = commandResult.getReply(0);
            	if ( vCurrentReply.getCommandStatus().equalsIgnoreCase( "OK" ) )
            		vReply = new GetDomainListCommandReply ( vCurrentReply );
            }

            String vDomainName;
            // prompt for the domain name
            while ( true )
            {
	            // Loops until the name matches a known domain; for example entering 'sales' when
	            // only 'hr' exists prints the not-defined message and prompts again.
	            vDomainName = CLIUtils.ObtainXMLSafeStringFromUser(  
	            		CLIUtils.getMessageMap().getMessage("UPDATEDOMAINFUNCTION_DOMAINNAME")
	            		, null
	            		, getKeyboardReader()
	            		, paginator.getPrintStream());
	            if ( vReply != null )
	            {
		            if ( vReply.getDomainByName(vDomainName) == null )
		            {
	                	paginator.println ( CLIUtils.getMessageMap().getMessage("DOMAIN_NAME_NOT_DEFINED") );
		            
		            } else {
		            	break;
		            }
	            } else {
	            	break;
	            }
            }
            String vClusterName;
            // prompt for the cluster name
            while ( true )
            {
	            // The cluster name must be new within the chosen domain; vDomainInfo is non-null
	            // here because, while vReply is set, the domain loop exits only on a defined name.
	            vClusterName = CLIUtils.ObtainXMLSafeStringFromUser(  
	            		CLIUtils.getMessageMap().getMessage("UPDATEDOMAINFUNCTION_CLUSTERNAME")
	            		, null
	            		, getKeyboardReader()
	            		, paginator.getPrintStream());
	            if ( vReply != null )
	            {
		            DomainInformation vDomainInfo = vReply.getDomainByName(vDomainName);
		            if ( vDomainInfo.getClusterByName(vClusterName) == null )
		            {
		            	break;
		            	
		            } else {
		            	paginator.println ( CLIUtils.getMessageMap().getMessage("DUPLICATE_CLUSTER_NAME") );
		            }
	            } else {
	            	break;
	            }
            }
        	
			// Display wizard for obtaining cluster details
    		vTuples = CLIUtils.ObtainHostAndPortFromUserForReplication ( CLIUtils.getMessageMap().getMessage ( "UPDATEDOMAINFUNCTION_ADDRESSES" )
	        	, null
	            , getKeyboardReader()
	            , paginator.getPrintStream()
	            , true );
    		
			// Declining sends nothing and still returns true, after all prompts have been
			// answered.
			if ( ! ObtainModifyingConfirmationFromUser() )
				return true;
			
			// Add a cluster to the domain
			commandResult = getManageabilityClient().AddClusterToCCCDomain ( vDomainName, vClusterName, vTuples );
            CLIUtils.printCommandResult( commandResult, paginator );
                        
            return true;
        }
        catch(IOException e)
        {
            // An 'abort' message, matched in any case, ends the command normally instead of
            // raising an error.
            if ( "abort".equalsIgnoreCase( e.getMessage() ) )
            	return true;
            throw new CLIException ( e, "Could not add cluster from domain" );
        }
	}
}
