/*
 * Prints the cluster configuration: regeneration state and submit delay, node-down alert delay,
 * and the cluster mask. ExecuteSpecific issues four queries through static helpers, each of which
 * returns the first reply CLIUtils.printCommandResult accepts, or null. Format prints the settings
 * only when all four queries yielded a reply. The helpers are public and static and take the
 * client and output sink as arguments, so they hold none of the command's state.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetClusterMaskCommandReply;
import com.garvonor.remote.api.GetSharedConfigItemInfoCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

/**
 * CLIShowConfigClusterFunction shows the cluster configuration settings.
 */
public class CLIShowConfigClusterFunction extends CLIFunction
	implements Authorization
{

    public CLIShowConfigClusterFunction(CLIFunction pParent, CLIState pCLIState)
    {
	    super(pParent, pCLIState, 
		    CLIUtils.getMessageMap().getMessage("SHOWCONFIGCLUSTERFUNCTION_RELATIVENAME"),
		    CLIUtils.getMessageMap().getMessage("SHOWCONFIGCLUSTERFUNCTION_DESCRIPTION"),
		    PackageVersion.PACKAGE_VERSION);
    } // end CLIShowConfigClusterFunction Constructor
    //=============================================================
  
    
	/**
	 * Get the list of MAPI's used by this command.
	 */
	//=============================================================
	public MAPIDefinition[] getMAPIList()
	//=============================================================
	{

		// Declares the mask listing and shared-config item lookup that the queries use.
		return new MAPIDefinition[]
		{
		    new MAPIDefinition("ApplicationProfileManager", "listclustermask"),
	        new MAPIDefinition("SharedConfigManager", "GetItemInfo")
		};
		
	} // end getMAPIList
	
	
    protected boolean ExecuteSpecific()
		throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput 
	{

        PrintStreamPaginator vPaginator = getCLIState().getPaginator();
        // The four queries run in this order, and all of them run even when an earlier one returns
        // null.
        GetClusterMaskCommandReply clusterMaskCommandReply = getClusterMask(getManageabilityClient(), vPaginator);
        GetSharedConfigItemInfoCommandReply vRegenParamCmdReply = getRegenSubmitDelay(getManageabilityClient(), vPaginator);
        GetSharedConfigItemInfoCommandReply vRegenStateCmdReply = getRegenState(getManageabilityClient(), vPaginator);
        GetSharedConfigItemInfoCommandReply vAlertParamCmdReply = getNodeDownAlertDelay(getManageabilityClient(), vPaginator);

        // If any query yielded no accepted reply, no settings are printed, and the command still
        // returns true.
        if (clusterMaskCommandReply != null && 
          vRegenParamCmdReply != null && vAlertParamCmdReply != null && vRegenStateCmdReply != null)
          Format(clusterMaskCommandReply, vRegenParamCmdReply, vRegenStateCmdReply, vAlertParamCmdReply, vPaginator);
        
        return true;

	}
    

	/**
	 * Walks the replies in order and returns the first one printCommandResult accepts. Replies
	 * before it have already been passed to printCommandResult, and a result with no replies
	 * returns null.
	 */
	public static GetClusterMaskCommandReply getClusterMask(ManageabilityClient manageabilityClient,
		OutputSink outputSink)
		throws ManageabilityClientException, OutputSink.NoMoreOutput
	{
		ManageabilityCommandResult commandResult = manageabilityClient.IssueGetClusterMaskCommand();
        for (int i=0; i < commandResult.getNumberOfReplies(); i++) 
        {
            GetClusterMaskCommandReply currentReply = new GetClusterMaskCommandReply(commandResult.getReply(i));
            if (CLIUtils.printCommandResult(currentReply, outputSink))
            {
            	// Success!
            	return currentReply;
            }
        }
		return null;
	}
	
	
    /**
     * Same pattern as getClusterMask for the regeneration submit delay item, whose configured and
     * default values Format reads.
     */
    public static GetSharedConfigItemInfoCommandReply getRegenSubmitDelay(ManageabilityClient manageabilityClient,
    	OutputSink outputSink)
    	throws ManageabilityClientException, OutputSink.NoMoreOutput
    {

        ManageabilityCommandResult commandResult = manageabilityClient.IssueGetNodeRegenSubmitDelay();
        for (int i=0; i < commandResult.getNumberOfReplies(); i++) 
        {
            GetSharedConfigItemInfoCommandReply currentReply = new GetSharedConfigItemInfoCommandReply(commandResult.getReply(i));
            if (CLIUtils.printCommandResult(currentReply,outputSink))
            {
            	// Success!
            	return currentReply;
            }
        }
		return null;
    }
    

    /**
     * Same pattern for the regeneration state item, of which Format reads only the effective
     * value.
     */
    public static GetSharedConfigItemInfoCommandReply getRegenState(ManageabilityClient manageabilityClient,
    	OutputSink outputSink)
    	throws ManageabilityClientException, OutputSink.NoMoreOutput
    {
        ManageabilityCommandResult commandResult = manageabilityClient.IssueGetNodeRegenState();
        for (int i=0; i < commandResult.getNumberOfReplies(); i++) 
        {
            GetSharedConfigItemInfoCommandReply currentReply = new GetSharedConfigItemInfoCommandReply(commandResult.getReply(i));
            if (CLIUtils.printCommandResult(currentReply, outputSink))
            {
            	// Success!
            	return currentReply;
            }
        }
		return null;
    }

    
    /**
     * Same pattern for the node-down alert delay, whose configured and default values Format
     * prints.
     */
    public static GetSharedConfigItemInfoCommandReply getNodeDownAlertDelay(ManageabilityClient manageabilityClient,
    	OutputSink outputSink)
    	throws ManageabilityClientException, OutputSink.NoMoreOutput
    {
        ManageabilityCommandResult commandResult = manageabilityClient.IssueGetNodeDownAlertDelay();
        for (int i=0; i < commandResult.getNumberOfReplies(); i++) 
        {
            GetSharedConfigItemInfoCommandReply currentReply = new GetSharedConfigItemInfoCommandReply(commandResult.getReply(i));
            if (CLIUtils.printCommandResult(currentReply, outputSink))
            {
            	// Success!
            	return currentReply;
            }
        }
		return null;
    }
    
    
    /**
     * Expects all three config replies to be non-null, which ExecuteSpecific ensures; the mask
     * reply is checked again before its line is printed.
     */
    private void Format(GetClusterMaskCommandReply clusterMaskCommandReply, GetSharedConfigItemInfoCommandReply pRegenTimeoutCmdReply, 
        GetSharedConfigItemInfoCommandReply pRegenStateCmdReply, GetSharedConfigItemInfoCommandReply pAlertTimeoutCmdReply, 
        OutputSink pOutputSink)
      throws OutputSink.NoMoreOutput
    {
    	String vRegenerationTimeout = pRegenTimeoutCmdReply.getConfiguredValue();
        String vRegenerationDefault = pRegenTimeoutCmdReply.getDefaultValue();
        String vRegenerationState = pRegenStateCmdReply.getEffectiveValue();
		String vAlertTimeout = pAlertTimeoutCmdReply.getConfiguredValue();
        String vAlertDefault = pAlertTimeoutCmdReply.getDefaultValue();
    	// A missing configured value is printed as the message map's not-configured text instead
    	// of null.
    	if (vRegenerationTimeout == null)
        {
            vRegenerationTimeout = CLIUtils.getMessageMap().getMessage("NOT_CONFIGURED_VALUE");
        } // end if
		if (vAlertTimeout == null)
        {
            vAlertTimeout = CLIUtils.getMessageMap().getMessage("NOT_CONFIGURED_VALUE");
        }// end if
        pOutputSink.print(CLIUtils.getMessageMap().getMessage("SHOWCONFIGCLUSTERFUNCTION_REGENERATIONSTATE_VALUEPREFIX"));
        // The state test ignores case, so TRUE and true both count as enabled. Any other value,
        // including false, shows Disabled.
        if (vRegenerationState.equalsIgnoreCase("true"))
            pOutputSink.println( "Enabled" );
        else
            pOutputSink.println("Disabled");

        // The submit delay is printed only while regeneration is enabled and is hidden when it is
        // disabled.
        if (vRegenerationState.equalsIgnoreCase("true"))
        {
            pOutputSink.print(CLIUtils.getMessageMap().getMessage("SHOWCONFIGCLUSTERFUNCTION_REGENERATIONTIMEOUT_VALUEPREFIX"));
            pOutputSink.print(vRegenerationTimeout.toLowerCase());
            // The default is appended in parentheses only when the server reports one. Values are
            // lower-cased, so a default reported as ABC prints as (default=abc).
            if (vRegenerationDefault != null)
                pOutputSink.println("  (default=" + vRegenerationDefault.toLowerCase() + ")");
        }
        pOutputSink.print(CLIUtils.getMessageMap().getMessage("SHOWCONFIGCLUSTERFUNCTION_ALERTTIMEOUT_VALUEPREFIX"));
        // Lower-cased the same way as the regeneration timeout, with its default appended only
        // when present.
        pOutputSink.print(vAlertTimeout.toLowerCase());
        
        if (vAlertDefault != null)
            pOutputSink.println("  (default=" + vAlertDefault.toLowerCase() + ")");

		if (clusterMaskCommandReply != null)
        {
			// Servers older than 3.1 use a different mask layout
			String vEffectiveFormat = "rdqeDcwpPh";
			// compareTo below zero means a server version before 3.1. The two layouts differ only
			// in their last two letters, Ph versus mP.
			if (getCLIState().getServerVersion().compareTo("3.1") < 0)
				vEffectiveFormat = "rdqeDcwpmP";
            // getMask receives the chosen letter layout, and its result is printed after the mask
            // prefix.
            pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWCONFIGCLUSTERFUNCTION_MASK_VALUEPREFIX") + 
            	clusterMaskCommandReply.getMask(vEffectiveFormat));
        } // end if
    }
    
}
