package com.garvonor.remote.cli.console;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.historymanager.GetHistoryConfigurationCommandReply;
import com.garvonor.remote.api.historymanager.HistoryConfigurationCommandReply;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;
import com.garvonor.remote.cli.v30.CLIUserNameToken;

import java.io.IOException;

/**
 * The remove user function body (ie update console remove user) removes
 * a user from the history manager's authorization list.
 * <br>Update console remove user is displayed as in the following: 
 * <br><code>
 * >update console remove user
 *    USER NAME  the user name to be removed
 *</code>
 */

public class CLIUpdateConsoleRemoveUserFunction extends CLIClusterModifyingFunction implements Authorization
{
  /** Create the function
   * @param pParent the parent of this function
   * @param pCLIState the state of the CLI
   */
  public CLIUpdateConsoleRemoveUserFunction(CLIFunction pParent, CLIState pCLIState) {
    super(pParent,
          pCLIState,
      CLIUtils.getMessageMap().getMessage("UPDATEHISTORYREMOVEUSERFUNCTION_RELATIVENAME"),
      CLIUtils.getMessageMap().getMessage("UPDATEHISTORYREMOVEUSERFUNCTION_DESCRIPTION"),
      PackageVersion.PACKAGE_VERSION);

    // Children tokens
    AddChildToken(new CLIUserNameToken(this));
  }
  
  /** MAPIs that need authentication for this function
  @return the list of MAPIs that this function requires
  */
  public MAPIDefinition[] getMAPIList(){
    // Both MAPIs are required because the current configuration is read before the delete is
    // issued.
    MAPIDefinition[] vMAPIArray = new MAPIDefinition[2];
    vMAPIArray[0] = new MAPIDefinition(null, "getconfiguration");
    vMAPIArray[1] = new MAPIDefinition(null, "configure");
    return vMAPIArray;
  }
  
  /** See if the command is expanded and if it is process the expanded 
   * command otherwise process the original command.
   * @param pUserTokens the user's input
   * @return true when the command is successfully handled, otherwise false
   * @exception CLIException if anything goes wrong
   * @exception ManageabilityClientException if anything goes wrong
   */
  protected boolean ExecuteSpecific(String[] pUserTokens) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
  {
    // See if the command should be expanded
    String[] vArguments = Expand(pUserTokens);
    
    // if the result is non-null then process the expanded command, otherwise the incomming command was handled
    if(vArguments != null)
    {
      // The user name is taken from the raw first token, not from the expanded arguments, so the
      // name must be the first word typed.
      return HandleRemoveCommand(pUserTokens[0]);
    }
    else
    {
      // A null expansion means the input was already handled, so it falls through to the parent
      // handling.
      return super.ExecuteSpecific(pUserTokens);
    }
  }
  
  /** Do the work to remove a user
   * @param pUserName the user to be removed
   * @return true when the command is successfully handled, otherwise false
   * @exception CLIException if anything goes wrong 
   */
  private boolean HandleRemoveCommand(String pUserName) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
  {
    boolean vFound;
     
    // All output, including failures, goes through the paginator so it stops cleanly when the user
    // ends paging.
    PrintStreamPaginator paginator = getCLIState().getPaginator();

    // get the current config and show it to the user
    ManageabilityCommandResult cmdResult = getCLIState().getManageabilityClient().IssueGetHistoryMgrConfiguration();
    // Check for errors
    if (cmdResult.getNumberOfReplies() == 0)
    {
      paginator.println(CLIUtils.getMessageMap().getMessage("HISTORY_NOCURRENTSETTINGS_WARNING"));
      // Every path returns true so the CLI treats the command as handled even when nothing was
      // removed.
      return true;
    }

    // issue the status command and print the results
    GetHistoryConfigurationCommandReply vReply = new GetHistoryConfigurationCommandReply(cmdResult.getReply(0));
    // print the result
    if (!CLIUtils.printCommandResult(vReply,paginator)) {
      // A failed configuration reply has already been printed, so nothing further is done.
      return true;
    }

    // Make sure the user exists
    vFound = false;
    // The match is exact and case sensitive, and the loop stops at the first matching entry.
    for (int i = 0; !vFound && i < vReply.getNumUsers(); i++)
    {
      if (vReply.getUserInformation(i).getUserName().equals(pUserName))
      {
        vFound = true;
      }
    }
    if (!vFound)
    {
      paginator.println(CLIUtils.getMessageMap().getMessage("HISTORY_NOUSER_WARNING"));
      return true;
    }
    
    try
    {
      
      // Defaults to no, so pressing return without an answer leaves the user in place.
      if (!CLIUtils.ObtainConfirmationFromUser(CLIUtils.getMessageMap().getMessage("HISTORY_REMOVEUSERS_WARNING"), false, getKeyboardReader(), paginator.getPrintStream())) {
        return true;
      }      
      
      // check for authentication from the user and credentials
      if (!ObtainModifyingConfirmationFromUser()) {
        return true;
      }      
      
      ManageabilityCommandResult vCmdResult = getManageabilityClient().IssueHistoryDeleteUser(pUserName);      
      
      // This stays as the reported status when the server sends no reply.
      String vCommandStatus = "Unknown error";
      if (vCmdResult.getNumberOfReplies() > 0)
      {
        HistoryConfigurationCommandReply vStatusReply = new HistoryConfigurationCommandReply(vCmdResult.getReply(0));
        vCommandStatus = vStatusReply.getCommandStatus();
      }
      
      // report anything other than success
      if (!"ok".equalsIgnoreCase(vCommandStatus) && !"updated".equalsIgnoreCase(vCommandStatus))
      {
        // print the result
        CLIUtils.printCommandResult(vCommandStatus,paginator);
      }
    }
    catch (IOException e)
    {
      // An IOException whose message is "abort" means the user cancelled the prompt and is treated
      // as a quiet exit; any other IOException is wrapped and rethrown.
      if ("abort".equalsIgnoreCase(e.getMessage())) {
        return true;
      }      
      throw new CLIException(e, "update console remove user failed");
    }
    return true;
  }
}
