package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetSNMPCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

/**
 * The "show snmp" Function in the CLI.
 *
 */
public class CLIShowSNMPFunction extends CLIFunction implements Authorization
{
   CLIShowSNMPFunction(
         CLIFunction pParent,
         CLIState pCLIState)
   {
      super(pParent, pCLIState,
            CLIUtils.getMessageMap().getMessage("SHOWSNMPFUNCTION_RELATIVENAME"),
            CLIUtils.getMessageMap().getMessage("SHOWSNMPFUNCTION_DESCRIPTION"));
   }

   /**
    * Returns a list of Manageability API methods that are called to
    * issue this Function
    *

    */
   public MAPIDefinition[] getMAPIList()
   {
      return (new MAPIDefinition[]
         {new MAPIDefinition("SnmpManager", "showConfig")});
   }

   /**
    * Executes the "show snmp" Function.
    *

    */
   protected boolean ExecuteSpecific()
      throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
   {
      ManageabilityCommandResult vCommandResult =
         getManageabilityClient().IssueGetSNMPConfigCommand();
      Format(vCommandResult, getCLIState().getPaginator());
      return true;
   }

   /**
    * Formats the result of the "show snmp" command, for the CLI; extracting
    * details of interest from the command result, and writing the formatted
    * Strings to the specified OutputSink.
    *

    * @param pCommandResult The ManageabilityCommandResult
    * @param pOutputSink The OutputSink to write the formatted String
    * (or Strings) to.
    * @throws ManageabilityClientException If churning the results
    * causes a problem
    * @throws NoMoreOutput If the OutputSink said "no more output"
    */
   public static void Format(
      ManageabilityCommandResult pCommandResult,
      OutputSink pOutputSink)
      throws ManageabilityClientException, OutputSink.NoMoreOutput
   {
      for (int i = 0; i < pCommandResult.getNumberOfReplies(); i++)
      {
         GetSNMPCommandReply vGetSNMPCommandReply =
            new GetSNMPCommandReply(pCommandResult.getReply(i));

         if (CLIUtils.printCommandResult(vGetSNMPCommandReply, pOutputSink) == true)
         {
            int    vTrapPort = vGetSNMPCommandReply.getTrapPort();
            String vTrapHost = vGetSNMPCommandReply.getTrapHost();
            // A missing or blank trap host is shown as "unknown", but the port is still appended.
            // For example, "unknown:162".
            if (vTrapHost == null || vTrapHost.trim().length() == 0)
               vTrapHost = "unknown";
            String vTrapHostString = new StringBuffer()
               .append(vTrapHost)
               .append(":")
               .append(Integer.toString(vTrapPort))
               .toString();
            String  vCommunityName    = vGetSNMPCommandReply.getCommunityString();
            int     vHeartbeatInterval    = vGetSNMPCommandReply.getHeartBeatInterval();
            String vHeartbeatIntervalString;
            // A heartbeat interval of zero or less is shown as "disabled".
            if ( vHeartbeatInterval <= 0 )
            {
               vHeartbeatIntervalString = "disabled";
            }
            else
            {
               // The heartbeat interval is expressed in seconds.
               vHeartbeatInterval /= 60; // Convert from seconds to minutes.
               // Integer division truncates the value. For example, 90 seconds becomes 1 minute,
               // and anything under 60 seconds becomes 0.
               vHeartbeatIntervalString = CLIUtils.FormatReportInterval(5, 5, vHeartbeatInterval);
            }

            // Display formatted information.
            boolean vSnmpEnable = vGetSNMPCommandReply.isSNMPEnabled();
            // These labels are hard-coded English strings rather than message-map keys.
            pOutputSink.println("SNMP enabled:            "
                                + (vSnmpEnable ? "Enabled" : "Disabled"));
            pOutputSink.println("Management Station:      " + vTrapHostString);
            pOutputSink.println("Community name:          " + vCommunityName);
            pOutputSink.println("Heartbeat trap interval: " + vHeartbeatIntervalString);
         }
      }
   }
}
