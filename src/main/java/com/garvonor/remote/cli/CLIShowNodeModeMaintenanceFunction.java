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
 * Retrieves and displays the nodes that are in maintenance mode
 */
public class CLIShowNodeModeMaintenanceFunction extends CLIScopedFunction implements Authorization
{
   CLIShowNodeModeMaintenanceFunction(CLIFunction pParent, CLIState pCLIState)
   {
      super(pParent, 
            pCLIState, 
            CLIUtils.getMessageMap().getMessage("SHOWNODEMODEMAINTENANCEFUNCTION_RELATIVENAME"), 
            CLIUtils.getMessageMap().getMessage("SHOWNODEMODEMAINTENANCEFUNCTION_DESCRIPTION"));
   }
   
   /*
    * (non-Javadoc)
    * @see com.garvonor.remote.Authorization#getMAPIList()
    */
   public MAPIDefinition[] getMAPIList()
   {
      // Only getNodeMode is listed, even though the shown command issues a show node mode
      // maintenance request.
      return new MAPIDefinition[]{new MAPIDefinition("ClusterManager", "getNodeMode")};
   }
   
   /*
    * (non-Javadoc)
    * @see com.garvonor.remote.cli.CLIScopedFunction#ExecuteSpecific(java.lang.String[])
    */
   protected boolean ExecuteSpecific(String[] pUserTokens) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
   {
      // Expand the rest of the command 
      String[] vScope = Expand(pUserTokens);

      if (vScope != null)
      {
         //Start out with all nodes ...
         String scopeName = null;
         String scopeValue = null;
         // With any other expansion length scopeName and scopeValue stay null, which means every
         // node.
         if (vScope.length == 2)
         {
            scopeName = vScope[0];
            scopeValue = vScope[1];
         }
         
         //Issue the command for the given scope
         ManageabilityCommandResult commandResult = getManageabilityClient().IssueShowNodeModeMaintenance(scopeName, scopeValue);
         //Format the output
         format(commandResult, getCLIState().getPaginator());
      }
      else
      {
         // A null expansion means the scope is not complete, so the parent class handles the
         // tokens.
         super.ExecuteSpecific(pUserTokens);
      }
      return true;
   }
   
   /**
    * Handles the formatting of the output from the server to a PrintableOutputSink object
    * 
    * @param commandResult the result of the command sent from the server
    * @param outputSink pointer to the printableOutputSink object
    * @throws OutputSink.NoMoreOutput Occurs if no more data can be displayed on the current page
    * @throws ManageabilityClientException Occurs if an error is received from the server
    */
   private void format(ManageabilityCommandResult commandResult, OutputSink outputSink) throws OutputSink.NoMoreOutput, ManageabilityClientException
   {
      if (CLIUtils.VerifyNotEmptyResponse(commandResult))
      {
         //For each reply in the command result
         for( int i = 0; i < commandResult.getNumberOfReplies(); i++ )
         {
            //Initializes a GetNodeStatusCommandReply object with the current reply
            GetNodeStatusCommandReply vGetNodeStatusCommandReply = new GetNodeStatusCommandReply(commandResult.getReply(i));
            //Prints and formats response received from the server
            if (CLIUtils.printCommandResult(vGetNodeStatusCommandReply, outputSink))
            {
               //Initializes the table that will display the results
               TableModel vTable = BasicTableModel.create(CLIUtils.getMessageMap().getMessage("SHOWNODEMODEMAINTENANCEFUNCTION_HEADING"));
               //For every node in the replies response ...
               for( int j = 0; j < vGetNodeStatusCommandReply.getNumberOfNodes(); j++ )
               {
                  //Gets the status information of the node
                  NodeStatusInformation vNodeStatusInformation = vGetNodeStatusCommandReply.getNodeStatusInformation(j);
                  //Adds the data to the output table in an index output matter
                  vTable.set(j, 0, vNodeStatusInformation.getNodeName());
                  // Column 0 holds the node name and column 1 its maintenance mode, in the order
                  // given by the heading message. Rows use the node index j.
                  vTable.set(j, 1, vNodeStatusInformation.getMaintenanceMode());
               }

               //Creates the table formatter based on the current table formatter setting
               TableFormatter vFormatter = TableFormatterFactory.createFormatter(getCLIState().getTableFormatter(), false, "");
               //Format the data collected from the commands response
               String vTableString = vFormatter.format(vTable);
               // Each reply gets its own table, so several replies produce several tables, each
               // preceded by a blank line.
               outputSink.println();
               //Output the table to the screen
               outputSink.println(vTableString);
            }
         }
      }
      else
         outputSink.println(CLIUtils.getMessageMap().getMessage("NONODEINSCOPE_MESSAGE"));
   }
}
