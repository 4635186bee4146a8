/*
 * Interactively turns restricted management access on or off. The current restricted address is
 * read from the server and used as the default for two prompts: an enable question and, when
 * enabled, an address list. After confirmation the chosen address list is sent back and the result
 * is printed. ExecuteSpecific returns true on every path that does not throw, including a declined
 * confirmation and a cancelled prompt.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetRestrictedIPCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

import java.io.IOException;

/**
 * CLISetSecurityManagementFunction
 */
public class CLISetSecurityManagementFunction extends CLIClusterModifyingFunction
	implements Authorization
{


  /**
   * Constructs a CLISetSecurityManagementFunction instance.
   *
   */
  public CLISetSecurityManagementFunction(CLIFunction pParent, CLIState pCLIState)
  {
    super(pParent, pCLIState,
      CLIUtils.getMessageMap().getMessage("SETSECURITYMANAGEMENTFUNCTION_RELATIVENAME"),
      CLIUtils.getMessageMap().getMessage("SETSECURITYMANAGEMENTFUNCTION_DESCRIPTION"),
        PackageVersion.PACKAGE_VERSION);


  } // end CLISetSecurityManagementFunction Constructor
  //=============================================================
  
  
  /**
   * Get the list of MAPI's used by this command.
   */
  //=============================================================
  public MAPIDefinition[] getMAPIList()
  //=============================================================
  {

    // Declares the remote-manager calls for reading and writing the restricted address.
    return new MAPIDefinition[]
    {
      new MAPIDefinition("RemoteManager", "getRestrictedIP"),
      new MAPIDefinition("RemoteManager", "setRestrictedIP"),
    };

  } // end getMAPIList

  /* (non-Javadoc)
   * @see com.garvonor.remote.cli.CLIClusterModifyingFunction#ExecuteSpecific()
   */
  //=============================================================
  protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput 
  //=============================================================
  {

    try { 

        PrintStreamPaginator paginator = getCLIState().getPaginator();
        GetRestrictedIPCommandReply vReply = null;
        // Stays null when no reply arrives or its status is not ok. That makes the enable prompt
        // default to off and passes null as the address prompt's default.
        String vDefaultRestrictedIP = null;
        

        ManageabilityCommandResult vCmdResult = getManageabilityClient().IssueGetManagementIDCommand();
        if (vCmdResult.getNumberOfReplies() > 0)
        {
          // Only the first reply is read, wrapped as a restricted-address reply.
          vReply = new GetRestrictedIPCommandReply(vCmdResult.getReply(0));
          if (vReply.getCommandStatus().equalsIgnoreCase("ok"))
            vDefaultRestrictedIP = vReply.getRestrictedIP();
        } // end if

        // The default is on only when a non-empty address is currently configured, so an empty
        // string counts as off.
        boolean vEnableRestrictedIP =
        CLIUtils.ObtainEnabledFromUser("Restrict management access",
            vDefaultRestrictedIP != null && vDefaultRestrictedIP.length() > 0,
            getKeyboardReader(),
            paginator.getPrintStream());

        // Left null when restriction is declined, and that null is what gets sent, so answering no
        // sends a null address to the server.
        String vManagementIP = null;

        if (vEnableRestrictedIP)
          vManagementIP = CLIUtils.ObtainIPAddressListFromUser("Management address", vDefaultRestrictedIP,
                              getKeyboardReader(), 
                              paginator.getPrintStream());

        // Declining here returns before anything is written to the server.
        if (!ObtainModifyingConfirmationFromUser())
          return true;

        vCmdResult = getManageabilityClient().IssueSetManagementIDCommand(vManagementIP);
        CLIUtils.printCommandResult(vCmdResult, getCLIState().getPaginator());
    } catch (IOException e) { 
       // Only an IOException whose message is "abort" is meant as user cancellation; any other
       // IOException is reported as an error.
       String vMsg = e.getMessage();
       // Cancellation skips the set command and still returns true, just like a normal run.
       if ("abort".equals(vMsg))
       { // ignore exception - caused by user cancellation
       }
       else
         throw new CLIException(e, "could not read management access settings");
    }

    return true;        
  } 

} // end CLISetSecurityManagementFunction
