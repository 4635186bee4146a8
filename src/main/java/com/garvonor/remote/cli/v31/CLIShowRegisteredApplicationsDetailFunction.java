/*
 * Prints a labelled detail block for each registered application whose profile matches a pattern
 * the user types. ExecuteSpecific fetches the consolidated registration topology once, walks every
 * reply and every application in it, and passes each matching application's info map to print one
 * field at a time. print takes its labels from the nested AppRegPrompts map and renders the two
 * authentication timestamps as dates.
 */
package com.garvonor.remote.cli.v31;

import com.emc.centera.logging.BasicMessageMap;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ApplicationRegistrationCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIProfileNameToken;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;

import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

public class CLIShowRegisteredApplicationsDetailFunction
  extends CLIFunction
  implements Authorization
{
  public CLIShowRegisteredApplicationsDetailFunction(CLIFunction pParent, CLIState pCLIState)
  {
    super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWREPORTREGAPPDETAILSFUNCTION_RELATIVENAME"), CLIUtils.getMessageMap().getMessage("SHOWREPORTREGAPPDETAILSFUNCTION_DESCRIPTION"));

    // This token supplies the profile pattern that ExecuteSpecific reads as the first user token.
    AddChildToken(new CLIProfileNameToken(this));
  }

  public MAPIDefinition[] getMAPIList() {
    return
      new MAPIDefinition[] { new MAPIDefinition("ApplicationRegistrationManager", "getConsolidatedTopology") };
  }

  protected boolean ExecuteSpecific(String[] pUserTokens)
    throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
  {
    PrintStream vOutput = getCLIState().getOutput();

    String[] vArguments = Expand(pUserTokens);
    // When Expand yields null, the parent implementation handles the call and no topology request
    // is made.
    if (vArguments == null) {
      return super.ExecuteSpecific(pUserTokens);
    }

    String vProfileName = pUserTokens[0];

    ManageabilityCommandResult vResult = getManageabilityClient().IssueGetAppRegTopology();
    for (int i = 0; i < vResult.getNumberOfReplies(); i++) {
      // Reset for each reply, so the not-found line prints once for every reply with no match,
      // even if another reply matched.
      boolean vNoAppRegProfilesFound = true;
      ApplicationRegistrationCommandReply vReply = new ApplicationRegistrationCommandReply(vResult.getReply(i));

      for (int j = 0; j < vReply.getRegisteredApplicationsCount(); j++) {
        Map vAppInfo = vReply.getRegisteredApplicationsInfo(j);

        String vProfile = (String)vAppInfo.get("profile");
        // String.matches treats the input as a regular expression over the whole profile: "app.*"
        // matches "app1", while "app" matches only "app". Applications with no profile are
        // skipped.
        if ((vProfile == null) || (!vProfile.matches(vProfileName))) continue;
        vNoAppRegProfilesFound = false;

        print(vAppInfo, "profile");

        print(vAppInfo, "applicationname");
        print(vAppInfo, "applicationversion");
        print(vAppInfo, "dateoffirstauthentication");
        print(vAppInfo, "dateoflastauthentication");
        print(vAppInfo, "numberofsuccessfulauthentications");
        print(vAppInfo, "hostname");
        print(vAppInfo, "os");
        print(vAppInfo, "sdkversion");

        vOutput.println();
      }

      if (vNoAppRegProfilesFound) {
        vOutput.println("No registered application registrations found for the profile " + vProfileName);
      }
    }

    return true;
  }

  /**
   * Prints one label-and-value line, or nothing when the key is absent; a key with no label falls
   * back to the key plus three spaces.
   */
  private void print(Map pMap, String pKey) {
    BasicMessageMap vPrompts = new AppRegPrompts();
    String vPrompt = vPrompts.getMessage(pKey);
    String vValue = (String)pMap.get(pKey);

    if (vPrompt == null) {
      vPrompt = pKey + "   ";
    }
    if (vValue == null) return;

    // The timestamp text must be decimal epoch milliseconds, since Long.parseLong throws
    // NumberFormatException otherwise; it prints in the default locale's FULL date and LONG time
    // style.
    if ((pKey.equals("dateoffirstauthentication")) || (pKey.equals("dateoflastauthentication"))) {
      Date vStartDate = new Date(Long.parseLong(vValue));
      DateFormat vDateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG);
      vValue = vDateFormat.format(vStartDate);
    }

    getCLIState().getOutput().println(vPrompt + vValue);
  }

  /**
   * Labels are padded to one width so every value starts in the same column.
   */
  private static class AppRegPrompts extends BasicMessageMap
  {
    public String[][] getMessages()
    {
      return new String[][] { { "dateoffirstauthentication", "First authentication:                 " }, { "dateoflastauthentication", "Most recent authentication:           " }, { "numberofsuccessfulauthentications", "Number of successful authentications: " }, { "profile", "Profile:                              " }, { "os", "OS:                                   " }, { "sdkversion", "SDK Version:                          " }, { "hostname", "Host Name:                            " }, { "applicationname", "Application Name:                     " }, { "applicationversion", "Application Version:                  " } };
    }
  }
}
