/*
 * Prints a detailed report for each node in a command's scope. ExecuteSpecific turns the user's
 * tokens into an optional scope name and value. It requests node status for that scope, narrows
 * the result to roles the caller may view, and separately asks which nodes have redundant power.
 * Format then walks every reply, and every node inside each reply, and writes one block of lines
 * per node to the paginator. Those lines cover identity, status, type, model, power rail, software
 * version, modem, addresses, capacity, blob count and health. getMAPIList names the two remote
 * operations that ExecuteSpecific issues, for the Authorization interface.
 */
package com.garvonor.remote.cli;

import com.emc.centera.util.FormatUtils;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetNodeStatusCommandReply;
import com.garvonor.remote.api.HasRedundantPowerSupplyReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;

public class CLIShowNodeDetailFunction extends CLIScopedFunction implements Authorization
{
   /**
    * The command's relative name and description come from the message map rather than literals,
    * and the parent and shared CLI state go to the scoped base class.
    */
   public CLIShowNodeDetailFunction(CLIFunction pParent, CLIState pCLIState)
   {
      super(pParent,
            pCLIState,
            CLIUtils.getMessageMap().getMessage("SHOWNODEDETAILFUNCTION_RELATIVENAME"),
            CLIUtils.getMessageMap().getMessage("SHOWNODEDETAILFUNCTION_DESCRIPTION"));
   }
   
   /* @see com.garvonor.remote.Authorization#getMAPIList()
    */
   public MAPIDefinition[] getMAPIList()
   {
      MAPIDefinition getNodeStatusMAPI = new MAPIDefinition("RemoteManager", "getnodestatus"); 

      // These two manager/operation pairs match the two Issue calls made in ExecuteSpecific: node
      // status and redundant power supply.
      return new MAPIDefinition[]{getNodeStatusMAPI,
            new MAPIDefinition("PowerManager", "hasRedundantPowerSupply")};
   }
   
   protected boolean ExecuteSpecific(String[] pUserTokens) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
   {

      // Expand the rest of the command 
      String[] vScope = Expand(pUserTokens);

      // When Expand returns null, no request is sent and the tokens are handed back to the base
      // class's ExecuteSpecific instead.
      if (vScope != null)
      {
         String vScopeName = null;
         String vScopeValue = null;
         // Only a two-element scope is split into a name and a value; with any other length, both
         // stay null and the status call receives nulls.
         if (vScope.length == 2)
         {
            vScopeName = vScope[0];
            vScopeValue = vScope[1];
         }
         // Issue the command to get node status
         ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueGetNodeStatusCommand(vScopeName, vScopeValue);
         
         //Filter out those e-cubes that the caller doesn't have visibility to
         vCommandResult = getManageabilityClient().FilterToViewableRoles(vCommandResult);

         HasRedundantPowerSupplyReply vHasRedundantPowerSupplyReply = null;
         // The power query is issued without a scope, separately from the status query.
         ManageabilityCommandResult vPowerRedundancyResult = getManageabilityClient().IssueHasRedundantPowerSupplyCommand();
         // If the power result is null, the reply stays null and Format prints each node's raw
         // rail value without the redundancy override.
         if (vPowerRedundancyResult != null)
         {
            // Only the first reply of the power result is read.
            vHasRedundantPowerSupplyReply = new HasRedundantPowerSupplyReply(vPowerRedundancyResult.getReply(0));
         }
            
         // The paginator is passed in as the OutputSink, so all output goes through it.
         Format(vCommandResult, vHasRedundantPowerSupplyReply, getCLIState().getPaginator());
      }
      else
      {
         super.ExecuteSpecific(pUserTokens);
      }

      // Returns true on both branches, whatever the base-class call produced.
      return true;
      
   } // end of ExecuteSpecific()

   /**
    * Prints the type prefix followed by the node's type string; Format calls it right after the
    * status line.
    */
   public void printNodeTypeInformation(NodeStatusInformation pNodeStatusInformation, OutputSink pOutputSink) throws  OutputSink.NoMoreOutput, ManageabilityClientException
   {
      String vNodeType = pNodeStatusInformation.getNodeType();

      pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWNODEDETAILFUNCTION_TYPE_PREFIX") + vNodeType);
   }
   
