/*
 * Implements the interactive command that changes a named node's external network settings.
 * ExecuteSpecific expands the user tokens to a node name. getDefaultsForNode then queries the IP
 * list and turns the matching node's current settings into a map of prompt defaults.
 * HandleSetNodeIPCommand prompts with those defaults, asks for the modification confirmation and
 * issues the IP configuration command. The map is keyed by the private string constants and its
 * values are read back with casts, so the stored types must match those casts. A failed query or
 * an unlisted node leaves the defaults null and ends the command before any prompt.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ExternalIPInformation;
import com.garvonor.remote.api.GetExternalIPCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandNonRecipient;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;

public class CLISetNodeIPFunction extends CLIClusterModifyingFunction implements Authorization {
   
    /**
     * Keys into the defaults map that getDefaultsForNode builds and HandleSetNodeIPCommand reads.
     * DHCP maps to a Boolean; the others map to Strings or null.
     */
    private static final String DNS          = "dns";
    private static final String IP           = "ip";
    private static final String SUBNET       = "subnet";
    private static final String DEFAULTGW    = "defaultgw";
    private static final String DHCP         = "dhcp";
    
    
    public CLISetNodeIPFunction(CLIFunction pParent, CLIState pCLIState) {
        super(pParent,pCLIState, 
                CLIUtils.getMessageMap().getMessage("SETNODEIPFUNCTION_RELATIVENAME"), 
                CLIUtils.getMessageMap().getMessage("SETNODEIPFUNCTION_DESCRIPTION"));
            // The node name token is the only argument, and ExecuteSpecific reads it as the first
            // expanded value.
            AddChildToken(new CLINodeNameToken(this));
    }
    

    /**
     * Names the manageability operations this command relies on: the remote manager IP list query
     * used for the defaults, and the native update command behind IssueFPIPConfigCommand.
     */
    public MAPIDefinition[] getMAPIList() {
              
        return new MAPIDefinition[]{  
                new MAPIDefinition("RemoteManager",
                "getiplist"),
            new MAPIDefinition("<mapi module=\"NativePortal\" command=\"updatenodeip\" oscommand=\"fpipconfig\"/>")
        };
    }


    
    protected boolean ExecuteSpecific(String[] pUserTokens) throws CLIException, 
        ManageabilityClientException, OutputSink.NoMoreOutput {
       
        // When expansion yields null, the superclass's ExecuteSpecific handles the tokens instead
        // of this command.
        String vArguments[] = Expand(pUserTokens);
        
        if (vArguments != null) {
            
            String vNodeName = vArguments[0];
            
            HashMap vDefaults = getDefaultsForNode(vNodeName);
            
            // getDefaultsForNode returns null both when the node is not listed and when the IP
            // list query fails, and both cases print the wrong-node-type message here.
            if (vDefaults == null) {
                PrintStreamPaginator vPaginator = getCLIState().getPaginator();
                String vMappedCommandStatus = getWrongNodeTypeMessage();
               vPaginator.println(
                       new StringBuffer().append(CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE")).
                       append(vMappedCommandStatus).
                       toString());        
            } else {
                HandleSetNodeIPCommand(vNodeName, vDefaults);
            }
        } 
        else {
            super.ExecuteSpecific(pUserTokens);
        }
        // Returns true on every path, including the failure message and a declined confirmation.
        return true;
    }
    
    

    /**
     * 
     * This method provides the warning message in case there is 
     * a wrong node type
     * @return String The warning message
     */
    protected String getWrongNodeTypeMessage() {
        return CLIUtils.getRemoteManagerMessageMap().getMessage("WRONG_NODETYPE");
    }
    
    
    
    /**
     * Builds the prompt defaults for one node, or returns null. It examines only a result with
     * exactly one reply, and only when CLIUtils.printCommandResult returns true for it. Node names
     * are compared ignoring case. The DNS value keeps only the text before the first comma, so
     * "first,second" becomes "first". A not-configured DNS or gateway value becomes null, and an
     * empty subnet mask becomes 255.255.255.0.
     */
    private HashMap getDefaultsForNode(String pNodeName) throws ManageabilityClientException, OutputSink.NoMoreOutput {
        HashMap vResult = null;
        
        ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueGetIPListCommand();
        
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();
        
        
        if (vCommandResult.getNumberOfReplies() == 1) {

            GetExternalIPCommandReply vGetExternalIPCommandReply = 
                new GetExternalIPCommandReply(vCommandResult.getReply(0));
            
            
            if (CLIUtils.printCommandResult(vGetExternalIPCommandReply, vPaginator)) {
                
                for (int j = 0; j < vGetExternalIPCommandReply.getNumberOfNodes(); ++j) {
                    ExternalIPInformation vExternalIPInformation = 
                        vGetExternalIPCommandReply.getExternalIPInformation(j);
        
                    String vNodeName = vExternalIPInformation.getNodeName();
                    
                    if (vNodeName.equalsIgnoreCase(pNodeName)) {
                        
                        vResult = new HashMap();
                        
                        String vIPAddress = vExternalIPInformation.getIPAddress();
                        String vSubnetMask = vExternalIPInformation.getSubnetMask();
                        String vGatewayIPAddress = vExternalIPInformation.getGatewayIPAddress();
                        String vDNSIPAddress = vExternalIPInformation.getDNSIPAddress();
                        int vCommaIndex = vDNSIPAddress.indexOf(',');
                        if (vCommaIndex >= 0) {
                            vDNSIPAddress = vDNSIPAddress.substring(0, vCommaIndex); 
                        }
                        
                        // Stored as a Boolean object because HandleSetNodeIPCommand casts this
                        // entry to Boolean.
                        vResult.put(DHCP, new Boolean(vExternalIPInformation.getUsesDHCP()));
                        
                        String vNotConfiguredString = 
                            CLIUtils.getMessageMap().getMessage("NOT_CONFIGURED_VALUE");
                        vResult.put(DNS, convertOnMatch(vDNSIPAddress, vNotConfiguredString, null));
                        vResult.put(IP, vIPAddress);
                        vResult.put(SUBNET, convertOnMatch(vSubnetMask, "", "255.255.255.0"));
                        vResult.put(DEFAULTGW, convertOnMatch(vGatewayIPAddress, vNotConfiguredString, null));
                        
                        // Setting j to the node count ends the loop, so the first matching node
                        // wins and a later node with the same name is ignored.
                        j = vGetExternalIPCommandReply.getNumberOfNodes();
                    }
                }
            }        
        }
        else {
            // Any reply count other than one, including zero, prints the unknown error and leaves
            // the result null.
            CLIUtils.printCommandResult("UNKNOWN_ERROR", vPaginator);
        }
        
        return vResult;
    }



    
    
    private String convertOnMatch(String pSubject, String toMatch, String replaceBy) {
        
        String vResult = pSubject;
        
        if (pSubject != null && pSubject.equalsIgnoreCase(toMatch)) {
            vResult = replaceBy;            
        } 
        
        return vResult;
    }
    


    /**
     * Collects the new settings interactively and sends them to the node. If DHCP is chosen, the
     * address, mask, gateway and DNS stay empty strings and are sent that way. Otherwise each
     * prompt offers its value from pDefaults. Nothing is sent if the user declines the
     * modification confirmation.
     */
    private void HandleSetNodeIPCommand(String pNodeName, HashMap pDefaults) 
         throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
    
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();        
        PrintStream vOutput = getCLIState().getOutput();
     
        try {
            BufferedReader  vInBufferedReader = getKeyboardReader();

            boolean vUseDHCP = CLIUtils.ObtainConfirmationFromUser(
                    CLIUtils.getMessageMap().getMessage("SETNODEIPFUNCTION_USE_DHCP_PROMPT"),
                    (Boolean) pDefaults.get(DHCP),
                    vInBufferedReader,
                    vOutput);
            
            String vIPAddress = "";
            String vMask = ""; 
            String vGatewayIPAddress = ""; 
            String vDNSIPAddress = "";
            
            if (!vUseDHCP) {
                vIPAddress = CLIUtils.ObtainMandatoryIPAddressFromUser(
                        CLIUtils.getMessageMap().getMessage("SETNODEIPFUNCTION_IPADDRESS_PROMPT"),
                        (String) pDefaults.get(IP),
                        vInBufferedReader,
                        vOutput);
                
                vMask = CLIUtils.ObtainMandatoryIPAddressFromUser(
                        CLIUtils.getMessageMap().getMessage("SETNODEIPFUNCTION_SUBNET_MASK_PROMPT"),
                        (String) pDefaults.get(SUBNET),
                        vInBufferedReader,
                        vOutput);
                
                // The gateway and DNS defaults can be null here when the node reported them as not
                // configured.
                vGatewayIPAddress = CLIUtils.ObtainIPAddressFromUser(
                        CLIUtils.getMessageMap().getMessage("SETNODEIPFUNCTION_GATEWAY_IPADDRESS_PROMPT"),
                        (String) pDefaults.get(DEFAULTGW),
                        vInBufferedReader,
                        vOutput);
                
                vDNSIPAddress = CLIUtils.ObtainIPAddressFromUser(
                        CLIUtils.getMessageMap().getMessage("SETNODEIPFUNCTION_DNS_IPADDRESS_PROMPT"),
                        (String) pDefaults.get(DNS),
                        vInBufferedReader,
                        vOutput);
            }
            
            // The confirmation comes after all prompts, so declining it discards the entered
            // values and issues no command.
            if (!ObtainModifyingConfirmationFromUser()) {
                return;
            }   
            
            ManageabilityCommandResult vCommandResult = getManageabilityClient().
               IssueFPIPConfigCommand(pNodeName, vUseDHCP, 
                   vIPAddress, vMask, vGatewayIPAddress, vDNSIPAddress);
                
                int vNumberOfReplies = vCommandResult.getNumberOfReplies();
                int vNumberOfNonRecipients = vCommandResult.getNumberOfNonRecipients();
                
                // Replies take precedence: non-recipient messages print only when no reply came
                // back, and nothing prints when both counts are zero.
                if (vNumberOfReplies > 0) {
                    CLIUtils.printCommandResult(vCommandResult, vPaginator);
                }
                else if (vNumberOfNonRecipients > 0) {
                    for (int i = 0; i < vNumberOfNonRecipients; ++i) {
                        ManageabilityCommandNonRecipient vCurrentNonRecipient = 
                            vCommandResult.getNonRecipient(i);
                        
                        vPaginator.println(CLIUtils.NonRecipientNodeMessage(vCurrentNonRecipient, pNodeName));
                    }
                }                	
        } catch (IOException ioe) {
               // An IOException while reading keyboard input is wrapped as a CLIException for the
               // caller.
               throw new CLIException(ioe, "could not read new IP properties");                
        }                
    }    
    
}
