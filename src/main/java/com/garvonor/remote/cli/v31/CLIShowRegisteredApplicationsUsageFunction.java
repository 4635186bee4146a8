/*
 * Prints, for each reply of the consolidated registration topology, a usage table with one row per
 * registered application. The columns are profile, application name and version, first and last
 * authentication time, and the count of successful authentications. Rows are gathered into a
 * TreeMap keyed by those six values, so each table is sorted. The two timestamps are then
 * formatted and all six cells are written into the table model before the CLI state's formatter
 * renders it.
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
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class CLIShowRegisteredApplicationsUsageFunction extends CLIFunction
  implements Authorization
{
  public CLIShowRegisteredApplicationsUsageFunction(CLIFunction pParent, CLIState pCLIState)
  {
    super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWREPORTREGAPPUSAGEFUNCTION_RELATIVENAME"), CLIUtils.getMessageMap().getMessage("SHOWREPORTREGAPPUSAGEFUNCTION_DESCRIPTION"));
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
    // The format is built once and reused for every row.
    DateFormat vDateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

    ManageabilityCommandResult vResult = getManageabilityClient().IssueGetAppRegTopology();
    for (int i = 0; i < vResult.getNumberOfReplies(); i++) {
      // A new map is made for each reply, so each reply gets its own table and rows never mix
      // across replies.
      Map vSortedAppInfo = new TreeMap();
      ApplicationRegistrationCommandReply vReply = new ApplicationRegistrationCommandReply(vResult.getReply(i));

      for (int j = 0; j < vReply.getRegisteredApplicationsCount(); j++) {
        Map vAppInfo = vReply.getRegisteredApplicationsInfo(j);

        String vProfile = (String)vAppInfo.get("profile");
        String vFirstAuth = (String)vAppInfo.get("dateoffirstauthentication");
        String vLastAuth = (String)vAppInfo.get("dateoflastauthentication");
        String vNumber = (String)vAppInfo.get("numberofsuccessfulauthentications");
        String vApp = (String)vAppInfo.get("applicationname");
        String vVersion = (String)vAppInfo.get("applicationversion");
        // With profile first in the key, rows group by profile, then by application name and
        // version. The timestamps inside the key are compared as text, not as numbers. Only
        // applications equal in all six values share a row, the later replacing the earlier.
        String vKey = vProfile + vApp + vVersion + vFirstAuth + vLastAuth + vNumber;

        vSortedAppInfo.put(vKey, vAppInfo);
      }

      TableModel vTable = createTable();

      int j = 0;
      Set vKeys = vSortedAppInfo.keySet();
      for (Iterator vIter = vKeys.iterator(); vIter.hasNext(); j++) {
        Map vAppInfo = (Map)vSortedAppInfo.get(vIter.next());
        Date vStartDate;
        // The cell shows "--" when the timestamp is absent, because Long.parseLong(null) throws
        // and the catch keeps the default.
        String vStartDateString = "--";
        try {
          String v = (String)vAppInfo.get("dateoffirstauthentication");
          vStartDate = new Date(Long.parseLong(v));
          vStartDateString = vDateFormat.format(vStartDate);
        }
        catch (Exception e) {
          // missing or unparsable date: keep "--"
        }
        String vLastDateString = "--";
        try {
          // Same conversion as the first-authentication column: decimal epoch-millisecond text
          // turned into a Date.
          String v = (String)vAppInfo.get("dateoflastauthentication");
          Date vLastDate = new Date(Long.parseLong(v));
          vLastDateString = vDateFormat.format(vLastDate);
        }
        catch (Exception e)
        {
          // missing or unparsable date: keep "--"
        }
        vTable.set(j, 0, vAppInfo.get("profile"));
        vTable.set(j, 1, vAppInfo.get("applicationname"));
        vTable.set(j, 2, vAppInfo.get("applicationversion"));
        vTable.set(j, 3, vStartDateString);
        vTable.set(j, 4, vLastDateString);
        // The count is copied as received, with no parsing.
        vTable.set(j, 5, vAppInfo.get("numberofsuccessfulauthentications"));
      }

      TableFormatter vFormatter = TableFormatterFactory.createFormatter(getCLIState().getTableFormatter(), false, "");
      String vTableString = vFormatter.format(vTable);
      vOutput.println();
      vOutput.println(vTableString);
    }

    return true;
  }

  /**
   * The heading text comes from the message map; the rows fill columns 0 to 5.
   */
  public TableModel createTable() {
    return
      BasicTableModel.create(CLIUtils.getMessageMap().getMessage("SHOWREPORTREGAPPUSAGEFUNCTION_HEADING"));
  }
}
