package com.garvonor.remote.cli.console;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.historymanager.GetHistoryConfigurationCommandReply;
import com.garvonor.remote.api.historymanager.GetHistoryConfigurationCommandReply.UserInformation;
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
 * The update user function body (ie update console user) changes the
 * password of an existing user.
 * <br>Update console user is displayed as in the following: 
 * <br><code>
 * >update console user
 *    user <username> the user name
 *</code>
 */

public class CLIUpdateConsoleUserFunction extends CLIClusterModifyingFunction implements Authorization
{
  /** Create the function
   * @param pParent the parent of this function
   * @param pCLIState the state of the CLI
   */
  public CLIUpdateConsoleUserFunction(CLIFunction pParent, CLIState pCLIState) {
    super(pParent, 
          pCLIState,
          CLIUtils.getMessageMap().getMessage("UPDATEHISTORYUSERFUNCTION_RELATIVENAME"),
          CLIUtils.getMessageMap().getMessage("UPDATEHISTORYUSERFUNCTION_DESCRIPTION"),
          PackageVersion.PACKAGE_VERSION);
    // Children tokens
    AddChildToken(new CLIUserNameToken(this));
  }
  
  /** specialized MAPIs needed to execute this function
  @return array containing MAPI definition for getconfiguration and configure
  */
  public MAPIDefinition[] getMAPIList(){
    MAPIDefinition[] vMAPIArray = new MAPIDefinition[2];
    vMAPIArray[0] = new MAPIDefinition(null, "getconfiguration");
    vMAPIArray[1] = new MAPIDefinition(null, "configure");
    return vMAPIArray;
  }  
  
  /** See if the command is expanded and if it is process the expanded 
   * command otherwise process the original command.
   * @param pUserTokens the user's command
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
      // The user name is the first raw token; a name containing spaces would have to arrive as one
      // token.
      return HandleUpdateCommand(pUserTokens[0]);
    }
    else
    {
      return super.ExecuteSpecific(pUserTokens);
    }
  }
  
  /** Do the work to update a user 
   * @param pUserName the user to be updated
   * @return true when the command is successfully handled, otherwise false
   * @exception CLIException if anything goes wrong
   */
  private boolean HandleUpdateCommand(String pUserName) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
  {
    // get the current config and show it to the user
    PrintStreamPaginator paginator = getCLIState().getPaginator();
    // The configuration is read first so the update only goes ahead for a user the history manager
    // already lists.
    ManageabilityCommandResult cmdResult = getCLIState().getManageabilityClient().IssueGetHistoryMgrConfiguration();
    // Check for errors
    if (cmdResult.getNumberOfReplies() == 0)
    {
      paginator.println("Could not retrieve current settings from the server.");
      return true;
    }

    // issue the status command and print the results
    GetHistoryConfigurationCommandReply vReply = new GetHistoryConfigurationCommandReply(cmdResult.getReply(0));
    // print the result
    if (!CLIUtils.printCommandResult(vReply,paginator)) {
      return true;
    }

    // Make sure the user exists
    UserInformation vUserInfo = null;
    // Keeps the first entry whose name matches exactly, case sensitive.
    for (int i = 0; vUserInfo == null && i < vReply.getNumUsers(); i++)
    {
      if (vReply.getUserInformation(i).getUserName().equals(pUserName))
      {
        vUserInfo = vReply.getUserInformation(i);
      }
    }
    if (vUserInfo == null)
    {
      paginator.println(" This user is not known to the history manager.");
      return true;
    }
    
    try
    {
      // ask the user for the new password
      String vPassword = CLIUtils.ObtainXMLSafeStringFromUser("Password", null, getKeyboardReader(), paginator.getPrintStream());
      
      // check for authentication from the user and credentials
      if (!ObtainModifyingConfirmationFromUser()) {
        // Refusing the credential check ends the command without sending the new password.
        return true;
      }      
      
      
      ManageabilityCommandResult vCmdResult = getManageabilityClient().IssueHistoryUpdateUser(pUserName,vPassword);
      // Reported when no reply comes back from the server.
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
      // A cancelled prompt arrives as an IOException with message "abort" and ends the command
      // silently.
      if ("abort".equalsIgnoreCase(e.getMessage())) {
        return true;
      }
      throw new CLIException(e, "update history cluster failed"); 
    }    
    return true;
  }
}
