/*
 * Implements the command that turns maintenance mode on or off for a named node. The constructor
 * builds a token tree of a node name followed by an on or off token, and ExecuteSpecific takes
 * both expanded values. handleSetMaintenanceCommand asks for confirmation and resolves the node
 * name to a system ID through a node status query. It then passes the value and that ID to the
 * maintenance mode call.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetNodeStatusCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;

public class CLISetNodeModeMaintenanceFunction extends CLIClusterModifyingFunction 
                                                      implements Authorization {

    public CLISetNodeModeMaintenanceFunction(CLIFunction pParent, CLIState pCLIState) {
        super(pParent,pCLIState, 
        		CLIUtils.getMessageMap().getMessage("SETNODEMODEMAINTENANCEFUNCTION_RELATIVENAME"), 
        		CLIUtils.getMessageMap().getMessage("SETNODEMODEMAINTENANCEFUNCTION_DESCRIPTION"));
        CLINodeNameToken vNodeNameToken = new CLINodeNameToken(this,
                CLIUtils.getMessageMap().getMessage("NODEMODEMAINTENANCETOKEN_RELATIVENAME"), 
        		CLIUtils.getMessageMap().getMessage("NODEMODEMAINTENANCETOKEN_DESCRIPTION"));
        AddChildToken(vNodeNameToken);
        // The on and off tokens hang under the node name token. ExecuteSpecific reads expanded
        // index 0 as the node name and index 1 as the value it passes on unchanged.
        CLIToken vOnToken = new CLIToken(vNodeNameToken,
        		CLIUtils.getMessageMap().getMessage("NODEMODEMAINTENANCEONTOKEN_RELATIVENAME"), 
        		CLIUtils.getMessageMap().getMessage("NODEMODEMAINTENANCEONTOKEN_DESCRIPTION"));
        vNodeNameToken.AddChildToken(vOnToken);
        CLIToken vOffToken = new CLIToken(vNodeNameToken,
        		CLIUtils.getMessageMap().getMessage("NODEMODEMAINTENANCEOFFTOKEN_RELATIVENAME"), 
        		CLIUtils.getMessageMap().getMessage("NODEMODEMAINTENANCEOFFTOKEN_DESCRIPTION"));
        vNodeNameToken.AddChildToken(vOffToken);
    }

    public MAPIDefinition[] getMAPIList() {
        return new MAPIDefinition[]{  
            new MAPIDefinition("RemoteManager","getnodestatus"),
            new MAPIDefinition("ClusterManager","setNodeMode")
        };    
    }

    protected boolean ExecuteSpecific(String[] pUserTokens) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {

        String vArguments[] = Expand(pUserTokens);

        if (vArguments != null) {

        String nodeName = vArguments[0];
        String value = vArguments[1]; 
         
        // Returns the handler's result directly, and the handler returns true on every path.
        return handleSetMaintenanceCommand(nodeName, value);
        }
        else{
            super.ExecuteSpecific(pUserTokens);
            return true;
        }

    }

    private boolean handleSetMaintenanceCommand(String nodeName, String value) 
               throws ManageabilityClientException, OutputSink.NoMoreOutput {

        PrintStreamPaginator vPaginator = getCLIState().getPaginator();

        // The confirmation comes before any query here, so declining it sends no request at all.
        if (!ObtainModifyingConfirmationFromUser()) {
            return true;
        }
        
        // the command operates on a specific system name

        String systemID = null;

        ManageabilityCommandResult commandResult = getManageabilityClient().IssueGetNodeStatusCommand("systemname",nodeName);

        
        // An empty response prints the no-node-in-scope message and stops without changing the
        // mode.
        if (!CLIUtils.VerifyNotEmptyResponse(commandResult)) {
        	
        vPaginator.println(CLIUtils.getMessageMap().getMessage("NONODEINSCOPE_MESSAGE"));
        return true;
        
        }

        // we have a response       
        if (commandResult != null) {
        	
        // Scans every node of every reply, and each non-null node information overwrites systemID,
        // so the last one wins when several are present.
        for (int i=0;i<commandResult.getNumberOfReplies();i++) {
        	
        	GetNodeStatusCommandReply reply = new GetNodeStatusCommandReply(commandResult.getReply(i));
 
        	int number = reply.getNumberOfNodes();

            for (int j=0;j<number;j++) {

            	NodeStatusInformation nodeInfo = reply.getNodeStatusInformation(j);

            	if (nodeInfo != null)
            		systemID = nodeInfo.getSystemID();
        	}

        }

        }

        // The expanded on/off value and the resolved systemID go to the maintenance mode call, and
        // its result is printed.
        commandResult = getManageabilityClient().IssueSetNodeModeMaintenance(value, systemID);
        CLIUtils.printCommandResult(commandResult, vPaginator);

        return true;
    }


}
