package com.garvonor.remote.cli;

import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetNodeStatusCommandReply;
import com.garvonor.remote.api.HasRedundantPowerSupplyReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;
import com.garvonor.remote.cli.utils.BasicTableModel;
import com.garvonor.remote.cli.utils.TableFormatter;
import com.garvonor.remote.cli.utils.TableFormatterFactory;
import com.garvonor.remote.cli.utils.TableModel;

import java.text.NumberFormat;

/**
* CLIShowNodeStatusFunction formats and parses the "show node status"
* command.
*/
public class CLIShowNodeStatusFunction extends CLIScopedFunction implements Authorization
{
    /**
     * Decimal gigabyte (10^9 bytes), used only for the model size bands; the product fits in an
     * int, so no long overflow occurs here.
     */
    static final long sGB = 1000 * 1000 * 1000;

    public CLIShowNodeStatusFunction(
        CLIFunction pParent, 
        CLIState pCLIState)
    {
        super(
            pParent, 
            pCLIState, 
            CLIUtils.getMessageMap().getMessage("SHOWNODESTATUSFUNCTION_RELATIVENAME"), 
            CLIUtils.getMessageMap().getMessage("SHOWNODESTATUSFUNCTION_DESCRIPTION"));
    }
 
    /**
     * Lists the remote calls this command needs, which the Authorization contract checks before it
     * runs; getAvailableRoles backs the role filtering done below.
     */
    public MAPIDefinition[] getMAPIList()
    {           
        return new MAPIDefinition[] { new MAPIDefinition("RemoteManager", "getnodestatus"),
                                      new MAPIDefinition("PowerManager",  "hasRedundantPowerSupply"),
                                      new MAPIDefinition("ManagementServer", "getAvailableRoles")};        
    }
    
    protected boolean ExecuteSpecific(String[] pUserTokens) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
    {
        //
        // Determine the scope, if any
        // 
        String[] vScope = Expand(pUserTokens);        
        // A null scope means the tokens did not resolve to this command's scope, so handling
        // passes to the parent class.
        if (vScope != null)
        {
            String vScopeName = null;
            String vScopeValue = null;

            // Only a two-token scope gives a name and value; any other length queries with both
            // null, which means no scope filter.
            if (vScope.length == 2)
            {
                vScopeName = vScope[0];
                vScopeValue = vScope[1];
            }

            //
            // Get the Node Status result. 
            //
            ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueGetNodeStatusCommand(vScopeName, vScopeValue);
            // Filter the results so that they match the list 
            // of nodes that the user is authorized to view
            vCommandResult = getManageabilityClient().FilterToViewableRoles(vCommandResult);

            //
            // Get the Power Redundancy result
            //
            ManageabilityCommandResult vPowerRedundancyResult = getManageabilityClient().IssueHasRedundantPowerSupplyCommand();
            // Stays null when the power manager sends no reply; Format then shows the plain rail
            // for every node.
            HasRedundantPowerSupplyReply vHasRedundantPowerSupplyReply = null;

            // Only the first reply is used for power redundancy.
            if (vPowerRedundancyResult.getNumberOfReplies() > 0)
            {
                vHasRedundantPowerSupplyReply = new HasRedundantPowerSupplyReply(vPowerRedundancyResult.getReply(0));
            }
            
            // Output goes to the paginator, so a user quitting the pager ends output through
            // OutputSink.NoMoreOutput.
            Format(vCommandResult, vHasRedundantPowerSupplyReply, getCLIState().getPaginator());
        }
        else
        {
            super.ExecuteSpecific(pUserTokens);
        }

        // Always reports that the command was handled, whichever branch ran.
        return true;
    }
        
