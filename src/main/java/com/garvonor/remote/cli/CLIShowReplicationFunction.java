/*
 * Runs the "show replication" branch command, whose constructor registers detail and parking
 * sub-functions, each in this package and in the v30 package. On execution, the Capabilities
 * singleton decides the path. If it exists and reports a capability under this command's
 * FullName(), a compact report is built directly; otherwise execution goes to the CLIFunction
 * default. The compact report gives, for each accepted reply, the enabled and paused flags, the
 * replication address and the outstanding replications summed over all nodes.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeReplicationInformation;
import com.garvonor.remote.api.ShowReplicationCommandReply;

import java.text.DateFormat;
import java.util.Date;

/**
 * This class represents the implementation of show_replication command
 * containing information on
 * <ul>
 * <li>Replication general status (enabled, paused, disabled) 
 * <li>Replication address/profiles
 * <li>Replication statistics
 * <li>Replication parking folder
 * <li>Replication summary
 * </ul> 
 */
public class CLIShowReplicationFunction extends CLIFunction implements IsCLIBranchCommand,
									    Authorization{
	
	/**
     * Creates a new instance of CLIShowReplicationFunction
     */
    CLIShowReplicationFunction(CLIFunction pParent,
    						   CLIState pCLIState) {
    	
        // The name and description come from message map keys, and they must be set before the
        // sub-functions are attached to this parent.
        super(pParent, pCLIState, (CLIUtils.getMessageMap()).getMessage("SHOWREPLICATIONFUNCTION_RELATIVENAME"),
				  				  (CLIUtils.getMessageMap()).getMessage("SHOWREPLICATIONFUNCTION_DESCRIPTION"));  

		// Register the sub functions
		CLIShowReplicationDetailFunction cliShowReplicationDetailFunction = new CLIShowReplicationDetailFunction(this, pCLIState);
	    // The detail and parking commands each have two implementations, and all four share this
	    // parent and the same CLI state.
	    AddSubFunction(cliShowReplicationDetailFunction);
	    AddSubFunction(new com.garvonor.remote.cli.v30.CLIShowReplicationDetailFunction(this, pCLIState));
	    
	    CLIShowReplicationParkingFunction cliShowReplicationParkingFunction = new CLIShowReplicationParkingFunction(this, pCLIState);
	    AddSubFunction(cliShowReplicationParkingFunction);
	    AddSubFunction(new com.garvonor.remote.cli.v30.CLIShowReplicationParkingFunction(this, pCLIState));
    }
    
    /**
     *  Return list of MAPI commands and parameters
     */
    public MAPIDefinition[] getMAPIList() {
		return new MAPIDefinition[] { 
				new MAPIDefinition("RemoteManager", "showreplication") 
		};
	}
    
    
    protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {

    	
    	// A null Capabilities instance or a missing capability for FullName() both lead to the
    	// default path.
    	if(Capabilities.getInstance() != null && Capabilities.getInstance().hasCapability(FullName())){
    		// Fall back to the old implementation
    		return doPreDuvelFallBack();
    	}
    	
    	// Default execute specific
    	return super.ExecuteSpecific();
	}
	
	
	/**
	 * Produces the compact single-section report; it always returns true, and client or output
	 * errors propagate.
	 */
	private boolean doPreDuvelFallBack()throws ManageabilityClientException, OutputSink.NoMoreOutput {
		OutputSink vOutputSink = getCLIState().getPaginator();
        // The two strings are passed unchanged to the client's show-replication request.
        ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueShowReplicationCommand("clusterservice", "storageserver");

    	for (int i = 0; i < vCommandResult.getNumberOfReplies(); i++) {
    		
    		ShowReplicationCommandReply vShowReplicationCommandReply = new ShowReplicationCommandReply(vCommandResult.getReply(i));
    		if (CLIUtils.printCommandResult(vShowReplicationCommandReply, vOutputSink)) {
    			vOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONFUNCTION_HEADING"));
    			vOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONFUNCTION_UNDERLINE"));
    			
    			Date vCurrentDateTime = new Date();
    			// A new formatter is created for each reply, unlike the shared static one in the
    			// detail command.
    			DateFormat vDateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG);
    			vOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONFUNCTION_GENERATEDON_PREFIX") + vDateFormat.format(vCurrentDateTime));
    			vOutputSink.println();
    			
    			// The enabled and paused flags are printed as the localized yes/no values from the
    			// message map.
    			vOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONFUNCTION_REPLICATIONENABLED_PREFIX") +
    					(vShowReplicationCommandReply.getReplicationEnabled() ? CLIUtils.getMessageMap().getMessage("YES_VALUE") : CLIUtils.getMessageMap().getMessage("NO_VALUE")));
    			vOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONFUNCTION_REPLICATIONPAUSED_PREFIX") +
    					(vShowReplicationCommandReply.getReplicationPaused() ? CLIUtils.getMessageMap().getMessage("YES_VALUE") : CLIUtils.getMessageMap().getMessage("NO_VALUE")));
    			vOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONFUNCTION_REPLICATIONADDRESS_PREFIX") +
    					vShowReplicationCommandReply.getReplicationAddress());
    			
    			// The total is summed in a long across every node in the reply. For example, nodes
    			// reporting 3, 0 and 5 print 8, and a reply with no nodes prints 0.
    			long vTotalOutstandingReplications = 0;
    			for (int j = 0; j < vShowReplicationCommandReply.getNumberOfNodes() ; j++) {
    				NodeReplicationInformation vNodeCapacityInformation = vShowReplicationCommandReply.getNodeReplicationInformation(j);
    				vTotalOutstandingReplications += vNodeCapacityInformation.getNumberOfOutstandingReplications();
    			}
    			vOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONFUNCTION_OUTSTANDING_PREFIX") +
    					vTotalOutstandingReplications);
    		}
    	}
    	
    	return true;
	}
}
