package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetNodeStatusCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;
import com.garvonor.remote.cli.utils.BasicTableModel;
import com.garvonor.remote.cli.utils.TableFormatter;
import com.garvonor.remote.cli.utils.TableFormatterFactory;
import com.garvonor.remote.cli.utils.TableModel;

/**
* CLIShowNodeVersionFunction formats and parses the "show nodeversion"
* command.
*
* This works in a very similar way to the node status command
*/
public class CLIShowNodeVersionFunction extends CLIScopedFunction implements Authorization
{
    /**
     * Same scope handling as the node status command, but with no power redundancy query.
     */
    public CLIShowNodeVersionFunction(
        CLIFunction pParent, 
        CLIState pCLIState)
    {
        super(
            pParent, 
            pCLIState, 
            CLIUtils.getMessageMap().getMessage("SHOWNODEVERSIONFUNCTION_RELATIVENAME"), 
            CLIUtils.getMessageMap().getMessage("SHOWNODEVERSIONFUNCTION_DESCRIPTION"));
    }
 
    /**
     * getAvailableRoles is listed because the result is filtered to the roles the user may view.
     */
    public MAPIDefinition[] getMAPIList()
    {           

        return new MAPIDefinition[] { new MAPIDefinition("RemoteManager", "getnodeversion"),
                                      new MAPIDefinition("ManagementServer", "getAvailableRoles") };
    }
    
    protected boolean ExecuteSpecific(String[] pUserTokens) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
    {
        //
        // Determine the scope, if any
        // 
        String[] vScope = Expand(pUserTokens);        
        // A null scope means this command did not match, so the parent class handles the tokens.
        if (vScope != null)
        {

            String vScopeName = null;
            String vScopeValue = null;

            // Any scope that is not a name and value pair queries with no filter.
            if (vScope.length == 2)
            {
                vScopeName = vScope[0];
                vScopeValue = vScope[1];
            }
            
            //Get the Node Version result. 
            ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueGetNodeVersionCommand(vScopeName, vScopeValue);
            // Filter the results so that they match the list of nodes that the user is authorized to view
            vCommandResult = getManageabilityClient().FilterToViewableRoles(vCommandResult);

            // print the request result
            Format(vCommandResult,getCLIState().getPaginator());
        }
        else
        {
            super.ExecuteSpecific(pUserTokens);
        }

        // Always reports the command as handled.
        return true;
    }
    
    /**
     * Populates and formats the node version display table of the 
     * specified manageability command result
     *
     *******************************************************************************
     *
     * @param pCommandResult - the manageability command result to format
     * @param pOutputSink - the output sink

     */
    public void Format(  
        ManageabilityCommandResult pCommandResult,
        OutputSink pOutputSink) throws ManageabilityClientException, OutputSink.NoMoreOutput
    {       
        // An empty response prints the no node message and skips the table.
        if ( !CLIUtils.VerifyNotEmptyResponse(pCommandResult) )
        {
          pOutputSink.println(CLIUtils.getMessageMap().getMessage("NONODEINSCOPE_MESSAGE"));
          return;
        }        

        // Create the table model object to hold the node version information 
        TableModel vTableModel = createTable();
        int vRow = 0;

        // for each reply in the manageability client command result
        for (int i = 0 ; i < pCommandResult.getNumberOfReplies(); i++)
        {
            // Version replies are read with the node status reply class, since both carry per node
            // status information.
            GetNodeStatusCommandReply vGetNodeStatusCommandReply = new GetNodeStatusCommandReply(pCommandResult.getReply(i));

            //if the actual response from the server indicates success perform the display
            if(CLIUtils.printCommandResult(vGetNodeStatusCommandReply, pOutputSink))
            {                

                // for each node
                for (int j = 0 ; j < vGetNodeStatusCommandReply.getNumberOfNodes(); j++)
                {
                    // get the NodeStatus information
                    NodeStatusInformation vNodeStatusInformation = vGetNodeStatusCommandReply.getNodeStatusInformation(j);
                    
                    // Any status other than "online", in any case, shows as off.
                    String vStatus = vNodeStatusInformation.getStatus().equalsIgnoreCase("online") ? CLIUtils.getMessageMap().getMessage("ON_MESSAGE") : CLIUtils.getMessageMap().getMessage("OFF_MESSAGE");

                // Populate the table with the information
                    vTableModel.set(vRow, 0, vNodeStatusInformation.getNodeName()); 
                    // Columns 0 to 3 must match the order of SHOWNODEVERSIONFUNCTION_OLD_HEADING.
                    vTableModel.set(vRow, 1, vNodeStatusInformation.getNodeRoles());
                    vTableModel.set(vRow, 2, vNodeStatusInformation.getSoftwareVersion()); 
                    // Rows run on across all successful replies, so each node gets its own row.
                    vTableModel.set(vRow, 3, vStatus);
                    vRow++;
                }
            }
        }

        // formatter for the table
        TableFormatter vFormatter = TableFormatterFactory.createFormatter (getCLIState().getTableFormatter(), false, "");
        String vTableString = vFormatter.format(vTableModel);        
                
        pOutputSink.println();
        pOutputSink.println(vTableString);
    }


    /**
     * Returns the node type for the NodeStatusInformation object
     *
     * @param   nodeStatusInfo Instance of NodeStatusInformation
     *
     * @return  node type
     */
    public String getNodeType(NodeStatusInformation nodeStatusInfo)
    {
        // Not used by Format here; kept for subclasses.
        return nodeStatusInfo.getNodeType();
    }

    /** 
     * Returns a table model corresponding to the node version data 
     *
     * @return  Table model with correct description for node version data
     */
    public TableModel createTable()
    {
        return BasicTableModel.create(CLIUtils.getMessageMap().getMessage("SHOWNODEVERSIONFUNCTION_OLD_HEADING"));
    }
}
