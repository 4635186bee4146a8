/*
 * Removes a cluster from a domain through an interactive dialogue. Current domain information is
 * fetched once, then the user is prompted for a domain name until it is defined and for a cluster
 * name until that domain contains it; if the information could not be fetched, any answers are
 * accepted. After confirmation the remove-cluster command is sent and its result printed. An
 * IOException with message 'abort' ends the command quietly; any other becomes a CLIException.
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
 * Remove cluster from domain command.
 */
public class CLIUpdateDomainRemoveClusterFunction extends CLIClusterModifyingFunction
implements Authorization
{
	public CLIUpdateDomainRemoveClusterFunction ( CLIFunction pParent, CLIState pCLIState)
	{
		super (	 pParent
				, pCLIState
				, CLIUtils.getMessageMap().getMessage("REMOVECLUSTERFUNCTION_RELATIVENAME")
				, CLIUtils.getMessageMap().getMessage("REMOVECLUSTERFUNCTION_DESCRIPTION")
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
                                         , new MAPIDefinition ( "CCCManager", "deleteclusterfromdomain" ) 
                };
    } // getMAPIList() 

	/**
	 * Process the remove cluster command.
	 */
	protected boolean ExecuteSpecific()
			throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
	{
		PrintStreamPaginator paginator = getCLIState().getPaginator();
		
        try
        {	
        	GetDomainListCommandReply vReply = null;
        	// Fetched once and reused for both prompts; it is not refreshed between them.
        	ManageabilityCommandResult commandResult = getManageabilityClient().GetCCCDomainInfo();
 
            // Only the first reply is used, and only with status OK; otherwise vReply stays null
            // and both loops accept the first answer.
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
	            vDomainName = CLIUtils.ObtainXMLSafeStringFromUser(  
	            		CLIUtils.getMessageMap().getMessage("UPDATEDOMAINFUNCTION_DOMAINNAME")
	            		, null
	            		, getKeyboardReader()
	            		, paginator.getPrintStream());
	            if ( vReply != null )
	            {
		            // Repeats until a defined domain is entered; for example 'hr' is accepted only
		            // if the fetched list contains it.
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
	            vClusterName = CLIUtils.ObtainXMLSafeStringFromUser(  
	            		CLIUtils.getMessageMap().getMessage("UPDATEDOMAINFUNCTION_CLUSTERNAME")
	            		, null
	            		, getKeyboardReader()
	            		, paginator.getPrintStream());
	            if ( vReply != null )
	            {
		            DomainInformation vDomainInfo = vReply.getDomainByName(vDomainName);
		            // Unlike the add command, the cluster must already exist in the domain;
		            // vDomainInfo is non-null since, while vReply is set, the domain loop exits
		            // only on a defined domain.
		            if ( vDomainInfo.getClusterByName(vClusterName) != null )
		            {
		            	break;
		            	
		            } else {
		            	paginator.println ( CLIUtils.getMessageMap().getMessage("CLUSTER_NAME_NOT_DEFINED") );
		            }
	            } else {
	            	break;
	            }
            }
        	
			// Declining sends nothing and still returns true.
			if ( ! ObtainModifyingConfirmationFromUser() )
				return true;
			
			// Remove a cluster from the domain
			commandResult = getManageabilityClient().RemoveClusterFromCCCDomain ( vDomainName, vClusterName );
            CLIUtils.printCommandResult( commandResult, paginator );
                        
            return true;
        }
        catch(IOException e)
        {
            // A case-insensitive 'abort' message ends the command without an error.
            if ( "abort".equalsIgnoreCase( e.getMessage() ) )
            	return true;
            throw new CLIException ( e, "Could not remove cluster from domain" );
        }
	}
}
