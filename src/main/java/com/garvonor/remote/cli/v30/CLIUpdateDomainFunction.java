package com.garvonor.remote.cli.v30;

import com.garvonor.remote.Authorization;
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
 * Update a domain configuration.
 */
public class CLIUpdateDomainFunction extends CLIClusterModifyingFunction
implements Authorization
{
	public CLIUpdateDomainFunction ( CLIFunction pParent, CLIState pCLIState)
	{
		super (	 pParent
				, pCLIState
				, CLIUtils.getMessageMap().getMessage("UPDATEDOMAINFUNCTION_RELATIVENAME")
				, CLIUtils.getMessageMap().getMessage("UPDATEDOMAINFUNCTION_DESCRIPTION")
	            , PackageVersion.PACKAGE_VERSION
				);
		
		// sub-commands
		AddSubFunction( new CLIUpdateDomainAddFunction ( this, pCLIState ));
		// "add" and "remove" are sub-commands of this function, which is why HandleUpdateCommand
		// refuses those words as new domain names.
		AddSubFunction( new CLIUpdateDomainRemoveFunction ( this, pCLIState ));
		
        // add children
        AddChildToken (	new CLIDomainNameToken (this) );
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
                , new MAPIDefinition ( "CCCManager", "updatedomain" ) 
                };
    } // getMAPIList() 
    
	/**
	 * Called when execution of the command should be started.
	 * <p>
	 * If a domain name has been specified, the domain is renamed; otherwise
	 * the base class handles the command.
	 */
	protected boolean ExecuteSpecific(String [] pUserTokens) 
		throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
	{
		String [] vArguments = Expand ( pUserTokens );
		
		if ( vArguments != null )
		{
			// An argument has been specified
			return HandleUpdateCommand ( pUserTokens[0] );
		} else 
		{
			return super.ExecuteSpecific ( pUserTokens );
		}
	} // ExecuteSpecific()
	
	/**
	 * Process the update domain command when a domain name has been provided.
	 */
	private boolean HandleUpdateCommand ( String pDomainName ) 
		throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
	{
		PrintStreamPaginator paginator = getCLIState().getPaginator();
		
	    try
	    {	
	    	GetDomainListCommandReply vReply = null;
	    	ManageabilityCommandResult commandResult = getManageabilityClient().GetCCCDomainInfo();
	    	
	    	if ( commandResult.getNumberOfReplies() > 0 )
	        {
        		ManageabilityCommandReply vCurrentReply = commandResult.getReply(0);
        		if ( vCurrentReply.getCommandStatus().equalsIgnoreCase( "OK" ) )
	        	{
        			vReply = new GetDomainListCommandReply ( vCurrentReply );
    	        	// An unknown domain ends the command before prompting. If domain information
    	        	// could not be read, the name is not checked.
    	        	if ( vReply.getDomainByName(pDomainName) == null )
    	        	{
            			paginator.println ( CLIUtils.getMessageMap().getMessage("DOMAIN_NAME_NOT_DEFINED") );
            			return true;
    	        	}
	        	}
	        }
	        
        	// prompt for the new domain name
        	String vNewName;
    		while ( true )
			{
    			vNewName = CLIUtils.ObtainXMLSafeStringFromUser( CLIUtils.getMessageMap().getMessage("UPDATEDOMAINFUNCTION_DOMAINNAME"), null, getKeyboardReader(), paginator.getPrintStream());
	        	// Names with spaces are re-prompted, since a blank would split the name into
	        	// separate tokens.
	        	if ( vNewName.indexOf ( ' ' ) < 0 )
	        	{
        			break;
	        	} else {
	            	paginator.println ( CLIUtils.getMessageMap().getMessage("NO_BLANKS") );
	        	}
    		}
    		// Checked case-insensitively, because these names would collide with the add and
    		// remove sub-commands.
    		if (( vNewName.equalsIgnoreCase("add") ) || (vNewName.equalsIgnoreCase("remove") ))
    		{
            	paginator.println ( CLIUtils.getMessageMap().getMessage("RESERVED_DOMAIN_NAME") );
    			return true;
    		}
    		if ( vReply != null )
    		{
    			// A rename to an existing name is refused, including renaming a domain to its own
    			// current name.
    			if ( vReply.getDomainByName(vNewName) != null )
    			{
	            	paginator.println ( CLIUtils.getMessageMap().getMessage("DUPLICATE_DOMAIN_NAME") );
	            	return true;
    			}
    		}
    				
			
			if ( ! ObtainModifyingConfirmationFromUser() )
				return true;
			
			// Call updatedomain
			commandResult = getManageabilityClient().UpdateCCCDomain ( pDomainName, vNewName );
            CLIUtils.printCommandResult( commandResult, paginator );
                        
            return true;
        }
        catch(IOException e)
        {
            // An IOException with the message "abort" is a user cancel and ends quietly. Any other
            // I/O failure is wrapped.
            if ( "abort".equalsIgnoreCase( e.getMessage() ) )
            	return true;
            throw new CLIException ( e, "Could not update domain" );
        }		
	}
} // End of CLIUpdateDomainFunction