    /**
     * Populates and formats the node status display table of the specified 
     * manageability command result.
     *
     *******************************************************************************
     *
     * @param pCommandResult - the command result to format
     * @param pPowerRedundancyReply - the HasRedundantPowerSupplyReply command result 
     * @param pOutputSink - the output sink
     */
    public void Format(
        ManageabilityCommandResult pCommandResult,
        HasRedundantPowerSupplyReply pPowerRedundancyReply,
        OutputSink pOutputSink) throws ManageabilityClientException, OutputSink.NoMoreOutput
    {    
        // An empty result prints one message and no table, not an empty table.
        if ( !CLIUtils.VerifyNotEmptyResponse(pCommandResult) )
        {
           pOutputSink.println( CLIUtils.getMessageMap().getMessage("NONODEINSCOPE_MESSAGE") );
           return;
        }
        
        // Create the table model object to hold the node status information 
        TableModel vTable = createTable();
        int vRow = 0;
        
        // for each reply in the manageability client command result
        for (int i = 0 ; i < pCommandResult.getNumberOfReplies(); i++)
        {
            GetNodeStatusCommandReply vGetNodeStatusCommandReply = new GetNodeStatusCommandReply(pCommandResult.getReply(i));

            //if the actual response from the server indicates success perform the display
            if(CLIUtils.printCommandResult(vGetNodeStatusCommandReply, pOutputSink))
            {
                // for each node
                for (int j = 0 ; j < vGetNodeStatusCommandReply.getNumberOfNodes(); j++)
                {
                    // get the NodeStatus information
                    NodeStatusInformation vNodeStatusInformation = vGetNodeStatusCommandReply.getNodeStatusInformation(j);

                    // Columns 0 to 6 follow the order of the SHOWNODESTATUSFUNCTION_HEADING
                    // message; a change to either must be matched in the other.
                    String vCubeIDString = Integer.toString(vNodeStatusInformation.getCubeID());
                    String vNodeName     = vNodeStatusInformation.getNodeName();
                    
                    // Populate the table with the information
                    vTable.set(vRow, 0, vCubeIDString);
                    // Rows are numbered across all successful replies, so each node gets its own
                    // row.
                    vTable.set(vRow, 1, vNodeName);

                    vTable.set(vRow, 2, getNodeType(vNodeStatusInformation)); 

                    
                    // Get the rail and see if it is redundant
                    String vRail = vNodeStatusInformation.getRail();

                    // The redundancy text replaces the rail value only when a redundancy reply
                    // exists and reports a redundant supply for this node's cube.
                    if (pPowerRedundancyReply != null)
                    {
                        if (pPowerRedundancyReply.hasRedundantSupply(vNodeStatusInformation.getCubeID()) )
                        {
                            vRail = CLIUtils.getMessageMap().getMessage("SHOWNODESTATUS_REDUNDANTPOWER");
                        }                        
                    }
                    
                    // Determine if the node is 160GB or 250GB of storage
                    long vTotal = vNodeStatusInformation.getFaulted() + vNodeStatusInformation.getFree() + vNodeStatusInformation.getUsed();
                    String vModel;
                    // Bands are exclusive, so a total of exactly 800 GB, or any total outside 500
                    // to 1100 GB, shows as unknown; for example 700 GB total shows as the 160 GB
                    // drive model.
                    if (vTotal > 500*sGB && vTotal < 800*sGB)
                    {
                        vModel = CLIUtils.getMessageMap().getMessage("SHOWNODESTATUS_MODEL_160GB_DRIVES");
                    }
                    else if (vTotal > 800*sGB && vTotal < 1100*sGB)
                    {
                        vModel = CLIUtils.getMessageMap().getMessage("SHOWNODESTATUS_MODEL_250GB_DRIVES");
                    }
                    else
                    {
                        vModel = CLIUtils.getMessageMap().getMessage("SHOWNODESTATUS_MODEL_UNKNOWN");
                    }

                    // Status field
                    String vStatus = vNodeStatusInformation.getStatus().equalsIgnoreCase("online") ? CLIUtils.getMessageMap().getMessage("ON_MESSAGE") : CLIUtils.getMessageMap().getMessage("OFF_MESSAGE");

                    // Down Time field
                    long vDownTime = vNodeStatusInformation.getDownTime();
                    // A negative down time means none is shown; zero still appends "(0 days
                    // 00:00:00)".
                    if (vDownTime >= 0)
                    {
                        // Append the formatted down time to the status
                        vStatus = vStatus + " " + FormatDownTime(vDownTime);
                    }

                    // Failures field
                    String vFailures = vNodeStatusInformation.getFailures();

                    // If the failure vector cannot be parsed, the raw failures string is displayed
                    // and the error is only logged.
                    try
                    {
                        // get the failures vector and get the readable representation
                        vFailures = CLIUtils.ReadableHealthVector(vFailures, vNodeStatusInformation.hasAccessRole());
                    }
                    catch (IllegalArgumentException iae)
                    {
                        ViewerUtils.Log(iae);
                    }

                    vTable.set(vRow, 3, vModel); 
                    vTable.set(vRow, 4, vRail); 
                    vTable.set(vRow, 5, vStatus); 
                    vTable.set(vRow, 6, vFailures);
                    vRow++;
                }            
            }
        }

        // formatter for the table
        TableFormatter vFormatter = TableFormatterFactory.createFormatter (getCLIState().getTableFormatter(), false, "");
        String vTableString = vFormatter.format(vTable);
               
        pOutputSink.println();
        pOutputSink.println(vTableString);
    }
    
