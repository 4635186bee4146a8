/*
 * Implements the cluster command that sets the protection write size for a mirror or parity
 * protection scheme. Its token grammar matches the transform command: each protection token takes
 * either a file-size token or a disable token. ExecuteSpecific expands the typed tokens and passes
 * the protection name and size string to HandleSetProtectionWriteCommand. That method asks for
 * confirmation, converts the size with CLIUtils.getFileSize and refuses anything above 100M. It
 * then issues the request to the pool server and prints the replies, or one line per node that did
 * not receive it.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandNonRecipient;
import com.garvonor.remote.api.ManageabilityCommandResult;

/**
 * CLISetProtectionWriteFunction
 */
public class CLISetProtectionWriteFunction extends CLIClusterModifyingFunction implements Authorization {

	/**
	 * Constructor for CLISetProtectionWriteFunction
	 * @param pCLIState
	 */
	protected CLISetProtectionWriteFunction(CLIFunction pParent, CLIState pCLIState) {
		super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SETPROTECTIONWRITEFUNCTION_RELATIVENAME"), CLIUtils.getMessageMap().getMessage("SETPROTECTIONWRITEFUNCTION_DESCRIPTION"));

		CLIToken vChildToken;

		CLIMirrorProtectionToken vMirrorProtectionToken = new CLIMirrorProtectionToken(this, CLIUtils.getMessageMap().getMessage("MIRRORPROTECTIONTOKEN_RELATIVENAME"), CLIUtils.getMessageMap().getMessage("PROTECTIONWRITESPECTOKEN_DESCRIPTION"));
		this.AddChildToken(vMirrorProtectionToken);
		vChildToken = new CLIFileSizeToken(vMirrorProtectionToken, CLIUtils.getMessageMap().getMessage("FILESIZETOKEN_RELATIVENAME"), CLIUtils.getMessageMap().getMessage("FILESIZETOKEN_DESCRIPTION"));
		vMirrorProtectionToken.AddChildToken(vChildToken);
		vChildToken = new CLIProtectionDisabledToken(vMirrorProtectionToken, CLIUtils.getMessageMap().getMessage("DISABLE_RELATIVENAME"), CLIUtils.getMessageMap().getMessage("DISABLE_DESCRIPTION"));
		vMirrorProtectionToken.AddChildToken(vChildToken);

		CLIParityProtectionToken vParityProtectionToken = new CLIParityProtectionToken(this, CLIUtils.getMessageMap().getMessage("PARITYPROTECTIONTOKEN_RELATIVENAME"), CLIUtils.getMessageMap().getMessage(""));
		this.AddChildToken(vParityProtectionToken);
		vChildToken = new CLIFileSizeToken(vMirrorProtectionToken, CLIUtils.getMessageMap().getMessage("FILESIZETOKEN_RELATIVENAME"), CLIUtils.getMessageMap().getMessage("FILESIZETOKEN_DESCRIPTION"));
		vParityProtectionToken.AddChildToken(vChildToken);
		vChildToken = new CLIProtectionDisabledToken(vMirrorProtectionToken, CLIUtils.getMessageMap().getMessage("DISABLE_RELATIVENAME"), CLIUtils.getMessageMap().getMessage("DISABLE_DESCRIPTION"));
		vParityProtectionToken.AddChildToken(vChildToken);
		
	}

	/**
	 *
	 * @see com.garvonor.remote.Authorization#getMAPIList()
	 */
	public MAPIDefinition[] getMAPIList() {
		// Declares the one PoolServer operation this command calls, for the Authorization
		// interface.
		return new MAPIDefinition[] { new MAPIDefinition("PoolServer", "SetProtectionWrite")};
	}

	/**
	 *
	 * @see com.garvonor.remote.cli.CLIFunction#ExecuteSpecific(String[])
	 */
	protected boolean ExecuteSpecific(String[] pUserTokens) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
		// A null expansion hands the tokens to the base class. Otherwise the first two values are
		// the protection name and the size string. The method returns true either way.
		String[] vArguments = Expand(pUserTokens);
		if (vArguments != null) {
			String vProtectionName = vArguments[0];
			String vFileSize = vArguments[1];
			HandleSetProtectionWriteCommand(vProtectionName, vFileSize);
		} else {
			super.ExecuteSpecific(pUserTokens);
		}
		return true;
	}

	/**
	 * Handle the "set protection write" command.
	 * @param pProtectionName the mirror protection name
	 * @param pFileSize the file size as entered by the user
	 * @throws CLIException
	 * @throws ManageabilityClientException
	 */
	protected void HandleSetProtectionWriteCommand(String pProtectionName, String pFileSize) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
		PrintStreamPaginator vPaginator = getCLIState().getPaginator();
		
		try{
			// As in the transform command, confirmation comes before the size is validated.
			if (!ObtainModifyingConfirmationFromUser()) {
				return;
			}

            long fileSize = 0;
            try {
                // Parsing is left to CLIUtils.getFileSize; a NumberFormatException from it becomes
                // the invalid-size message, and nothing is sent.
                fileSize = CLIUtils.getFileSize(pFileSize, false);
            } catch (NumberFormatException e_nfe) {
                vPaginator.println("Command failed: The specified size is not valid.");
                return;
            }

			// 104857600 bytes = 100M
			if (fileSize > 104857600L) {
				vPaginator.println(CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE") +
						"The file size can't be larger than 100M");
				return;
			}

			// Now issue the command
			ManageabilityCommandResult vCommandResult = this.getManageabilityClient().IssueSetProtectionWriteCommand(pProtectionName, (int)fileSize);
			int vNumberOfReplies = vCommandResult.getNumberOfReplies();
			int vNumberOfNonRecipients = vCommandResult.getNumberOfNonRecipients();
			// Printed replies take precedence. Non-recipients are listed, one line each, only when
			// no reply came back.
			if (vNumberOfReplies > 0) {
				CLIUtils.printCommandResult(vCommandResult, vPaginator);
			}
			else{
				if( vNumberOfNonRecipients > 0 ){
					for( int i = 0; i < vNumberOfNonRecipients; i++){
						ManageabilityCommandNonRecipient vCurrentNonRecipient = vCommandResult.getNonRecipient( i );				
						vPaginator.println( CLIUtils.NonRecipientNodeMessage(vCurrentNonRecipient,pProtectionName) );
					}
				}
			}
		} catch (ManageabilityClientException me) {
			// Unlike in the transform command, failures stay ManageabilityClientException, wrapped
			// with the protection name in the message.
			throw new ManageabilityClientException( me, "could not Update protection write " + pProtectionName );
		}
	}



}
