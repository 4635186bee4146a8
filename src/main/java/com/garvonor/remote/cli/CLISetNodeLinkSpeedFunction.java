/*
 * Implements the interactive command that sets a named node's link speed and duplex.
 * ExecuteSpecific expands the tokens to a node name. getDefaultsForNode derives the node's current
 * setting from the external IP query as one short value, such as "auto" or "100f".
 * HandleSetNodeIPCommand prompts with that value as the default, asks for confirmation and issues
 * the link setting command. The short value links the two halves, because getSpeed and getDuplex
 * split it back into speed and duplex before sending. A failed query or an unlisted node leaves
 * the defaults null and ends the command with a failure message.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ExternalIPInformation;
import com.garvonor.remote.api.GetExternalIPCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandNonRecipient;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;

public class CLISetNodeLinkSpeedFunction extends CLIClusterModifyingFunction implements Authorization {
   
    /**
     * The only key of the defaults map; its value is a String.
     */
    private static final String LINKSPEED    = "linkspeed";
        
    
    public CLISetNodeLinkSpeedFunction(CLIFunction pParent, CLIState pCLIState) {
        super(pParent,pCLIState, 
                CLIUtils.getMessageMap().getMessage("SETNODELINKSPEEDFUNCTION_RELATIVENAME"), 
                CLIUtils.getMessageMap().getMessage("SETNODELINKSPEEDFUNCTION_DESCRIPTION"));
            AddChildToken(new CLINodeNameToken(this));
    }
    

    /**
     * Names the manageability operations this command relies on: the remote manager external IP
     * query used for the defaults, and the native command behind IssueFPSetMiiCommand.
     */
    public MAPIDefinition[] getMAPIList() {
        return new MAPIDefinition[]{
                new MAPIDefinition("RemoteManager","getexternalip"),
                new MAPIDefinition("<mapi module=\"NativePortal\" command=\"nativeoscommand\" oscommand=\"fpsetmii\"/>")
        };
    }


    
    protected boolean ExecuteSpecific(String[] pUserTokens) throws CLIException, 
        ManageabilityClientException, OutputSink.NoMoreOutput {
       
        String vArguments[] = Expand(pUserTokens);
        
        if (vArguments != null) {
            
            String vNodeName = vArguments[0];
            
            HashMap vDefaults = getDefaultsForNode(vNodeName);
            
            // When the query fails, getDefaultsForNode prints its own failure message before
            // returning null, and this branch then adds the wrong-node-type message.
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
        return true;
    }
    
    

    
    /**
     * Returns a map holding the node's current link setting, or null. A reply count other than
     * one, or a status other than "ok" (compared ignoring case), sets vMappedCommandStatus. That
     * value both marks the failure and supplies the printed text. A "WRONG_NODETYPE" status takes
     * its text from getWrongNodeTypeMessage, which a subclass can override.
     */
    private HashMap getDefaultsForNode(String pNodeName) throws ManageabilityClientException, OutputSink.NoMoreOutput {
        HashMap vResult = null;

        String vNotConfiguredString = CLIUtils.getMessageMap().getMessage("NOT_CONFIGURED_VALUE");

        ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueGetExternalIPCommand();
        
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();

        ManageabilityCommandReply vReply = null;
        String vMappedCommandStatus = null;


        if (vCommandResult.getNumberOfReplies() != 1) {
            vMappedCommandStatus = CLIUtils.getRemoteManagerMessageMap().getMessage("UNKNOWN_ERROR");
        } else {
            vReply = vCommandResult.getReply(0);
            String vCommandStatus = vReply.getCommandStatus();

            if (!vCommandStatus.equalsIgnoreCase("ok")) {
                vMappedCommandStatus = CLIUtils.getRemoteManagerMessageMap().getMessage(vCommandStatus);
                // In case the command failed because the connected node is
                // not a storage node that supports the command, we have a 
                // different message
                if ("WRONG_NODETYPE".equals(vCommandStatus)) {
                    vMappedCommandStatus = getWrongNodeTypeMessage();
                }
            }

        }
        
        if (vMappedCommandStatus == null) {
            
            GetExternalIPCommandReply vGetExternalIPCommandReply = 
                new GetExternalIPCommandReply(vReply);

            for (int j = 0; j < vGetExternalIPCommandReply.getNumberOfNodes(); ++j) {
                ExternalIPInformation vExternalIPInformation = 
                    vGetExternalIPCommandReply.getExternalIPInformation(j);
    
                String vNodeName = vExternalIPInformation.getNodeName();
                
                if (vNodeName.equalsIgnoreCase(pNodeName)) {

                    vResult = new HashMap();

                    String vLinkSpeed = vExternalIPInformation.getLinkSpeed();
                    String vDuplex = vExternalIPInformation.getDuplexSetting();
                    String vMode = vExternalIPInformation.getMode();

                    // The setting is "auto" when the mode is "a", or when either speed or duplex
                    // is null, empty or the not-configured text. Otherwise it is the speed plus
                    // the first character of the duplex, lowercased, so speed "100" with duplex
                    // "Full" gives "100f".
                    if ( vMode.equalsIgnoreCase("a")
                        || (    vLinkSpeed == null
                             || vLinkSpeed.length() == 0
                             || vLinkSpeed.equalsIgnoreCase(vNotConfiguredString))
                            || (    vDuplex == null
                                 || vDuplex.length() == 0
                                 || vDuplex.equalsIgnoreCase(vNotConfiguredString))) {

                        vResult.put(LINKSPEED, "auto");
                    } else {
                        vResult.put(LINKSPEED, new StringBuffer().append(vLinkSpeed).
                            append(vDuplex.charAt(0)).toString().toLowerCase());
                    }

                    // Returns at the first node whose name matches ignoring case; with no match
                    // the loop ends and null is returned.
                    return vResult;
                }
            }
        }
        else {
            vPaginator.println(
                    new StringBuffer().append(CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE")).
                    append(vMappedCommandStatus).
                    toString());            
        }

        return vResult;
    }


    /**
     * Prompts for a new link setting, with the current one as the default, and issues the command
     * only after the modification confirmation. "auto" in any case is sent as is. Any other value
     * is split, so "1000h" becomes speed "1000" and duplex "H". The result is printed, and then
     * each non-recipient is reported.
     */
    private void HandleSetNodeIPCommand(String pNodeName, HashMap pDefaults)
         throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
    
        PrintStream vOutput = getCLIState().getOutput();
     
        try {
            BufferedReader  vInBufferedReader = getKeyboardReader();

            String vLinkSpeed = CLIUtils.ObtainLinkSpeedFromUser(
                    CLIUtils.getMessageMap().getMessage("SETNODELINKSPEEDFUNCTION_PROMPT"),
                    (String) pDefaults.get(LINKSPEED),
                    vInBufferedReader,
                    vOutput);
                        
            if (!ObtainModifyingConfirmationFromUser()) {
                return;
            }

            ManageabilityCommandResult vCommandResult;
            if (vLinkSpeed != null && vLinkSpeed.equalsIgnoreCase("auto")) {
                vCommandResult = getManageabilityClient().IssueFPSetMiiCommand("systemname", pNodeName, "auto");
            } else {
                String vSpeed = getSpeed(vLinkSpeed);
                String vDuplex = getDuplex(vLinkSpeed);
                vCommandResult = getManageabilityClient()
                    .IssueFPSetMiiCommand("systemname", pNodeName, vSpeed, vDuplex);
            }

            CLIUtils.printCommandResult(vCommandResult, getCLIState().getPaginator());

            checkCommandNonRecipients(pNodeName, vCommandResult);

            
        } catch (IOException ioe) {
               throw new CLIException(ioe, "could not read new linkspeed properties");                
        }                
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
     * 
     * This method prints out a message in case a targeted node
     * is not contacted by the command.
     * @param pNodeName The targeted node name
     * @param pCommandResult The ManageabilityCommandResult of the 
     * command that was ran
     * @throws NoMoreOutput If no more output can be sent to the user
     * @throws CLIException
     */
    private void checkCommandNonRecipients(String pNodeName, ManageabilityCommandResult pCommandResult) 
              throws OutputSink.NoMoreOutput, CLIException {
        
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();

        // Prints nothing when every targeted node received the command.
        for (int i = 0; i < pCommandResult.getNumberOfNonRecipients(); ++i) {

            ManageabilityCommandNonRecipient vCurrentNonRecipient =
                    pCommandResult.getNonRecipient(i);

            vPaginator.println(
                    CLIUtils.NonRecipientNodeMessage(vCurrentNonRecipient, pNodeName));
        }
    }


    /**
     * The speed is everything but the last character: "100f" gives "100", and a one-character
     * value gives an empty string. Null or empty input gives null.
     */
    protected String getSpeed(String pShortName) {
        if (pShortName == null || pShortName.length() == 0) {
            return null;
        }
        return pShortName.substring(0, pShortName.length() - 1);
    }


    /**
     * The duplex is the last character in upper case, so "100f" gives "F". Null or empty input
     * gives null.
     */
    protected String getDuplex(String pShortName) {
        if (pShortName == null || pShortName.length() == 0) {
            return null;
        }
        String vDuplex = pShortName.substring(pShortName.length() - 1);
        return vDuplex.toUpperCase();
    }

}
