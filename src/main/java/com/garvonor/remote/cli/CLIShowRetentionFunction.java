package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ApiUtils;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.cli.utils.BasicTableModel;
import com.garvonor.remote.cli.utils.TableFormatter;
import com.garvonor.remote.cli.utils.TableFormatterFactory;
import com.garvonor.remote.cli.utils.TableModel;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The "show retention" Function in the CLI.
 */
public class CLIShowRetentionFunction extends CLIFunction
    implements Authorization
{

  private static final String RETENTION_TAG = "retention";

  CLIShowRetentionFunction(CLIFunction pParent, CLIState pCLIState)
  {
    super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage(
        "SHOWRETENTIONFUNCTION_RELATIVENAME"), CLIUtils.getMessageMap()
        .getMessage("SHOWRETENTIONFUNCTION_DESCRIPTION"));

    // Set the command specific tokens
    CLIAnyToken vCLIAllToken = new CLIAnyToken(this, CLIUtils.getMessageMap()
        .getMessage("SHOWRETENTIONALLTOKEN_RELATIVENAME"), CLIUtils
        .getMessageMap().getMessage("SHOWRETENTIONALLTOKEN_DESCRIPTION"));
    AddChildToken(vCLIAllToken);

    CLIAnyToken vCLINameToken = new CLIAnyToken(this, CLIUtils.getMessageMap()
        .getMessage("SHOWRETENTIONNAMETOKEN_RELATIVENAME"), CLIUtils
        .getMessageMap().getMessage("SHOWRETENTIONNAMETOKEN_DESCRIPTION"));
    AddChildToken(vCLINameToken);
  }

  /**
   * Returns a list of Manageability API methods that are called to issue
   * this Function
   * 
   *

   */
  public MAPIDefinition[] getMAPIList()
  {
    return (new MAPIDefinition[]
    { new MAPIDefinition("SECComplianceAdapter", "GetRetentionAll"),
        new MAPIDefinition("SECComplianceAdapter", "GetRetention") });
  }

  /**
   * Executes the "show retention" Function.
   *
   *

   * @throws com.garvonor.remote.cli.CLIException
   * @throws com.garvonor.remote.api.ManageabilityClientException
   * @throws com.garvonor.remote.cli.OutputSink.NoMoreOutput
   */
  protected boolean ExecuteSpecific(String[] pUserTokens) throws CLIException,
      ManageabilityClientException, OutputSink.NoMoreOutput
  {
    boolean requestingAll;
    // Only exactly one token is handled here. No tokens, or more than one, go to the base class.
    if (pUserTokens != null && pUserTokens.length == 1)
    {
      String name = pUserTokens[0];
      ManageabilityCommandResult commandResult = null;
      requestingAll = true;
      // The literal "all" token wins over a retention name. That means a retention named the same
      // as the token can only be shown through the list of all retentions.
      if (CLIUtils.getMessageMap().getMessage("SHOWRETENTIONALLTOKEN_RELATIVENAME").equals(name)) {
        commandResult = getManageabilityClient().IssueShowRetentionAllCommand();
      } else if (CLIUtils.IsStringValid(name, "'\"/<>& \t\n", 1, 255))
      {
        commandResult = getManageabilityClient().IssueShowRetentionCommand(name);
        requestingAll = false;
      }
      else
      {
        // This case returns the base result directly. The other paths ignore the base result and
        // always return true.
        return super.ExecuteSpecific(pUserTokens);
      }
      Format(commandResult, getCLIState().getPaginator(), requestingAll, getCLIState().getTableFormatter());
    }
    else
    {
      super.ExecuteSpecific(pUserTokens);
    }
    return true;
  }
  
  /**
   * Formats the result of the "show retention" command, for the CLI;
   * extracting details of interest from the command result, and writing the
   * formatted Strings to the specified OutputSink.
   *
   * @param commandResult
   *          The ManageabilityCommandResult for the command
   * @param outputSink
   *          The OutputSink to write the formatted String (or Strings) to.
   * @param requestingAll
   * @param pFormatter The print format, see CLIState::TABLEFORMATTER constants.
   * @throws ManageabilityClientException --
   *           If churning the results causes a problem
   * @throws NoMoreOutput --
   *           If the OutputSink said "no more output"
   */
  public static void Format(ManageabilityCommandResult commandResult,
      OutputSink outputSink, boolean requestingAll, int pFormatter)
      throws ManageabilityClientException, OutputSink.NoMoreOutput
  {
    // A null map means a reply has already printed its own error, so nothing more is written here.
    Map retentions = getRetentions(commandResult, outputSink);
    if (retentions == null) { // output handled in getRetentions
      return;
    }
    if (retentions.isEmpty())
    {
      // An empty result prints a different message depending on whether all retentions or one name
      // was requested.
      if (requestingAll){
        outputSink.println(CLIUtils.getMessageMap().getMessage("NORETENTIONSETTINGS_MESSAGE"));
      } else{
        outputSink.println(CLIUtils.getMessageMap().getMessage("RETENTIONNAMENOTFOUND_MESSAGE"));
      }
    }
    else
    {
      TableModel vTable =
          BasicTableModel.create(CLIUtils.getMessageMap().getMessage("SHOWRETENTIONFUNCTION_HEADING"));
      int i = 0;
      for (Iterator it = retentions.keySet().iterator(); it.hasNext(); i++)
      {
        String name = (String) it.next();
        // The values are stored as strings in seconds. -1 is passed through unchanged, and any
        // other value is converted to milliseconds, for example 60 becomes 60000.
        long period = Long.parseLong((String)retentions.get(name));
        if (period != -1) {
          period = period * 1000;
        }
        vTable.set(i, 0, name);
        vTable.set(i, 1, ApiUtils.FormatElapsedTime(3, 6, period));
      }

      TableFormatter vFormatter = 
          TableFormatterFactory.createFormatter(pFormatter, false, ""); // pFilter is empty
      String vTableString = vFormatter.format(vTable);
      
      outputSink.println();
      outputSink.println(vTableString);
    }
  }
  
  /**
   * Returns a map of names to retention values from the command replies.
   * 
   * @param commandResult
   * @param outputSink
   * @return map of names to retention value strings; null if an error occured
   * @throws ManageabilityClientException
   * @throws NoMoreOutput
   */
  public static Map getRetentions(ManageabilityCommandResult commandResult, OutputSink outputSink) throws ManageabilityClientException, OutputSink.NoMoreOutput {
    // A TreeMap keeps the rows sorted by name. When a name appears in several replies, the value
    // from the later reply replaces the earlier one.
    Map retentions = new TreeMap();
    for (int i = 0; i < commandResult.getNumberOfReplies(); i++)
    {
      // Get the current reply
      ManageabilityCommandReply currentReply = commandResult.getReply(i);
      // Format the current reply
      if (!CLIUtils.printCommandResult(currentReply, outputSink))
      {
        // The first failed reply aborts the whole lookup, and no partial results are returned.
        return null;
      }
      
      Map theseRetentions = ApiUtils.getNodeNameValuePairs(currentReply, RETENTION_TAG);
      retentions.putAll(theseRetentions);
    }
    return retentions;
  }
}
