package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ExternalIPInformation;
import com.garvonor.remote.api.GetExternalIPCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.cli.utils.BasicTableModel;
import com.garvonor.remote.cli.utils.TableFormatter;
import com.garvonor.remote.cli.utils.TableFormatterFactory;
import com.garvonor.remote.cli.utils.TableModel;

/**
 * The command object of the ShowIPList function
 */
public class CLIShowIPListFunction extends CLIFunction
                                   implements Authorization 
{
   /**
    * Shared constructor
    */
   CLIShowIPListFunction(CLIFunction pParent,
                           CLIState pCLIState) 
   {
      super(pParent,
            pCLIState, 
            CLIUtils.getMessageMap().getMessage("SHOWIPLISTFUNCTION_RELATIVENAME"),
            CLIUtils.getMessageMap().getMessage("SHOWIPLISTFUNCTION_DESCRIPTION"));
   }

   /**
    * Get all MAPI commands behind this function
    */
   public MAPIDefinition[] getMAPIList()
   {
      // One entry, so this function is bound to the RemoteManager getiplist command and nothing
      // else.
      return new MAPIDefinition[] { 
         new MAPIDefinition("RemoteManager", "getiplist")
      };
   }

   // CLIFunction methods (logic here will overwrite the inherited logic)
   // --------------------------------------------------------------------
         
   /**
    * Overwrite the super class's method to implement ShowIPList-specific logic.
    */
   protected boolean ExecuteSpecific() 
      throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
   {    
      // The call takes no arguments, so the request goes to every node the client reaches; each
      // reply becomes one table below.
      ManageabilityCommandResult vCommandResult = 
         getManageabilityClient().IssueGetIPListCommand();
      
      // Output goes to the paginator held in the CLI state, so NoMoreOutput can end the loop
      // partway through.
      Format(vCommandResult, getCLIState().getPaginator());
      return true;
   }
   
   /**
    * Do the real work of formatting the ShowIPList result.
    * 
    * @param pCommandResult the command result to format.
    * @param pOutputSink Where to send the output to.
    *        
    * @throws ManageabilityClientException still an exception can occur
    *         (normally because of errorneous output buffer).
    */
   private void Format(ManageabilityCommandResult pCommandResult,
                       OutputSink pOutputSink) 
   throws ManageabilityClientException, OutputSink.NoMoreOutput
   {   
      // produce the output for successful replies:
      // ------------------------------------------
      for (int i = 0; i < pCommandResult.getNumberOfReplies(); i++)
      {   
         // A new table is made for each reply, so rows from one reply never carry into the next.
         TableModel vTable = BasicTableModel.create(
            CLIUtils.getMessageMap().getMessage("SHOWIPFUNCTION_HEADING"));
         
         // The raw reply is wrapped once here and reused for the status check and the node loop.
         GetExternalIPCommandReply vGetExternalIPCommandReply = 
            new GetExternalIPCommandReply(pCommandResult.getReply(i));

         // the local ok or local error report:
         // -----------------------------------
         if (CLIUtils.printCommandResult(vGetExternalIPCommandReply, 
                                         pOutputSink))
         {
            // we have a successfull reply:
            // ----------------------------
            for (int j = 0; 
                 j < vGetExternalIPCommandReply.getNumberOfNodes();
                 j++) 
            {                                          
               // Row j of the table always matches node j of this reply, so the rows follow the
               // reply's order.
               ExternalIPInformation vExternalIPInformation = 
                  vGetExternalIPCommandReply.getExternalIPInformation(j);
                  
                 // extract the info
                 // ----------------
                  String vNodeName = vExternalIPInformation.getNodeName();
                  // Manual is the default mode; only a true getUsesDHCP value changes it to the
                  // DHCP text.
                  String vMode = 
                        CLIUtils.getMessageMap().getMessage("SHOWIPFUNCTION_MANUAL");
                  
                  if(vExternalIPInformation.getUsesDHCP())
                      vMode = 
                          CLIUtils.getMessageMap().getMessage("SHOWIPFUNCTION_DHCP");
                  String vIPAddress = vExternalIPInformation.getIPAddress();
                  String vGatewayIPAddress = vExternalIPInformation.getGatewayIPAddress();
                  String vStatus = vExternalIPInformation.getStatus();
                  
                  // Only "online", in any case, maps to the on text. Every other status, including
                  // an empty one, shows as off.
                  if(vStatus.equalsIgnoreCase("online"))
                    vStatus = CLIUtils.getMessageMap().getMessage("ON_MESSAGE");
                  
                  else 
                      vStatus = CLIUtils.getMessageMap().getMessage("OFF_MESSAGE");
                   
                  // Columns 0 to 4 are name, mode, IP, gateway and status, in the order of the
                  // heading text.
                  vTable.set(j, 0, vNodeName);
                  vTable.set(j, 1, vMode);
                  vTable.set(j, 2, vIPAddress);
                  vTable.set(j, 3, vGatewayIPAddress);
                  vTable.set(j, 4, vStatus);
           }
         
         } 
         // The formatter is built even when printCommandResult reported a failure. In that case an
         // empty table is still printed for that reply.
         TableFormatter vFormatter = TableFormatterFactory.createFormatter(
               getCLIState().getTableFormatter(), false, "");
       
         // generate the table string:
         // --------------------------
           String vTableString = vFormatter.format(vTable);
           // A blank line goes before each table so the tables from several replies stay apart.
           pOutputSink.println();
           pOutputSink.println(vTableString);
      }
   }

    
}
