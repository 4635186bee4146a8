/*
 * Creates a named pool with a permission mask and an optional quota. ExecuteSpecific passes a
 * resolved first token to HandleCreateCommand. That method refuses the names "system" and "root",
 * prompts for a mask and a quota size, and asks for confirmation before issuing the add-pool call.
 * The new pool's id is read from the replies. When an id was found and the quota is positive, a
 * second set-quota call follows, which is why getMAPIList lists both remote calls. Cancelling, by
 * an "abort" IOException or by declining confirmation, returns true with nothing sent.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ApiUtils;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

import java.io.IOException;
import java.util.Map;

/**This class implements the create pool function.
 */
public class CLICreatePoolFunction extends CLIClusterModifyingFunction implements Authorization {

  public CLICreatePoolFunction(CLIFunction pParent, CLIState pCLIState) {
    super(
        pParent
      , pCLIState
      , CLIUtils.getMessageMap().getMessage("POOLFUNCTION_RELATIVENAME")
      , CLIUtils.getMessageMap().getMessage("CREATEPOOLFUNCTION_DESCRIPTION")
      , PackageVersion.PACKAGE_VERSION
      );

    AddChildToken(new CLIPoolNameToken(this));
  }

  
  public MAPIDefinition[] getMAPIList() { 
	  return new MAPIDefinition[] { 
			  new MAPIDefinition("PoolManager", "addPool"), 
			  // set quota is called when the user gave a quota during addpool
			  new MAPIDefinition("CapacityReportingManager", "setQuota")
	  }; 
  }

  public boolean ExecuteSpecific(String[] pUserTokens) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
    String[] vArguments = Expand(pUserTokens);
    if(vArguments != null) {
      return HandleCreateCommand(pUserTokens[0]);
    } else {
      // The parent's result is discarded, so this method returns true even when the tokens do not
      // resolve.
      super.ExecuteSpecific(pUserTokens);
      return true;
    }
  }

  protected boolean HandleCreateCommand(String poolName) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
    PrintStreamPaginator paginator  = getCLIState().getPaginator();

    // The reserved-name check is case-sensitive, so "System" or "ROOT" is not refused here.
    if("system".equals(poolName) || "root".equals(poolName)) {
      paginator.println(CLIUtils.getMessageMap().getMessage("NO_SYSTEM_OR_ROOT_POOL_MESSAGE"));
      return true;
    }

    String poolMask;
    long poolQuota;
    
    try {
      poolMask = CLIUtils.ObtainPoolMaskStringFromUser(CLIUtils.getMessageMap().getMessage("POOL_MASK_PROMPT")
              , "rdqeDcw-"
              , getKeyboardReader()
              , paginator
              , CLIUtils.getMessageMap().getMessage("APPLICATIONPOOL_MASK_INVALID_MESSAGE")
              , "rdqeDcwh-");
    
      // The value entered here decides whether a quota is set later. A quota of 0 or less skips
      // the set-quota call even when the pool is created.
      poolQuota = CLIUtils.ObtainSizeFromUser( CLIUtils.getMessageMap().getMessage("POOL_QUOTA_PROMPT")
    		  , 1073741824L
    		  , getKeyboardReader()
    		  , paginator.getPrintStream()
    		  , CLIUtils.getMessageMap().getMessage("POOLQUOTA_INVALID_MESSAGE"));
      
      // Confirmation comes last, after both prompts, so an abort during either prompt or a
      // declined confirmation leaves the cluster untouched.
      if (!ObtainModifyingConfirmationFromUser()) {
          return true;
      }
    } catch (IOException ioe) {
    	if("abort".equalsIgnoreCase(ioe.getMessage())) {
    		return true;
    	} else {
    		throw new CLIException(ioe, "Could not create pool"); //$NON-NLS-1$
    	}
    }
    
    // id stays null unless a reply for which printCommandResult returns true also carries an "id"
    // parameter. If several replies qualify, the last one's id is used for the quota.
    String id = null;
    // execute command
    ManageabilityCommandResult commandResult = getManageabilityClient().IssueAddPoolCommand(
      poolName
    , null
    , poolMask);
    // Each reply is printed through printCommandResult. Only replies for which it returns true are
    // searched for the new pool's id, and each id found also prints the create-ok message.
    for( int i = 0; i < commandResult.getNumberOfReplies(); i++ ) {
      ManageabilityCommandReply vCurrentReply = commandResult.getReply(i);
      if ( CLIUtils.printCommandResult(vCurrentReply, paginator)) {
        Map params = ApiUtils.getParameters(vCurrentReply);
        id = (String)params.get( "id" );
        if(id != null) {
          paginator.println(CLIUtils.getMessageMap().getMessage("POOL_CREATE_OK_MESSAGE", new Object[] {poolName, id} ));
        }
      }
    }
    
    // execute set pool quota, if necessary
    if(id != null && poolQuota > 0) {
  	  commandResult = getManageabilityClient().IssueSetPoolQuota(id, poolQuota);
  	  CLIUtils.printCommandResult(commandResult, paginator);
    }

    return true;
  }
}