   public void Format(ManageabilityCommandResult pCommandResult, HasRedundantPowerSupplyReply pPowerRedundancyReply, OutputSink pOutputSink) throws ManageabilityClientException, OutputSink.NoMoreOutput
   {
      // When VerifyNotEmptyResponse rejects the result, nothing per-node is printed and only the
      // no-node-in-scope message appears.
      if (CLIUtils.VerifyNotEmptyResponse(pCommandResult))
      {
         for( int i = 0; i < pCommandResult.getNumberOfReplies(); i++ )
         {
            GetNodeStatusCommandReply vGetNodeStatusCommandReply = new GetNodeStatusCommandReply(pCommandResult.getReply(i));
            // The boolean from printCommandResult decides whether this reply's nodes are listed at
            // all.
            if (CLIUtils.printCommandResult(vGetNodeStatusCommandReply, pOutputSink))
            {
               for( int j = 0; j < vGetNodeStatusCommandReply.getNumberOfNodes(); j++ )
               {
                  NodeStatusInformation vNodeStatusInformation = vGetNodeStatusCommandReply.getNodeStatusInformation(j);
   
                  String vNodeName = vNodeStatusInformation.getNodeName();
                  pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWNODEDETAILFUNCTION_NODENAME_PREFIX") + vNodeName);
                  
                  pOutputSink.println();//Blank line!
   
                  String vSerialNumber = vNodeStatusInformation.getSerialNumber();
                  pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWNODEDETAILFUNCTION_SERIALNUMBER_PREFIX") + vSerialNumber);
               
                  String vStatus = vNodeStatusInformation.getStatus();
                  // Only a status equal to "online", ignoring case, shows the ON message; any
                  // other value shows OFF.
                  if (vStatus.equalsIgnoreCase("online"))
                      vStatus = CLIUtils.getMessageMap().getMessage("ON_MESSAGE");
                  else
                      vStatus = CLIUtils.getMessageMap().getMessage("OFF_MESSAGE");
                  pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWNODEDETAILFUNCTION_STATUS_PREFIX") + vStatus);
               
                  printNodeTypeInformation(vNodeStatusInformation, pOutputSink);
               
                  String vModel = vNodeStatusInformation.getModel();
                  pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWNODEDETAILFUNCTION_MODEL_PREFIX") + vModel);
               
                  String vRail = vNodeStatusInformation.getRail();
                  // The raw rail is replaced by the redundant-power message only when a power
                  // reply exists and reports redundancy for this node's cube ID.
                  if (pPowerRedundancyReply != null)
                  {
                     if (pPowerRedundancyReply.hasRedundantSupply(vNodeStatusInformation.getCubeID()))
                     {
                        vRail = CLIUtils.getMessageMap().getMessage("SHOWNODESTATUS_REDUNDANTPOWER");
                     }
                  }
                  
                  pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWNODEDETAILFUNCTION_RAIL_PREFIX") + vRail);
               
                  String vSoftwareVersion = vNodeStatusInformation.getSoftwareVersion();
                  pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWNODEDETAILFUNCTION_SWVERSION_PREFIX") + vSoftwareVersion);
               
                  String vModemPresent = vNodeStatusInformation.getModemPresent();

                  pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWNODEDETAILFUNCTION_MODEMPRESENT_PREFIX")+ vModemPresent);
               
                  String vExternalIPAddress = vNodeStatusInformation.getExternalIPAddress();
                  // The external address line is skipped when the value is "<no address>" in any
                  // case; the internal address line is always printed.
                  if (!vExternalIPAddress.equalsIgnoreCase("<no address>"))
                  {
                     pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWNODEDETAILFUNCTION_EXTERNALIP_PREFIX") + vExternalIPAddress);
                  }
                  
                  String vInternalIPAddress = vNodeStatusInformation.getInternalIPAddress();
                  pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWNODEDETAILFUNCTION_INTERNALIP_PREFIX") + vInternalIPAddress);
               
                  pOutputSink.println();//Blank line!
   
                  long vFreeSpace = vNodeStatusInformation.getFree();
                  long vUsedSpace = vNodeStatusInformation.getUsed();
                  long vFaultedSpace = vNodeStatusInformation.getFaulted();
                  // A value of -1 marks an unknown figure. The total is printed only when all
                  // three are known, as free plus faulted plus used: free 100, used 50 and faulted
                  // 0 give a total of 150 before formatting.
                  if ( (vFreeSpace != -1) && (vUsedSpace != -1) && (vFaultedSpace != -1) )
                  {
                     pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWNODEDETAILFUNCTION_TOTALSPACE_PREFIX") + 
                           FormatUtils.RightAlign(FormatUtils.FormatCapacity(vFreeSpace + vFaultedSpace + vUsedSpace, 1, 9), 10));
                  }
                  // Used, free and faulted each print on their own when known, with the same
                  // capacity formatting and 10-character right alignment as the total.
                  if (vUsedSpace != -1)
                  {
                     pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWNODEDETAILFUNCTION_USEDSPACE_PREFIX") + 
                                       FormatUtils.RightAlign(FormatUtils.FormatCapacity(vUsedSpace, 1, 9), 10));
                  }
                  if (vFreeSpace != -1)
                  {
                     pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWNODEDETAILFUNCTION_FREESPACE_PREFIX") + 
                                       FormatUtils.RightAlign(FormatUtils.FormatCapacity(vFreeSpace, 1, 9), 10));
                  }
                  if (vFaultedSpace != -1)
                  {
                     pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWNODEDETAILFUNCTION_FAULTSPACE_PREFIX") + 
                           FormatUtils.RightAlign(FormatUtils.FormatCapacity(vFaultedSpace, 1, 9), 10));
                  }
                  // This blank line appears only if at least one capacity line was printed.
                  if ( (vUsedSpace != -1) || (vFreeSpace != -1) || (vFaultedSpace != -1) )
                     pOutputSink.println();//Blank line!
               
                  long vFiles = vNodeStatusInformation.getFiles();
                  if (vFiles != -1)
                  {
                     pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWNODEDETAILFUNCTION_TOTALBLOBS_PREFIX") + Long.toString(vFiles));
                  }
                  // With capacity or a file count present, this blank line and the unconditional
                  // one after it leave two blank lines before the health section; otherwise only
                  // the unconditional one is printed.
                  if ( (vUsedSpace != -1) || (vFreeSpace != -1) || (vFaultedSpace != -1) || (vFiles != -1))
                     pOutputSink.println();//Blank line!
                  
                  pOutputSink.println();//Blank line!
               
                  String vFailures = vNodeStatusInformation.getFailures();
                  // The software-problem flag is computed from the raw failure string, before it
                  // is rewritten into readable text.
                  boolean vSoftwareProblemIndicated = CLIUtils.SoftwareProblemIndicated(vFailures);
   
                  try
                  {
                     // The readable form depends on whether the node has the access role.
                     vFailures = CLIUtils.ReadableHealthVector(vFailures, vNodeStatusInformation.hasAccessRole());
                  }
                  catch (IllegalArgumentException iae)
                  {
                     // If the conversion throws IllegalArgumentException, the exception is logged
                     // and vFailures keeps the raw string, so the lines below still use it.
                     ViewerUtils.Log(iae);
                  }
               
                  int vRegenerationCount = vNodeStatusInformation.getRegenerationCount();
                  // The regeneration count is shown only when it is positive.
                  if (vRegenerationCount > 0)
                     pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWNODEDETAILFUNCTION_REGENERATIONS_PREFIX") + Integer.toString(vRegenerationCount));
                  if (vFailures.length() > 0)
                  {
                     pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWNODEDETAILFUNCTION_FAILURES_PREFIX") + vFailures);
                  }
                  if (vSoftwareProblemIndicated)
                  {
                     pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWNODEDETAILFUNCTION_SOFTWAREFAIL_MESSAGE"));
                  }
                  // The node-OK message needs all three conditions: no failure text, no software
                  // problem, and a status of online.
                  if (vFailures.length() == 0)
                  {
                     if (!vSoftwareProblemIndicated)
                     {
                        // The status is read again from the node here because vStatus was
                        // overwritten with the ON/OFF display text.
                        if (vNodeStatusInformation.getStatus().equalsIgnoreCase("online"))
                           pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWNODEDETAILFUNCTION_NODEOK_MESSAGE"));
                     }
                  }
               
                  // Blank line 
                  pOutputSink.println();
               }
            }
         }
      }
      else
         pOutputSink.println(CLIUtils.getMessageMap().getMessage("NONODEINSCOPE_MESSAGE"));
   }
}
