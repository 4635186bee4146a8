/*
 * Interactive command that updates the notification settings. It first fetches the current
 * settings and uses the first successfully read reply as prompt defaults. It then asks for a
 * mandatory primary relay, an optional secondary relay and the cluster domain, confirms, and sends
 * the update. An IOException whose message is "abort" ends the command quietly; any other becomes
 * a CLIException.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.Validator;
import com.garvonor.remote.api.GetNotifyInfoCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;

public class CLISetNotificationFunction extends CLIClusterModifyingFunction implements Authorization {
	public CLISetNotificationFunction(CLIFunction pParent, CLIState pCLIState) {
		super(pParent, 
				pCLIState,
				CLIUtils.getMessageMap().getMessage("SETNOTIFICATIONFUNCTION_RELATIVENAME"),
				CLIUtils.getMessageMap().getMessage("SETNOTIFICATIONFUNCTION_DESCRIPTION"));
	}
	
	@Override
	public MAPIDefinition[] getMAPIList() {
	    return new MAPIDefinition[] {
	            new MAPIDefinition("RemoteManager", "getnotification"),
	            new MAPIDefinition("RemoteManager", "updatenotification")
	    };	    
	}

    @Override
	protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
		PrintStreamPaginator vPaginator = getCLIState().getPaginator();
	    PrintStream vOutput = getCLIState().getOutput();			
		
		try {			
			BufferedReader vInBufferedReader = getKeyboardReader();

			String vDefaultEmailSMTPServer1 = null;
			String vDefaultEmailSMTPServer2 = null;
			String vDefaultClusterDomain = null;
			
			ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueGetNotificationCommand();
			int i = 0;
			// Stops at the first reply that printCommandResult reports as readable; unreadable
			// replies are reported with the given message key and skipped, and if none is readable
			// all three defaults stay null.
			while (i < vCommandResult.getNumberOfReplies()) {
				
				GetNotifyInfoCommandReply vGetNotifyInfoCommandReply = 
					new GetNotifyInfoCommandReply(vCommandResult.getReply(i));		
				if (CLIUtils.printCommandResult(vGetNotifyInfoCommandReply, vPaginator, "CURRENTSETTINGSREADFAILED_MESSAGE")) {
					vDefaultEmailSMTPServer1 = vGetNotifyInfoCommandReply.getEmailSMTPServer1();
					vDefaultEmailSMTPServer2 = vGetNotifyInfoCommandReply.getEmailSMTPServer2();
					vDefaultClusterDomain = vGetNotifyInfoCommandReply.getClusterDomain();					
					break;
				} else {
					++i;
				}		
			}
										
			// The primary relay must be given and pass the host validator; the secondary relay
			// uses the same validator through the optional prompt.
			String vEmailSMTPServer1 = 			
				CLIUtils.ObtainMandatoryValidStringFromUser(
						"Mandatory : what is the primary ConnectEMC smtp relay?",
                        vDefaultEmailSMTPServer1, 
						Validator.HOST_VALIDATOR, 
						vInBufferedReader, 
						vOutput, 
						true);
			String vEmailSMTPServer2 =
				CLIUtils.ObtainValidStringFromUser(
						"What is the secondary ConnectEMC smtp relay?",
                        vDefaultEmailSMTPServer2, 
						Validator.HOST_VALIDATOR, 
						vInBufferedReader, 
						vOutput, 
						true);
			String vClusterDomain = 
				CLIUtils.ObtainXMLSafeAddressSafeStringFromUser(
						"Domain to which the cluster belongs?", 
						vDefaultClusterDomain, 
						vInBufferedReader, 
						vOutput,
						false);	

			// Declining leaves the settings unchanged and still reports success to the caller.
			if (!ObtainModifyingConfirmationFromUser()) { return true; }			
			vCommandResult =  
				getManageabilityClient().IssueUpdateNotificationCommand(vEmailSMTPServer1, 
                        vEmailSMTPServer2, vClusterDomain);		
			CLIUtils.printCommandResult(vCommandResult, vPaginator);	
        } catch (IOException ioe) {
            // Compared case-insensitively, so "Abort" is treated the same way.
            if ("abort".equalsIgnoreCase(ioe.getMessage())) { return true; }
            throw new CLIException(ioe, "could not read new ConnectEMC properties");
        }				
		return true;
	}	
}
