/*
 * Shows the NAT address configured for each cluster node that has an access role, or a message
 * that NAT support is disabled. ExecuteSpecific first queries NAT addresses; an error result is
 * printed and ends the command. NAT counts as enabled only when the first reply reports a NAT
 * count above zero; otherwise the disabled message is printed and the node list is never fetched.
 * It then retrieves the nodes keyed by node name, fills a three-column table of name, external IP
 * and NAT address, and prints it with the formatter chosen in the CLI state.
 */
package com.garvonor.remote.cli.v31;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetNATCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityClientUtils;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFeatureConstants;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;
import com.garvonor.remote.cli.utils.BasicTableModel;
import com.garvonor.remote.cli.utils.TableFormatter;
import com.garvonor.remote.cli.utils.TableFormatterFactory;
import com.garvonor.remote.cli.utils.TableModel;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CLIShowClusterNatSupportFunction extends CLIFunction implements CLIFeatureConstants, Authorization {

  public CLIShowClusterNatSupportFunction(CLIFunction pParent, CLIState pCLIState) {
    super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWCLUSTERNATSUPPORT_RELATIVENAME"), CLIUtils
        .getMessageMap().getMessage("SHOWCLUSTERNATSUPPORT_DESCRIPTION"));
  }

  public MAPIDefinition[] getMAPIList() {
    return new MAPIDefinition[] { new MAPIDefinition("RemoteManager", "getnodestatus"),
        new MAPIDefinition("PoolServer", "getNAT") };
  }

  public boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
    PrintStreamPaginator vPaginator = getCLIState().getPaginator();
    boolean vEnable = false;

    ManageabilityCommandResult vCmdResult = this.getManageabilityClient().IssueGetNATAddress();
    if (vCmdResult.getErrorResult() != null) {
      CLIUtils.printCommandResult(vCmdResult, vPaginator);
      return true;
    }

    // Stays null when there are no replies, but then vEnable is false as well and the method
    // returns before the map is read.
    Map vNatList = null;
    if (vCmdResult.getNumberOfReplies() > 0) {
      GetNATCommandReply vReply = new GetNATCommandReply(vCmdResult.getReply(0));

      vNatList = vReply.getNATList();
      // Enabling depends on the reported count, not on the size of the returned map.
      vEnable = (vReply.getNATCount() > 0);
    }

    if (!vEnable) {
      vPaginator.println(CLIUtils.getMessageMap().getMessage("SHOWCLUSTERNATSUPPORT_DISABLED"));
      return true;
    }

    Map vNodeList = ManageabilityClientUtils.retrieveNodeListByNodename(getManageabilityClient());
    TableModel vTable = BasicTableModel.create(CLIUtils.getMessageMap().getMessage("SHOWCLUSTERNATSUPPORT_HEADING"));

    int vRow = 0;
    // The outer loop body runs once: vSubSet starts as the key set and is set to null at the end
    // of the first pass.
    for (Set vKeys = vNodeList.keySet(), vSubSet = vKeys; vSubSet != null;) {
      Iterator vIter = vSubSet.iterator();
      while (vIter.hasNext()) {
        String vNodeName = (String) vIter.next();
        NodeStatusInformation vInfo = (NodeStatusInformation) vNodeList.get(vNodeName);
        // Nodes without an access role are skipped and use no row, so rows stay contiguous; nodes
        // A (role), B (none), C (role) fill rows 0 and 1.
        if (vInfo.hasAccessRole()) {
          // The NAT map is keyed by system ID, not node name; a node with no entry is shown as
          // "--".
          String vNATAddress = (String) vNatList.get(vInfo.getSystemID());
          if (vNATAddress == null) {
            vNATAddress = "--";
          }
          vTable.set(vRow, 0, vInfo.getNodeName());
          vTable.set(vRow, 1, vInfo.getExternalIPAddress());
          vTable.set(vRow, 2, vNATAddress);
          vRow++;
        }
      }
      vSubSet = null;
    }

    TableFormatter vFormatter = TableFormatterFactory.createFormatter(getCLIState().getTableFormatter(), false, "");
    String vTableString = vFormatter.format(vTable);

    // A blank line separates the table from earlier output.
    vPaginator.println();
    vPaginator.println(vTableString);
    return true;
  }

}
