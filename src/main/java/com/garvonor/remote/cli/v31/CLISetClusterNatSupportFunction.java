package com.garvonor.remote.cli.v31;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetNATCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityClientUtils;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
*    Handles the command that enables or disables NAT support on the cluster
*    and sets the NAT address of each node that has the access role.
*
*/
public class CLISetClusterNatSupportFunction extends CLIClusterModifyingFunction implements Authorization {
	
    
    /**
    *    Construct the CLISetClusterNatSupportFunction for the given CLIState.
    **/
    public CLISetClusterNatSupportFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SETCLUSTERNATSUPPORT_RELATIVENAME"),
        		CLIUtils.getMessageMap().getMessage("SETCLUSTERNATSUPPORT_DESCRIPTION"));
    }
    
    
    /**
     * Lists the remote calls this command uses: the node status query and the three NAT operations
     * on the pool server.
     */
    public MAPIDefinition[] getMAPIList()
    {
    	return new MAPIDefinition[] {
                new MAPIDefinition("RemoteManager", "getnodestatus"),
                new MAPIDefinition("PoolServer", "enableNAT"),
                new MAPIDefinition("PoolServer", "disableNAT"),
                new MAPIDefinition("PoolServer", "getNAT") };
    }

        
    
    /**
    *  Executes the CLISetClusterNatSupportFunction
    **/
    protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
    {
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();
        boolean vDefaultEnable = false;
        boolean vEnable = false;
        
        // retrieve the NAT addresses currently configured for the nodes
        ManageabilityCommandResult vCmdResult = getManageabilityClient().IssueGetNATAddress();
        
        // A failed read of the current NAT settings ends the command after printing the error, so
        // no prompt is shown without the current state.
        if (vCmdResult.getErrorResult() != null)
        {
            CLIUtils.printCommandResult(vCmdResult, vPaginator);
            return true;
        }

        /** list of the system id and the nat ip address configured */
        Map vDefaultNatList = null;
        // With no reply the default list stays null and NAT is offered as disabled.
        if (vCmdResult.getNumberOfReplies() > 0)
        {
        	GetNATCommandReply vReply = new GetNATCommandReply(vCmdResult.getReply(0));
        	// get the list of system ids with their nat address
        	vDefaultNatList = vReply.getNATList();
        	// NAT counts as currently enabled when at least one node has a NAT address, which
        	// makes enable the default answer.
        	vDefaultEnable = vReply.getNATCount() > 0;
        }
        
        /** list of all nodes at the time of command run */
        Map vNodeList = null;
        /** list of the system id and the user provided nat address */
        Map vNatList = new TreeMap();
        
        try
        {
        	/** true if the user wants to enable nat */
        	vEnable = CLIUtils.ObtainEnabledFromUser(CLIUtils.getMessageMap().getMessage("SETCLUSTERNATSUPPORT_ENABLEPROMPT"),
        			vDefaultEnable, getKeyboardReader(), vPaginator.getPrintStream());
        	// Disabling only happens when NAT is currently on and the user answers no; it needs
        	// two confirmations and never reaches the enable path below.
        	if (vDefaultEnable && !vEnable)
        	{
        		// confirm disable action
        		boolean vConfirm = CLIUtils.ObtainConfirmationFromUser(CLIUtils.getMessageMap().getMessage("SETCLUSTERNATSUPPORT_DISABLEWARNING"),
        				false, getKeyboardReader(), vPaginator.getPrintStream());
        		if (vConfirm)
        		{        		
        			if (ObtainModifyingConfirmationFromUser())
        			{
			    	    vCmdResult = getManageabilityClient().IssueDisableNAT();
			    	    // This checks the result of the disable call.
			    	    if (vCmdResult.getErrorResult() != null)
			            {
			                CLIUtils.printCommandResult(vCmdResult, vPaginator);
			            }
        			}
        		}
        		// Returning here skips the shared enable step at the end, whatever the
        		// confirmation answers were.
        		return true;
        	}
        	else if (vEnable)
        	{
				// get the nodes of the cluster
		        vNodeList = ManageabilityClientUtils.retrieveNodeListByNodename(getManageabilityClient());
		        Set vKeys = vNodeList.keySet();
		        Iterator vIter = vKeys.iterator();
		        String vNodeName;
		        /** true if no node with the access role can be seen */
		        boolean vNoAccess = true;
		        while (vIter.hasNext())
		        {
		        	vNodeName = (String)vIter.next();
		        	NodeStatusInformation vInfo = (NodeStatusInformation)vNodeList.get(vNodeName);
		        	// Only nodes with the access role get a NAT prompt; other nodes are left out
		        	// of the map sent to the server.
		        	if (vInfo.hasAccessRole())
		        	{
		        		vNoAccess = false;
				        String vIP = vInfo.getExternalIPAddress(); 
			            if (vIP == null || vIP.length() == 0)
			            {
			            	// The placeholder only changes the prompt text; the external address
			            	// itself is not sent.
			            	vIP = "<no address>";
			            }
			            /** the nat address configured on the cluster (if any) */
			            String vDefaultNAT = vDefaultNatList == null ? null : (String)vDefaultNatList.get(vInfo.getSystemID());

			            String vPrompt = new StringBuffer().append(CLIUtils.getMessageMap().getMessage("SETCLUSTERNATSUPPORT_NATPROMPT")).
			                                        append(vInfo.getNodeName()).
			                                        append(" with ").append(vIP).toString();
			            String vNatAddress = CLIUtils.ObtainHostFromUser(vPrompt, vDefaultNAT, getKeyboardReader(), vPaginator.getPrintStream(), false, false);
			            // A null answer leaves the node out of the NAT list.
			            if (vNatAddress != null)
			            {
			            	vNatList.put(vInfo.getSystemID(), vNatAddress);
			            }
		        	}
		        }
		        // If no node has the access role, nothing is sent and an error message is printed.
		        if (vNoAccess)
		        {
		        	vPaginator.println(CLIUtils.getMessageMap().getMessage("SETCLUSTERNATSUPPORT_NOACCESSERROR"));
		        	return true;
		        }
        	}
        }
        catch (IOException e)
        {
        	// An IOException whose message is "abort" ends the command; any other IOException is
        	// reported as an error.
        	if ("abort".equalsIgnoreCase(e.getMessage()))
        	{
        		return true;
        	}
        	throw new CLIException(e, "could not read the NAT settings");
        }
        	 
        
        if (ObtainModifyingConfirmationFromUser())
        {
        	// When NAT stays disabled, confirming sends nothing.
        	if (vEnable)
        	{
	    	   //enable nat
	           vCmdResult = getManageabilityClient().IssueEnableNAT(vNatList);
	           CLIUtils.printCommandResult(vCmdResult, vPaginator);
        	}
        }
        return true;
    }
}
