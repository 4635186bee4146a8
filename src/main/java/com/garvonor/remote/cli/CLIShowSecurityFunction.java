/*
 * Implements a show-security command: when the user's tokens expand to a scope, it fetches
 * security data for that scope, keeps only viewable roles, fetches the default retention period
 * and a per-system SEC mode map, and passes all of them to FormatSecurity. FormatSecurity prints
 * the retention line first and then a six-column table with one row per node across all replies.
 * Tokens that do not expand are handed to the scoped-function superclass.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ApiUtils;
import com.garvonor.remote.api.GetDefaultRetPeriodCommandReply;
import com.garvonor.remote.api.GetNodeStatusCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityClientUtils;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;
import com.garvonor.remote.cli.utils.BasicTableModel;
import com.garvonor.remote.cli.utils.TableFormatter;
import com.garvonor.remote.cli.utils.TableFormatterFactory;
import com.garvonor.remote.cli.utils.TableModel;

import java.util.Map;

public class CLIShowSecurityFunction extends CLIScopedFunction implements Authorization
{
    public CLIShowSecurityFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent,
              pCLIState,
              CLIUtils.getMessageMap().getMessage("SHOWSECURITYFUNCTION_RELATIVENAME"), 
              CLIUtils.getMessageMap().getMessage("SHOWSECURITYFUNCTION_DESCRIPTION"));
    }
                                    
    /**
     * Returns the component and operation name pairs this command calls, which the Authorization
     * interface exposes.
     */
    public MAPIDefinition[] getMAPIList()
    {
       return new MAPIDefinition[] {
          new MAPIDefinition("RemoteManager",
                             "getsecurity"),
          new MAPIDefinition("SECComplianceAdapter",
                             "getCompliancyStatus"),
          new MAPIDefinition("SECComplianceAdapter",
                             "ShowDefaultRetention"),
          new MAPIDefinition("ManagementServer",
                             "getAvailableRoles"),
       };
    }

    protected boolean ExecuteSpecific(String[] pUserTokens)
        throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
    {
        // A null expansion means no scope was recognised, and the else branch lets the superclass
        // handle the tokens.
        String[] vScope = Expand(pUserTokens);
        if (vScope != null)
        {
            String vScopeName = null;
            String vScopeValue = null;
            // Only a two-element expansion supplies a scope name and value; any other length
            // passes both as null to IssueGetSecurityCommand.
            if (vScope.length == 2)
            {
                vScopeName = vScope[0];
                vScopeValue = vScope[1];
            }
            
            ManageabilityCommandResult vSecurityCommandResult = 
                getManageabilityClient().IssueGetSecurityCommand(vScopeName, vScopeValue);
            
            // The filtered result replaces the original, so the table only ever shows nodes from
            // the filtered result.
            vSecurityCommandResult = getManageabilityClient().FilterToViewableRoles(vSecurityCommandResult);            
            
            ManageabilityCommandResult vRetentionCmdResult = 
                getManageabilityClient().IssueGetDefaultRetentionPeriodCommand();
            
            // use this information to determine if nodes are SEC compliant
            Map vMap = ManageabilityClientUtils.GetNodeSECMode(getManageabilityClient());        

            FormatSecurity(vSecurityCommandResult, 
                           vRetentionCmdResult,
                           getCLIState().getPaginator(), 
                           vMap);
        }
        else
        {
            super.ExecuteSpecific(pUserTokens);
        }
        
        // Returns true on both branches, whatever the superclass did.
        return true;
    }
       
    public void FormatSecurity(ManageabilityCommandResult pCommandResult,
                               ManageabilityCommandResult pRetentionCmdResult, 
                               OutputSink pOutputSink, 
                               Map pSECStatus)
        throws ManageabilityClientException, OutputSink.NoMoreOutput
    {
        // On an empty response only the no-node message is printed, so neither the retention line
        // nor the table appears.
        if (!CLIUtils.VerifyNotEmptyResponse(pCommandResult))
        {
            pOutputSink.println(CLIUtils.getMessageMap().getMessage("NONODEINSCOPE_MESSAGE"));
            return;
        }
        
        TableModel vTable = createTable();
        
        String vDefaultRetPeriod = CLIUtils.getMessageMap().
            getMessage("SHOWSECURITYFUNCTION_DEFAULT_RET_PERIOD");

        // The retention line is printed only when there is exactly one reply and its status is
        // "ok" in any case; otherwise the heading text is built but never printed.
        if (pRetentionCmdResult != null 
            && pRetentionCmdResult.getNumberOfReplies() == 1)
        {
            GetDefaultRetPeriodCommandReply vGetPeriodReply =
                new GetDefaultRetPeriodCommandReply(pRetentionCmdResult.getReply(0));

            String vCommandStatus = vGetPeriodReply.getCommandStatus();
            if(vCommandStatus.equalsIgnoreCase("ok"))
            {
                // The long literal makes the multiplication 64-bit, so a period of 86400 becomes
                // 86400000 without int overflow.
                vDefaultRetPeriod += ApiUtils.FormatElapsedTime(3, 6, 
                    1000L * vGetPeriodReply.getDefaultRetentionPeriod());

                pOutputSink.println(vDefaultRetPeriod);
                pOutputSink.println("");
            }
        }

        int vRow = 0;
        for (int i = 0; i < pCommandResult.getNumberOfReplies(); i++)
        {            
            GetNodeStatusCommandReply vGetNodeStatusCommandReply = new
                GetNodeStatusCommandReply(pCommandResult.getReply(i));
            
            // A reply's nodes are added to the table only when printCommandResult returns true.
            if (CLIUtils.printCommandResult(vGetNodeStatusCommandReply, pOutputSink))
            {
                // Rows are indexed by vRow, counted across all replies, so a second reply's rows
                // are appended after the rows of the first.
                for (int j = 0; j < vGetNodeStatusCommandReply.getNumberOfNodes(); j++)
                {                     
                    NodeStatusInformation vNodeStatusInformation = 
                        vGetNodeStatusCommandReply.getNodeStatusInformation(j);
                                    
                    String vCubeIDString = Integer.toString(vNodeStatusInformation.getCubeID());    
                    String vNodeName = vNodeStatusInformation.getNodeName();
                    
                    vTable.set(vRow, 0, vCubeIDString);
                    vTable.set(vRow, 1, vNodeName);                    
                    vTable.set(vRow, 2, getNodeType(vNodeStatusInformation));
                    
                    // Only a case-insensitive "online" maps to the ON message; every other status
                    // shows as OFF.
                    String vStatus = vNodeStatusInformation.getStatus().equalsIgnoreCase(
                        "online")? 
                        CLIUtils.getMessageMap().getMessage("ON_MESSAGE"): 
                        CLIUtils.getMessageMap().getMessage("OFF_MESSAGE");
                    
                    // Unlike the status check, this comparison is case-sensitive, so "TRUE" shows
                    // as "No".
                    String vLocked = vNodeStatusInformation.getLocked().equals("true")?
                        "Yes": "No";
                    
                    // The cast expects string values in the map; a system ID with no entry shows
                    // as "Unknown".
                    String vSECCompliant = (String)pSECStatus.get(vNodeStatusInformation.getSystemID());
                    if (vSECCompliant == null)
                    {
                        vSECCompliant = "Unknown";
                    }
                    
                    vTable.set(vRow, 3, vStatus);
                    vTable.set(vRow, 4, vLocked);
                    vTable.set(vRow, 5, vSECCompliant);
                    vRow++;
                }
            }
        }
        
        // The formatter style comes from the CLI state, so the same table can render differently
        // per session.
        TableFormatter vFormatter = TableFormatterFactory.createFormatter(
            getCLIState().getTableFormatter(), false, "");
        
        String vTableString = vFormatter.format(vTable);
        
        // Print out the table
        pOutputSink.println(vTableString);
    }

    /**
     * Public hook that returns the node type unchanged; subclasses can override it to change
     * column 2.
     */
    public String getNodeType(NodeStatusInformation nodeStatusInfo)
    {
        return nodeStatusInfo.getNodeType();
    }
        
    /**
     * FormatSecurity fills columns 0 through 5 of the model this returns, using the heading from
     * the old-heading message key.
     */
    public TableModel createTable()
    {
        return BasicTableModel.create(CLIUtils.getMessageMap().getMessage(
            "SHOWSECURITYFUNCTION_OLD_HEADING"));
    }
}
