/*
 * Unlocks security on a node. ExecuteSpecific expands the user's tokens, picks the node name and
 * passes it to HandleUnlockCommand. HandleUnlockCommand asks for two confirmations, sends the
 * "NativePortal" unlock, and then reports either the replies or the nodes that were not reached.
 * When expansion yields null, the base class handles the tokens instead.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandNonRecipient;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * CLISetSecurityUnlockFunction implements the unlock command.
 */
public class CLISetSecurityUnlockFunction extends CLIClusterModifyingFunction implements Authorization {

  /**
   * CLISetSecurityUnlockFunction constructor comment.
   *
   * @param pParent a parent function.
   * @param pCLIState a pCLIState.
   */
  CLISetSecurityUnlockFunction(CLIFunction pParent, CLIState pCLIState) {
    super(pParent, pCLIState,
          CLIUtils.getMessageMap().getMessage("SETSECURITYUNLOCKFUNCTION_RELATIVENAME"),
          CLIUtils.getMessageMap().getMessage("SETSECURITYUNLOCKFUNCTION_DESCRIPTION"));
    AddChildToken(new CLINodeNameToken(this));
    AddChildToken(new CLIScopeAll(this));
  }

  /**
   * Return the MAPI command definition.
   *
   * @return the MAPI command definition.
   */
  public MAPIDefinition[] getMAPIList() {
    MAPIDefinition[] mapiDefs = { new MAPIDefinition("NativePortal", "unlock") };
    return mapiDefs;
  }

  /**
   * ExecuteSpecific for unlock.
   */
  protected boolean ExecuteSpecific(String[] pUserTokens)
      throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
    String[] vArguments = Expand(pUserTokens);

    // Parse args.
    if (vArguments != null) {
      // With one argument the node name is that argument; with exactly two it is the second, so
      // for arguments ["x", "node7"] the unlock goes to "node7"; with three or more the first
      // argument is used.
      String vNodeName = vArguments[0];  // node is the first argument
      if (vArguments.length == 2) {  // two arguments given
        vNodeName = vArguments[1]; // node is the second
      }
      HandleUnlockCommand(vNodeName);
    } else {
        // A null expansion means no arguments were found, so the base class's ExecuteSpecific
        // receives the raw tokens.
        super.ExecuteSpecific(pUserTokens);
    }
    return true;
  }

  private void HandleUnlockCommand(String pNodeName)
      throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
    PrintStreamPaginator vPaginator = getCLIState().getPaginator();
    try {
        BufferedReader vInBufferedReader = getKeyboardReader();
        // This unlock prompt defaults to false and comes before the general modifying
        // confirmation; the user must accept both, and declining either returns with nothing sent.
        boolean vConfirmed = CLIUtils.ObtainConfirmationFromUser( 
                CLIUtils.getMessageMap().getMessage("SETSECURITYUNLOCKFUNCTION_CONFIRM_PROMPT"),
                false, vInBufferedReader, getCLIState().getOutput());

        if (!vConfirmed) {
            return;
        }
        if (!ObtainModifyingConfirmationFromUser()) {
          return;
        }
        ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueSetSecurityUnlockCommand(pNodeName);
        int vNumberOfReplies = vCommandResult.getNumberOfReplies();
        int vNumberOfNonRecipients = vCommandResult.getNumberOfNonRecipients();
        // When at least one reply exists, the full result is printed and non-recipients are not
        // listed separately; with neither replies nor non-recipients, nothing is printed.
        if (vNumberOfReplies > 0) {
            CLIUtils.printCommandResult(vCommandResult, vPaginator);
        } else if (vNumberOfNonRecipients > 0) { // no replies: report the nodes that were not reached.
            for (int i = 0; i < vNumberOfNonRecipients; i++) {
                ManageabilityCommandNonRecipient vCurrentNonRecipient = vCommandResult.getNonRecipient(i);
                vPaginator.println(CLIUtils.NonRecipientNodeMessage( vCurrentNonRecipient, pNodeName));
            }
        }
    } catch (IOException ioe) {
        // An IOException inside the try, such as a failed read of the confirmation answer, is
        // rethrown wrapped in a CLIException.
        throw new CLIException(ioe, "can't get the confirmation from user");
    }
  }
} // CLISetSecurityUnlockFunction