   /** 
    * Formats an elapsed time to the form: "(xxx days hh:mm:ss)". 
    *
    **************************************************************************
    *
    * @param pDownTime elapsed time in miliseconds
    * @return readable representation of elapsed time
    */
    protected static String FormatDownTime(
        long pDownTime)
    {    

        // Example: 90061000 ms gives "(1 days 01:01:01)" with the message for days between the
        // number and the space; left over milliseconds are dropped.
        String vResult = "(";

        // All divisors are int products under 2^31 and are widened to long only in the division.
        long vDays = pDownTime / (24 * 3600 * 1000);        
        pDownTime %= (24 * 3600 * 1000);

        vResult += Long.toString(vDays) + CLIUtils.getMessageMap().getMessage("SHOWNODESTATUSFUNCTION_DAYS") + " ";

        // formats time of day
        NumberFormat vTimeFieldFormat = NumberFormat.getInstance();
        // Two digit minimum keeps hh:mm:ss fixed width; the default locale's number format is
        // used.
        vTimeFieldFormat.setMinimumIntegerDigits(2);
        vTimeFieldFormat.setMaximumFractionDigits(0);

        long vHours = pDownTime / (3600 * 1000);           
        pDownTime %= (3600 * 1000);

        vResult += vTimeFieldFormat.format(vHours) + ":";

        long vMins = pDownTime / 60000;        
        pDownTime %= 60000;

        vResult += vTimeFieldFormat.format(vMins) + ":";

        long vSecs = pDownTime / 1000;        
        pDownTime %= 1000;

        vResult += vTimeFieldFormat.format(vSecs) + ")";

        return vResult;
    }

    /**
     * Returns the node type for the NodeStatusInformation object
     *
     * @param   nodeStatusInfo Instance of NodeStatusInformation
     *
     * @return  node type.
     */
    public String getNodeType(NodeStatusInformation nodeStatusInfo)
    {
        // Kept as its own method so subclasses can supply a different node type column.
        return nodeStatusInfo.getNodeType();
    }

    /** 
     * Returns a table model corresponding to the node status 
     *
     * @return  Table model with correct column order and descriptions for node status
     */
    public TableModel createTable()
    {
        // The heading message sets the columns and their order for the rows filled in Format.
        return BasicTableModel.create(CLIUtils.getMessageMap().getMessage("SHOWNODESTATUSFUNCTION_HEADING"));
    }

}
