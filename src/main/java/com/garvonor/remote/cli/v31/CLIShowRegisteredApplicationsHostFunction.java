/*
 * Prints, for each reply of the consolidated registration topology, a table of registered
 * applications with profile, host name, OS and SDK version columns. Applications are first
 * collected into a TreeMap keyed by those four values, so each table comes out sorted. The table
 * is then filled row by row through the table model and rendered with the formatter chosen in the
 * CLI state.
 */
package com.garvonor.remote.cli.v31;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ApplicationRegistrationCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.utils.BasicTableModel;
import com.garvonor.remote.cli.utils.TableFormatter;
import com.garvonor.remote.cli.utils.TableFormatterFactory;
import com.garvonor.remote.cli.utils.TableModel;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class CLIShowRegisteredApplicationsHostFunction extends CLIFunction
  implements Authorization
{
  public CLIShowRegisteredApplicationsHostFunction(CLIFunction pParent, CLIState pCLIState)
  {
    super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWREPORTREGAPPHOSTFUNCTION_RELATIVENAME"), CLIUtils.getMessageMap().getMessage("SHOWREPORTREGAPPHOSTFUNCTION_DESCRIPTION"));
  }

  public MAPIDefinition[] getMAPIList()
  {
    return
      new MAPIDefinition[] { new MAPIDefinition("ApplicationRegistrationManager", "getConsolidatedTopology") };
  }

  protected boolean ExecuteSpecific()
    throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
  {
    PrintStream vOutput = getCLIState().getOutput();

    ManageabilityCommandResult vResult = getManageabilityClient().IssueGetAppRegTopology();

    for (int i = 0; i < vResult.getNumberOfReplies(); i++) {
      Map vSortedAppInfo = new TreeMap();
      ApplicationRegistrationCommandReply vReply = new ApplicationRegistrationCommandReply(vResult.getReply(i));

      for (int j = 0; j < vReply.getRegisteredApplicationsCount(); j++) {
        Map vAppInfo = vReply.getRegisteredApplicationsInfo(j);

        String vProfile = (String)vAppInfo.get("profile");
        String vOS = (String)vAppInfo.get("os");
        String vSDK = (String)vAppInfo.get("sdkversion");
        String vHost = (String)vAppInfo.get("hostname");
        // Concatenating with no separator sorts rows by profile first; profile "p1", host "h2", OS
        // "linux" and SDK "3.1" give the key "p1h2linux3.1", and an absent field appears as
        // "null". Applications whose four values produce the same string share one entry, the
        // later replacing the earlier, so they show as a single row.
        String vKey = vProfile + vHost + vOS + vSDK;
        vSortedAppInfo.put(vKey, vAppInfo);
      }

      TableModel vTable = createTable();

      // The row index follows the TreeMap's key order, starting at row 0.
      int j = 0;
      Set vKeys = vSortedAppInfo.keySet();
      for (Iterator vIter = vKeys.iterator(); vIter.hasNext(); j++) {
        Map vAppInfo = (Map)vSortedAppInfo.get(vIter.next());
        vTable.set(j, 0, vAppInfo.get("profile"));
        vTable.set(j, 1, vAppInfo.get("hostname"));
        vTable.set(j, 2, vAppInfo.get("os"));
        vTable.set(j, 3, vAppInfo.get("sdkversion"));
      }

      TableFormatter vFormatter = TableFormatterFactory.createFormatter(getCLIState().getTableFormatter(), false, "");
      String vTableString = vFormatter.format(vTable);
      // Each reply's table is preceded by a blank line.
      vOutput.println();
      vOutput.println(vTableString);
    }

    return true;
  }

  /**
   * The heading text comes from the message map entry; the rows fill columns 0 to 3.
   */
  public TableModel createTable() {
    return
      BasicTableModel.create(CLIUtils.getMessageMap().getMessage("SHOWREPORTREGAPPHOSTFUNCTION_HEADING"));
  }
}
