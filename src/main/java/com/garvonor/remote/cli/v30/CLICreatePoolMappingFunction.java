/*
 * Maps an application profile to a pool after looking up both. The constructor places a pool name
 * token (built with true) under this function and a profile name token under that. ExecuteSpecific
 * calls HandleCreateCommand only when Expand yields exactly two values, passing the first as the
 * profile name and the second as the pool name. HandleCreateCommand stops if the pool lookup fails
 * or finds nothing. An unknown profile, or a pool other than the profile's home pool, only prints
 * a warning and does not stop the mapping. After confirmation it issues the set-mapping call and
 * prints one line per reply, translating failure statuses through the remote manager message map.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ApiProfileUtils;
import com.garvonor.remote.api.ApiUtils;
import com.garvonor.remote.api.GetPoolListCommandReply;
import com.garvonor.remote.api.ListHomePoolsCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.PoolInformation;
import com.garvonor.remote.api.ProfileInformation;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIProfileNameToken;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

/**This function adds a new pool mapping to the grid.
 */
public class CLICreatePoolMappingFunction extends CLIClusterModifyingFunction implements Authorization {

  public CLICreatePoolMappingFunction(CLIFunction pParent, CLIState pCLIState) {
    super( pParent
        , pCLIState
        , CLIUtils.getMessageMap().getMessage("POOLMAPPINGFUNCTION_RELATIVENAME")
        , CLIUtils.getMessageMap().getMessage("CREATEPOOLMAPPINGFUNCTION_DESCRIPTION")
        , PackageVersion.PACKAGE_VERSION
        );

     CLIPoolNameToken poolNameToken = new CLIPoolNameToken(this, true);
     AddChildToken(poolNameToken);
     CLIProfileNameToken profileNameToken = new CLIProfileNameToken(
         poolNameToken
         , CLIUtils.getMessageMap().getMessage("PROFILENAMETOKEN_RELATIVENAME")
         , CLIUtils.getMessageMap().getMessage("PROFILENAMETOKEN_DESCRIPTION")
    );
    poolNameToken.AddChildToken(profileNameToken);
  }

  /* (non-Javadoc)
   * @see com.garvonor.remote.cli.CLIToken#ProvideHelpAboutChildren(boolean, boolean)
   */
  protected boolean ProvideHelpAboutChildren(boolean pRecursive, boolean pMapi) throws OutputSink.NoMoreOutput {
    // Help for this function is the fixed full description, not a walk over the child tokens;
    // pRecursive and pMapi are not used.
    ProvideHelpAboutChildren(CLIUtils.getMessageMap().getMessage("CREATEPOOLMAPPINGFUNCTION_FULLDESCRIPTION"));
    return true;
  }
  
  public MAPIDefinition[] getMAPIList() {
	  return new MAPIDefinition[] { 
			  new MAPIDefinition("PoolManager", "listPools"), 
			  new MAPIDefinition("ApplicationProfileManager", "listprofiles"),
			  new MAPIDefinition("PoolManager", "listHomePools"),
			  new MAPIDefinition("PoolManager", "setMapping")  
	  }; 
  }
  
  protected boolean ExecuteSpecific(String[] pUserTokens) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {

    String[] vArguments = Expand(pUserTokens);
    // Any other result, whether null or a count other than two, goes to the parent; its result is
    // discarded and true is returned.
    if(vArguments != null && vArguments.length == 2) {
      return HandleCreateCommand(vArguments[0], vArguments[1]);
    } else {
      super.ExecuteSpecific(pUserTokens);
      return true;
    }
  }

  private boolean HandleCreateCommand(String profileName, String poolName) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
    PrintStreamPaginator paginator  = getCLIState().getPaginator();

    // A null result ends the command with no further message printed by this method.
    GetPoolListCommandReply poolList = CLIShowPoolListFunction.getPoolList(poolName, null, getManageabilityClient(), paginator);
    if(poolList == null) {
      return true;
    }
    if(poolList.getPools().isEmpty()) {
      paginator.println(CLIUtils.getMessageMap().getMessage("POOL_NOT_FOUND"));
      return true;
    }

