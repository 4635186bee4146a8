/*
 * Implements the interactive command that changes a node's type. The constructor builds the
 * argument grammar: a node-name token followed by one of three fixed type tokens. ExecuteSpecific
 * expands the typed tokens and passes the name and type to HandleSetNodeTypeCommand. That method
 * collects network settings for access nodes, then runs a storage-node-removal check whose system
 * ID comes from determineSystemId. If the check itself fails, doFallBackCheck blocks a spare
 * change while regenerations are active. Finally it maps the user's type word to the server's
 * name, asks for confirmation, issues the update and prints the replies.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetNodeStatusCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandNonRecipient;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;

public class CLISetNodeTypeFunction extends CLIClusterModifyingFunction implements Authorization {

	CLISetNodeTypeFunction(CLIFunction pParent,
			CLIState pCLIState) {
		super(pParent, 
				pCLIState,
				CLIUtils.getMessageMap().getMessage("SETNODETYPEFUNCTION_RELATIVENAME"),
				CLIUtils.getMessageMap().getMessage("SETNODETYPEFUNCTION_DESCRIPTION"));
		// The node name is the first argument; the three type tokens are attached beneath it, so a
		// type can only follow a node name.
		CLINodeNameToken vNodeNameToken = new CLINodeNameToken(this,
		        CLIUtils.getMessageMap().getMessage("NODETYPESPECTOKEN_RELATIVENAME"),
		        CLIUtils.getMessageMap().getMessage("NODETYPESPECTOKEN_DESCRIPTION")
		);
		AddChildToken(vNodeNameToken);
		vNodeNameToken.AddChildToken(new CLIToken(
		        vNodeNameToken,
		        CLIUtils.getMessageMap().getMessage("FRONTENDTOKEN_RELATIVENAME"),
		        CLIUtils.getMessageMap().getMessage("FRONTENDTOKEN_DESCRIPTION")
		) {
		    // Each of the three type tokens overrides this the same way.
		    public boolean NameIsValue() {
		        return true;
		    }
		});         
		vNodeNameToken.AddChildToken(new CLIToken(
		        vNodeNameToken,
		        CLIUtils.getMessageMap().getMessage("BACKENDTOKEN_RELATIVENAME"),
		        CLIUtils.getMessageMap().getMessage("BACKENDTOKEN_DESCRIPTION")
		) {
		    public boolean NameIsValue() {
		        return true;
		    }
		});   
        vNodeNameToken.AddChildToken(new CLIToken(
                vNodeNameToken,
                CLIUtils.getMessageMap().getMessage("SPARETOKEN_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("SPARETOKEN_DESCRIPTION")
        ) {
            public boolean NameIsValue() {
                return true;
            }
        });   				
	}
	
	/**
	 * Service and method pairs declared for this command, one MAPIDefinition each.
	 */
	@Override
	public MAPIDefinition[] getMAPIList() {
	    return new MAPIDefinition[] {
	            new MAPIDefinition("ManagementServer", "checkStorageNodeRemoval"),
	            new MAPIDefinition("NativePortal", "updatenodetype"),
                new MAPIDefinition("RemoteManager", "gettasklist"),
	            new MAPIDefinition("RemoteManager", "getnodestatus"),
	    };	    
	}

	@Override
    protected boolean ExecuteSpecific(String[] pUserTokens) 
			throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
		// A null expansion falls back to the superclass handling; otherwise index 0 is the node
		// name and index 1 the type, matching the token tree order.
		String[] vArguments = Expand(pUserTokens);
		if (vArguments != null) {
			HandleSetNodeTypeCommand(vArguments[0], vArguments[1]);
		} else {
			super.ExecuteSpecific(pUserTokens);
		}
		// Returns true on every path, including when the command is declined or blocked.
		return true;
	}	

	private void HandleSetNodeTypeCommand(String pNodeName, String pNodeType) 
			throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
		PrintStreamPaginator vPaginator = getCLIState().getPaginator();
        PrintStream vOutput = getCLIState().getOutput();
		
		// These defaults, DHCP off and empty strings, are what the update sends for every type
		// except access.
		boolean vUseDHCP = false;
		String vIPAddress = "";
		String vMask = "";
		String vGatewayIPAddress = "";
		String vDNSIPAddress = "";
		
		// Case-insensitive, so "Access" or "ACCESS" also lead to the network prompts.
		if (pNodeType.equalsIgnoreCase("access")) {
			BufferedReader vInBufferedReader = getKeyboardReader();
			try {	
				vUseDHCP = 	CLIUtils.ObtainConfirmationFromUser(
							CLIUtils.getMessageMap().getMessage("SETNODETYPEFUNCTION_USE_DHCP_PROMPT"),
							false,
							vInBufferedReader,
							vOutput); 
			} catch (IOException e) {
				throw new CLIException(e, "Could not read answer");
			}
			// Static settings are asked for only when DHCP is declined; the default answer to the
			// DHCP prompt is false.
			if (!vUseDHCP) {
				try {
					vIPAddress = 			
						CLIUtils.ObtainMandatoryIPAddressFromUser(
                            CLIUtils.getMessageMap().getMessage("SETNODETYPEFUNCTION_IPADDRESS_PROMPT"),
                            null,  
							vInBufferedReader, 
							vOutput);
					vMask = 			
						CLIUtils.ObtainMandatoryIPAddressFromUser(
                            CLIUtils.getMessageMap().getMessage("SETNODETYPEFUNCTION_SUBNET_MASK_PROMPT"),
                            "255.255.255.0",
							vInBufferedReader, 
							vOutput);
					vGatewayIPAddress =
						CLIUtils.ObtainIPAddressFromUser(
                                CLIUtils.getMessageMap().getMessage("SETNODETYPEFUNCTION_GATEWAY_IPADDRESS_PROMPT"),
                                null, 
								vInBufferedReader, 
								vOutput);
					vDNSIPAddress =
						CLIUtils.ObtainIPAddressFromUser(
                                CLIUtils.getMessageMap().getMessage("SETNODETYPEFUNCTION_DNS_IPADDRESS_PROMPT"),
                                null,
								vInBufferedReader, 
								vOutput);
				} catch (IOException ioe) {
					throw new CLIException(ioe, "could not read new IP properties");
				}	
			}				
		}
		
		// we try issuing a check storage node removal
		try {
			// May be null when no node reports itself online; the removal check is still called
			// with that value.
			String systemId = determineSystemId(pNodeName); 
			String check = CLIConditions.CheckStorageNodeRemoval(getManageabilityClient(), pNodeName, systemId);
			// A non-null check result means the removal check found a problem.
			if (getCLIState().isDevUser()) {
				// developer users only get a warning and may proceed
				if (check != null) {
					// replaceAll rewrites every occurrence, so "Error: node busy" is printed as
					// "Warning: node busy" and the change continues.
					vPaginator.println(check.replaceAll("Error", "Warning"));
				}
			} else {
				if (check != null) {
					vPaginator.println(check);
					// Non-developer users stop here and nothing is sent to the server.
					return;
				}
			}
		} catch (ManageabilityClientException e) {
		    // our fallback here, is that we check if there exists any active regenerations if
		    // the new node type is a spare
			if (!doFallBackCheck(pNodeType)) { return; }	

		}
		
		// Only after the checks is the user's word mapped: access becomes frontend and storage
		// becomes backend, while spare keeps its name but needs an extra confirmation; any other
		// value is sent unchanged.
		if (pNodeType.equalsIgnoreCase("access")) {
			pNodeType = "frontend";
		} else if (pNodeType.equalsIgnoreCase("spare")) {
            try {
                // Defaults to false, so an empty answer cancels the spare change.
                boolean vConfirmed = CLIUtils.ObtainConfirmationFromUser(
                        CLIUtils.getMessageMap().getMessage("SETNODETYPEFUNCTION_SPARE_CONFIRM_PROMPT"),
                        false,
                        getKeyboardReader(),
                        getCLIState().getOutput());
                if (!vConfirmed) {          
                    return;
                }
            } catch (IOException e) {
                throw new CLIException(e, "Could not read answer");
            }
		} else if (pNodeType.equalsIgnoreCase("storage")) {
			pNodeType = "backend";
		}
			
		// This general confirmation comes after any spare confirmation; declining either one
		// returns without issuing the update.
		if (!ObtainModifyingConfirmationFromUser()) { return; }
		
		ManageabilityCommandResult vCommandResult =
				getManageabilityClient().IssueUpdateNodeTypeCommand("systemname", pNodeName, 
						pNodeType, vUseDHCP, vIPAddress, vMask, vGatewayIPAddress, vDNSIPAddress);
		
		int vNumberOfReplies = vCommandResult.getNumberOfReplies();
		int vNumberOfNonRecipients = vCommandResult.getNumberOfNonRecipients();
		// Replies take precedence; non-recipients are listed only when there are no replies, and
		// if both counts are zero nothing is printed.
		if (vNumberOfReplies > 0) {
			CLIUtils.printCommandResult(vCommandResult, vPaginator);
		} else if (vNumberOfNonRecipients > 0) {
            for (int i = 0 ; i < vNumberOfNonRecipients ; i++) {
                ManageabilityCommandNonRecipient vCurrentNonRecipient = vCommandResult.getNonRecipient(i);
                vPaginator.println(CLIUtils.NonRecipientNodeMessage(vCurrentNonRecipient, pNodeName));
            }
		}
	}

	/**
	 * Returns false only when the new type is spare and a regeneration is running, after printing
	 * the error; every other type is allowed to proceed.
	 */
	private boolean doFallBackCheck(String pNodeType) throws OutputSink.NoMoreOutput {
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();		
	    if ((pNodeType.equalsIgnoreCase("spare")) && (CLIConditions.IsRegenerating(getManageabilityClient()))) {
			vPaginator.println(CLIUtils.getMessageMap().getMessage("ACTIVATEFUNCTION_REGENERATIONS_ERROR"));
			return false;
		}
		return true;
	}

    /**
     * Scans replies, then the nodes in each reply, in order and returns the system ID of the first
     * node whose status is "online", ignoring case; returns null for a null result, no replies or
     * no online node.
     */
    protected String determineSystemId(String pNodeName) throws ManageabilityClientException {
        ManageabilityCommandResult commandResult = getManageabilityClient().IssueGetNodeStatusCommand("systemname", pNodeName);
        for (int i=0 ; commandResult != null && i < commandResult.getNumberOfReplies() ; i++) {
            GetNodeStatusCommandReply reply = new GetNodeStatusCommandReply(commandResult.getReply(i));
            int numberOfNodes = reply.getNumberOfNodes();
            for (int j=0 ; j<numberOfNodes ; j++) {
                NodeStatusInformation nodeStatusInformation = reply.getNodeStatusInformation(j);
                if (nodeStatusInformation.getStatus().equalsIgnoreCase("online")) {
                    return nodeStatusInformation.getSystemID();
                }
            }
        }
        return null;
    }
}
