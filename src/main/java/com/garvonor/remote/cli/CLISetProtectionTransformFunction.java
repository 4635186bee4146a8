/*
 * Implements the cluster command that sets the protection transform size for a mirror or parity
 * protection scheme. The constructor builds the command grammar: a mirror token and a parity token
 * hang under this function, and each of them takes either a file-size token or a disable token.
 * ExecuteSpecific expands the typed tokens and, when that yields arguments, passes a protection
 * name and a size string to HandleSetProtectionTransformCommand. That method asks for
 * confirmation, turns the size into a number (-1 for disable, otherwise scaled by 1024) and issues
 * the request through the manageability client. It then prints the replies, or one line for each
 * node that did not receive the request.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandNonRecipient;
import com.garvonor.remote.api.ManageabilityCommandResult;

/**
 * CLISetProtectionTransformFunction
 */
public class CLISetProtectionTransformFunction extends CLIClusterModifyingFunction implements Authorization {

    /**
     * Constructor for CLISetProtectionTransformFunction
     * @param pCLIState
     */
    public CLISetProtectionTransformFunction(CLIFunction pParent, CLIState pCLIState) {
        super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SETPROTECTIONTRANSFORMFUNCTION_RELATIVENAME"), CLIUtils.getMessageMap().getMessage("SETPROTECTIONTRANSFORMFUNCTION_DESCRIPTION"));

        CLIToken vChildToken;

        // Each protection token gets two child alternatives, so after the protection name the
        // command accepts either a size or the disable keyword.
        CLIMirrorProtectionToken vMirrorProtectionToken = new CLIMirrorProtectionToken(this, CLIUtils.getMessageMap().getMessage("MIRRORPROTECTIONTOKEN_RELATIVENAME"), CLIUtils.getMessageMap().getMessage("PROTECTIONTRANSFORMSPECTOKEN_DESCRIPTION"));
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
        // Reports the one StorageServer operation this command calls, for the Authorization
        // interface.
        return new MAPIDefinition[] { new MAPIDefinition("StorageServer", "SetProtectionTransform")};
    }

    /**
     *
     * @see com.garvonor.remote.cli.CLIFunction#ExecuteSpecific(String[])
     */
    protected boolean ExecuteSpecific(String[] pUserTokens) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
         // When Expand returns null the tokens go to the base class instead. Otherwise the first
         // two expanded values are the protection name and the size string. The method returns
         // true in both cases.
         String[] vArguments = Expand(pUserTokens);
         if (vArguments != null) {
             String vProtectionName = vArguments[0];
             String vFileSize = vArguments[1];
             HandleSetProtectionTransformCommand(vProtectionName, vFileSize);
         } else {
             super.ExecuteSpecific(pUserTokens);
         }
         return true;
    }

    /**
     * Handle the "set protection transform" command.
     * @param pProtectionName the mirror protection name
     * @param pFileSize either "disable" or the file size in kilobytes, optionally suffixed with k or m
     * @throws CLIException
     * @throws ManageabilityClientException
     */
    protected void HandleSetProtectionTransformCommand(String pProtectionName, String pFileSize) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();
        // Holds the value sent to the cluster: -1 for disable, otherwise the parsed number scaled
        // by 1024.
        int vFileSize = 0;
        
        try{
            // Confirmation is asked before the size is checked, so a confirmed command can still
            // end with the invalid-size message and nothing sent.
            if (!ObtainModifyingConfirmationFromUser()) {
                    return;
            }

            // Lowercasing lets "DISABLE", "5K" and "2M" take the same branches as their lowercase
            // forms.
            String vFileSizeString = pFileSize.toLowerCase();
            int vFileLength =vFileSizeString.length();
            char vFileSizeLast = vFileSizeString.charAt(vFileLength - 1 );
             	
            if (vFileSizeString.equals( "disable" )){
            	vFileSize = -1;
            }else{
            	try{
            		// A size that ends in a digit has no suffix and is read as kilobytes, so "64"
            		// gives 64 * 1024 = 65536.
            		if (Character.isDigit(vFileSizeLast)) {
            			vFileSize = Integer.parseInt(vFileSizeString);
            			vFileSize = vFileSize * 1024;
            		}else{
            			// With the k suffix, "5k" becomes 5120 bytes. With the m suffix, "2m"
            			// becomes 2097152 bytes. Any other suffix falls to the default branch,
            			// which reports the size as not valid.
            			switch(vFileSizeLast) {
            			case 'k':
            				vFileSizeString = vFileSizeString.substring(0,vFileLength - 1 );
            				vFileSize = Integer.parseInt(vFileSizeString) * 1024;
            				break;
            			case 'm':
            				vFileSizeString = vFileSizeString.substring(0,vFileLength - 1 );
            				vFileSize = Integer.parseInt(vFileSizeString) * 1024 * 1024;
            				break;
            			default:
            				vPaginator.println("Command failed: The specified size is not valid.");
            				return;
            			}
            		}
            	}catch( NumberFormatException nfe ){
        			// Reached for non-numeric text such as "abc", or for a lone "k", which leaves
        			// an empty string to parse; the request is not issued.
        			vPaginator.println("Command failed: The specified size is not valid.");
        			return;
            	}
            }
                    	
            // Now issue the command
            ManageabilityCommandResult vCommandResult = this.getManageabilityClient().IssueSetProtectionTransformCommand(pProtectionName, vFileSize);
            int vNumberOfReplies = vCommandResult.getNumberOfReplies();
            int vNumberOfNonRecipients = vCommandResult.getNumberOfNonRecipients();
            // Replies take precedence: when any arrive they are printed as a whole and
            // non-recipients are not listed. When there are neither replies nor non-recipients,
            // nothing is printed.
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

        }
        catch(ManageabilityClientException me ) {
            // Client failures are rethrown as CLIException, with the protection name added to the
            // message.
            throw new CLIException( me, "could not Update protection transform " + pProtectionName );
        }
    }
    
    

}
