package com.garvonor.remote.cli.v24;

import com.emc.centera.util.FormatUtils;
import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.remote.api.GetRoleListCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;

import java.util.Iterator;
import java.util.Set;

/**
 * Versioned CLIShowNodeDetailFunction for 2.4 servers.
 * Overrides the MAPI calls and prints the node roles with the time spent in each role.
 */
public class CLIShowNodeDetailFunction extends com.garvonor.remote.cli.CLIShowNodeDetailFunction
{

   public CLIShowNodeDetailFunction( CLIFunction pParent, CLIState pCLIState )
   {
      super(pParent,pCLIState);
      // Ties this variant to 2.4 servers; the null third part leaves only major and minor to
      // match.
      setCompatibleServerVersion(new SoftwareVersion(2, 4, null));
   }
   
   public MAPIDefinition[] getMAPIList()
   {
      // Lists every manager call this command issues, so the MAPI names must match the calls made
      // below and in the base class.
      MAPIDefinition nodestatus = new com.garvonor.remote.api.MAPIDefinition("RemoteManager","getnodestatus");
      MAPIDefinition redundantpower = new com.garvonor.remote.api.MAPIDefinition("PowerManager", "hasRedundantPowerSupply");
      MAPIDefinition avroles = new com.garvonor.remote.api.MAPIDefinition("ManagementServer","getAvailableRoles");
      MAPIDefinition roles = new com.garvonor.remote.api.MAPIDefinition("LocalNodeManager","getNodeRoles");
      return new com.garvonor.remote.api.MAPIDefinition[]{nodestatus, redundantpower, avroles, roles};
   }

   /**
    * Print out the node type information in the cli output.
    * @param pNodeStatusInformation the node information.
    * @param pOutputSink the output sink.
    */
   public void printNodeTypeInformation(NodeStatusInformation pNodeStatusInformation, OutputSink pOutputSink)
           throws OutputSink.NoMoreOutput, ManageabilityClientException
   {
      String vNodeRoles = pNodeStatusInformation.getNodeRoles();
      pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWNODEDETAILFUNCTION_ROLE_PREFIX")+vNodeRoles);

      // display time in state for all roles available to be viewed.
      Set vViewableRoles = getManageabilityClient().getViewableRoles();
      // Roles are fetched per system ID, so each node costs one extra request on top of the status
      // query.
      ManageabilityCommandResult nodeRolesResult = getManageabilityClient().IssueGetNodeRoles("systemid", pNodeStatusInformation.getSystemID());
      // A null or empty result prints no time lines and no blank line, leaving only the role
      // prefix line.
      if ((nodeRolesResult != null) && (!nodeRolesResult.getReplies().isEmpty()))
      {
        // Only the first reply is read; any further replies are ignored.
        GetRoleListCommandReply vRoleReply = new GetRoleListCommandReply(nodeRolesResult.getReply(0));
        Set vRoleList = vRoleReply.getRoleList();
        Iterator vRoleIter = vRoleList.iterator();
        while(vRoleIter.hasNext()) {
            String vRole = (String)vRoleIter.next();
            // if the role is not from the available role list, don't print role information.
            if ((vViewableRoles != null) && (!vViewableRoles.contains(vRole))) continue;

            String vTime = vRoleReply.getRoleTimeInState(vRole);
            pOutputSink.println(                
                    "        "+
                    FormatUtils.Pad("Time in "+vRole+" role:",32)+
                    vTime);
        }
        // Closes the role-time block with one blank line, printed even when every role was
        // filtered out.
        pOutputSink.println();
      }
   }
}