    // Only the first pool in the list is used; if the name lookup returns several pools, the rest
    // are ignored.
    PoolInformation pool = (PoolInformation)poolList.getPools().get(0);
    if(pool == null) {
      paginator.println(CLIUtils.getMessageMap().getMessage("POOL_NOT_FOUND"));
      return true;
    }

    ProfileInformation profile = ApiProfileUtils.RetrieveProfile(getManageabilityClient(), profileName);
    // An unknown profile prints a message but falls through to confirmation, so the set-mapping
    // call is still issued for that profile name.
    if(profile == null) {
      paginator.println(CLIUtils.getMessageMap().getMessage("CREATEPOOLMAPPINGFUNCTION_UNKNOWNPROFILE_MESSAGE"));
    } else {
      ListHomePoolsCommandReply listHomePoolsCommandReply = CLIShowProfileListFunction.getHomePoolList(profileName, getManageabilityClient(), paginator);
      if(listHomePoolsCommandReply == null) {
        return true;
      }
      String homePoolID = listHomePoolsCommandReply.getHomePoolID(profileName);
      // The warning appears only when a home pool id is known and differs from the chosen pool's
      // id. A null home pool id prints nothing.
      if( homePoolID != null && !pool.getID().equals(homePoolID) ) {
        paginator.println(CLIUtils.getMessageMap().getMessage("CREATEPOOLMAPPINGFUNCTION_NOTHOMEPOOL_MESSAGE"));
      }
    }

    // execute command
    try {
      // Confirmation sits inside the try, so any Exception raised by the prompt, the remote call
      // or the printing is rewrapped in a CLIException rather than passed on as its own type.
      if (ObtainModifyingConfirmationFromUser() == false) {
        return true;
      }
      ManageabilityCommandResult commandResult = getManageabilityClient().IssueSetPoolMappingCommand(profileName, pool.getID());
      for( int i = 0; i < commandResult.getNumberOfReplies(); i++ )
   	  {
        ManageabilityCommandReply vCurrentReply = commandResult.getReply(i);
        String vCommandStatus = vCurrentReply.getCommandStatus();
        if(vCommandStatus.equalsIgnoreCase( "OK" )) {
          paginator.println(CLIUtils.getMessageMap().getMessage("CREATEPOOLMAPPINGFUNCTION_ADDEDMAPPING_MESSAGE") );
        } else {
          // For example, status "DEFAULT_POOL" is looked up as "DEFAULT_POOL_NOT_MAPPABLE". This
          // comparison is case-sensitive, unlike the checks for "OK" and "BAD_CONFIGURATION".
          if(vCommandStatus.equals( "DEFAULT_POOL" ) || vCommandStatus.equals( "CLUSTER_POOL" )) { //$NON-NLS-1$ //$NON-NLS-2$
            vCommandStatus += "_NOT_MAPPABLE"; //$NON-NLS-1$
          }
          String vMappedCommandStatus = CLIUtils.getRemoteManagerMessageMap().getMessage(vCommandStatus);
          // For BAD_CONFIGURATION, the text comes from looking up the reply's "message" parameter
          // as a key, replacing the text mapped from the status.
          if(vCommandStatus.equalsIgnoreCase( "BAD_CONFIGURATION" )) {   //$NON-NLS-1$
            vMappedCommandStatus = CLIUtils.getRemoteManagerMessageMap().getMessage( (String)ApiUtils.getParameters(vCurrentReply).get( "message" ));   //$NON-NLS-1$
          }
          // Each failing reply prints the failure prefix followed by its mapped text, and each OK
          // reply prints the success message, so a result with several replies can print both.
          paginator.println(CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE") + vMappedCommandStatus);
        }
      }
   	} catch(Exception e) {
      throw new CLIException(e, "Could not create poolmapping"); //$NON-NLS-1$
    }

    return true;
  }
}
