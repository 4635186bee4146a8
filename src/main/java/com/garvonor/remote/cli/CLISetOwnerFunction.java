/*
 * Interactive command that updates the cluster owner details. It reads the current owner settings,
 * using the first readable reply as defaults for six prompts: administrator name, email and phone,
 * cluster location, name and serial number. After the modifying confirmation it sends all six
 * values in one update and prints the result. An IOException with message "abort" ends quietly;
 * others become a CLIException.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.Validator;
import com.garvonor.remote.api.GetOwnerCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;

public class CLISetOwnerFunction extends CLIClusterModifyingFunction implements Authorization {
	
	CLISetOwnerFunction(CLIFunction pParent, CLIState pCLIState) {
		super(pParent,
				pCLIState,
				CLIUtils.getMessageMap().getMessage("SETOWNERFUNCTION_RELATIVENAME"),
				CLIUtils.getMessageMap().getMessage("SETOWNERFUNCTION_DESCRIPTION"));
	}
	
	@Override
	public MAPIDefinition[] getMAPIList() {
	    return new MAPIDefinition[] {
	            new MAPIDefinition("RemoteManager", "getowner"),
	            new MAPIDefinition("RemoteManager", "updateowner")
	    };	    
	}

	@Override
	protected boolean ExecuteSpecific() 
			throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
		PrintStreamPaginator vPaginator = getCLIState().getPaginator();
        PrintStream vOutput = getCLIState().getOutput();	
        
		try {	
			final BufferedReader vInBufferedReader = getKeyboardReader();
			
			// These final defaults are assigned exactly once after the loop; the loop fills the
			// plain variables below, because a final local cannot be assigned inside it.
			final String vDefaultClusterName; 
			final String vDefaultClusterSerialNumber;
			final String vDefaultClusterLocation; 
			final String vDefaultAdminContact; 
			final String vDefaultAdminEmail; 
			final String vDefaultAdminPhone;
			
			String vDCN = null;
			String vDCSN = null;
			String vDCL = null;
			String vDAC = null;
			String vDAE = null;
			String vDAP = null;	
					
			ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueGetOwnerCommand();
			
			// The first reply printCommandResult accepts supplies every default; unreadable
			// replies are reported and skipped, and with none readable every default is null.
			for (int i = 0 ; i < vCommandResult.getNumberOfReplies() ; i++) {
				
				GetOwnerCommandReply vGetOwnerCommandReply = 
					new GetOwnerCommandReply(vCommandResult.getReply(i));					
				if (CLIUtils.printCommandResult(vGetOwnerCommandReply, vPaginator, "CURRENTSETTINGSREADFAILED_MESSAGE")) {
					vDCN = vGetOwnerCommandReply.getClusterName();
					vDCSN = vGetOwnerCommandReply.getClusterSerialNumber();
					vDCL = vGetOwnerCommandReply.getClusterLocation();
					vDAC = vGetOwnerCommandReply.getAdminContact();
					vDAE = vGetOwnerCommandReply.getAdminEmail();
					vDAP = vGetOwnerCommandReply.getAdminPhone();
					break;
				}
			}	
					
			vDefaultClusterName = vDCN;
			vDefaultClusterSerialNumber = vDCSN;
			vDefaultClusterLocation = vDCL;
			vDefaultAdminContact = vDAC;
			vDefaultAdminEmail = vDAE;
			vDefaultAdminPhone = vDAP;
			
			// Prompts run in a different order from the update's parameters, which take name,
			// serial number, location, contact, email and phone.
			String vAdminContact = CLIUtils.ObtainXMLSafeStringFromUser("Administrator name", 
                    vDefaultAdminContact, 
					vInBufferedReader, 
					vOutput);
			String vAdminEmail = CLIUtils.ObtainXMLSafeStringFromUser("Administrator email", 
			        vDefaultAdminEmail, 
					vInBufferedReader, 
					vOutput);
			String vAdminPhone = CLIUtils.ObtainXMLSafeStringFromUser("Administrator phone", 
			        vDefaultAdminPhone, 
					vInBufferedReader, 
					vOutput);
			String vClusterLocation = CLIUtils.ObtainXMLSafeStringFromUser("Location of the cluster", 
			        vDefaultClusterLocation, 
					vInBufferedReader, 
					vOutput);
			// The cluster name goes through the address-safe prompt, unlike the other free-text
			// fields.
			String vClusterName = CLIUtils.ObtainXMLSafeAddressSafeStringFromUser("Name of the cluster", 
			        vDefaultClusterName, 
					vInBufferedReader, 
					vOutput);			
			// The serial number must pass SERIAL_NUMBER_VALIDATOR.
			String vClusterSerialNumber = 
				CLIUtils.ObtainValidStringFromUser("Serial number of the cluster", 
				        vDefaultClusterSerialNumber, 
						Validator.SERIAL_NUMBER_VALIDATOR, 
						vInBufferedReader, 
						vOutput);

				// Declining returns true without sending the update.
				if (!ObtainModifyingConfirmationFromUser()) { return true; }			
			vCommandResult =  getManageabilityClient().IssueUpdateOwnerCommand(
					vClusterName, vClusterSerialNumber, vClusterLocation,
					vAdminContact, vAdminEmail, vAdminPhone);		
	        CLIUtils.printCommandResult(vCommandResult, vPaginator);

		} catch (IOException ioe) {
		    // Case-insensitive match, so any casing of "abort" cancels without an error.
		    if ("abort".equalsIgnoreCase(ioe.getMessage())) { return true; }
		    throw new CLIException(ioe, "could not read new owner properties");
		}
		return true;
	}		
}
