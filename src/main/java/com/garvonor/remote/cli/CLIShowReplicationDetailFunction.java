/*
 * Fetches the cluster's replication state through the "showreplication" command and prints a
 * detailed report for each reply that CLIUtils.printCommandResult lets through. The report has a
 * heading, the time it was generated, a general section from FormatGeneral and then a statistics
 * section from FormatStats, always in that order. The static longDateFormat is shared by Format
 * and FormatGeneral for every timestamp they print. When replication is disabled, FormatGeneral
 * prints only a disabled notice and FormatStats prints nothing, because it checks the same flag.
 */
package com.garvonor.remote.cli;

import com.emc.centera.util.FormatUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ShowReplicationCommandReply;

import java.text.DateFormat;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * 
 * This class represents the implementation of show_replication command
 * containing information on
 * <ul>
 * <li>Replication general status (enabled, paused, disabled) 
 * <li>Replication address/profiles
 * <li>Replication statistics
 * </ul> 
 */
public class CLIShowReplicationDetailFunction extends CLIFunction 
						implements Authorization  { 
	/**
	 * Being static, this one formatter serves every call in the JVM; it renders the full date with
	 * the long time style in the default locale.
	 */
	private static DateFormat longDateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG);
	
	
    /**
     * Creates a new instance of CLIShowReplicationDetailFunction
     */
    CLIShowReplicationDetailFunction(CLIFunction pParent,
    								CLIState pCLIState) {
        // The command's relative name and help text come from the message map keys, not from
        // literals.
        super(pParent, pCLIState, (CLIUtils.getMessageMap()).getMessage("SHOWREPLICATIONDETAILFUNCTION_RELATIVENAME"),
							              (CLIUtils.getMessageMap()).getMessage("SHOWREPLICATIONDETAILFUNCTION_DESCRIPTION"));  
    }
    
    /**
     *  Return list of MAPI commands and parameters
     */
    public MAPIDefinition[] getMAPIList() {
		return new MAPIDefinition[] { 
				new MAPIDefinition("RemoteManager", "showreplication") 
		};
	}
    
    /**
     * Issues the show-replication request and sends the output to the session paginator. Client
     * and output errors propagate to the caller, and a completed run always returns true.
     */
    protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
    	ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueShowReplicationCommand();
    	Format(vCommandResult, getCLIState().getPaginator());
    	return true; 
    }
    
    /**
     * Formats the output for the show replication message.  all formatting that is needed for the output of the show replication
     * message should be done here!
     */
    public static void Format(ManageabilityCommandResult pCommandResult, OutputSink pOutputSink) throws ManageabilityClientException, OutputSink.NoMoreOutput {
        // Each reply is handled on its own and wrapped in ShowReplicationCommandReply for typed
        // access. printCommandResult decides for each reply whether the report follows; when it
        // returns false, nothing more is printed for that reply.
        for (int i = 0; i < pCommandResult.getNumberOfReplies(); i++) {
        	ShowReplicationCommandReply vCurrentReply = new ShowReplicationCommandReply(pCommandResult.getReply(i));
            if (CLIUtils.printCommandResult(vCurrentReply, pOutputSink)) {
                pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONDETAILFUNCTION_HEADING"));
                pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONDETAILFUNCTION_UNDERLINE"));
                
                // The "generated on" time is the CLI host's clock at the moment of formatting,
                // taken once for each reply.
                Date vCurrentDateTime = new Date();
                pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONDETAILFUNCTION_GENERATEDON_PREFIX") + 
                              longDateFormat.format(vCurrentDateTime));
                pOutputSink.println();

                // General settings are printed before statistics. FormatStats takes the reply as
                // the base type and wraps it again itself, so it can also be called with a plain
                // reply.
                FormatGeneral(vCurrentReply, pOutputSink);
                FormatStats(vCurrentReply,pOutputSink);
            }
        }
    }
    
    public static void FormatGeneral(ShowReplicationCommandReply pShowReplicationCommandReply, OutputSink pOutputSink) throws OutputSink.NoMoreOutput {
		
    	// A disabled reply gets only this one line; enabled date, pause state, addresses, delete
    	// flag and profile are all skipped.
    	if(pShowReplicationCommandReply.isDisabled()) {
    		pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONDETAILFUNCTION_REPLICATIONDISABLED"));
    	}
    	else {
    		
    		// Replication Enabled date
    		long l = pShowReplicationCommandReply.getReplicationEnabledDate();
    		// getReplicationEnabledDate returns -1 when there is no date, and that case prints
    		// "N/A". Any other value is read as epoch milliseconds through the Date(long)
    		// constructor.
    		String d = "N/A";
    		if(l!=-1){
    			d = longDateFormat.format(new Date(l));
    		}
    		pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONDETAILFUNCTION_REPLICATIONENABLED_PREFIX") + d);
    		
    		// Replication Paused status
			String paused = "no";
    		// The substate decides the "paused" text. A null substate or "running" leaves "no",
    		// and each known paused_* value maps to a readable reason, compared without regard to
    		// case; for example "PAUSED_USER" becomes "yes (by user)".
    		if(pShowReplicationCommandReply.getSubState() != null){
    			if(!pShowReplicationCommandReply.getSubState().equalsIgnoreCase("running")){
    				if(pShowReplicationCommandReply.getSubState().equalsIgnoreCase("paused_user")){
    					paused = "yes (by user)";
    				}
    				else if(pShowReplicationCommandReply.getSubState().equalsIgnoreCase("paused_integrity_problem")){
    					paused = "yes (integrity problem)";
    				}
    				else if(pShowReplicationCommandReply.getSubState().equalsIgnoreCase("paused_regenerations_ongoing")){
    					paused = "yes (regenerations ongoing)";
    				}
    				else if(pShowReplicationCommandReply.getSubState().equalsIgnoreCase("paused_clusterfull")){
    					paused = "yes (remote cluster is full)";
    				}
    				else if(pShowReplicationCommandReply.getSubState().equalsIgnoreCase("paused_parking_overflow")){
    					paused = "yes (parking overflow)";
    				}
    				else if(pShowReplicationCommandReply.getSubState().equalsIgnoreCase("paused_authentication_failure")){
    					paused = "yes (authentication failure)";
    				}
    				else if(pShowReplicationCommandReply.getSubState().equalsIgnoreCase("paused_no_capability")){
    					paused = "yes (insufficient capabilities)";
    				}
    				else if(pShowReplicationCommandReply.getSubState().equalsIgnoreCase("enabled")){
    					paused = "no";
    				}
    				else{
    					// A substate matching none of the known values is printed exactly as
    					// received, which keeps new server states visible.
    					paused = pShowReplicationCommandReply.getSubState();
    				}
    			}
    		}
			pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONDETAILFUNCTION_REPLICATIONPAUSED_PREFIX") + paused);

			
    		// Replication address
    		int padSize = CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONDETAILFUNCTION_REPLICATIONADDRESS_PREFIX").length();
    		// The address string is split on commas and each token is trimmed. The first address
    		// goes after the prefix and each later one goes on its own line. For example, "a:3218,
    		// b:3218" prints "<prefix>a:3218," followed by the indent and "b:3218". An empty
    		// string prints no address line at all.
    		String addresses = pShowReplicationCommandReply.getReplicationAddress();
    		boolean first = true;
    		StringTokenizer st = new StringTokenizer(addresses, ",");
    		while (st.hasMoreTokens()){
    			String address = st.nextToken().trim();
    			// Only a token that has another token after it gets a trailing comma, so the last
    			// address ends without one.
    			if(st.hasMoreTokens()){
    				address = address + ",";
    			}
    			if(first) {
    				first = false;
    				pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONDETAILFUNCTION_REPLICATIONADDRESS_PREFIX") + address);
    			}
    			else {
    				// The continuation lines are indented by the width of the address prefix
    				// (padSize), so each address starts in the same column as the first.
    				pOutputSink.println(FormatUtils.Pad("", padSize) + address);
    			}
    		}
    		
    		// Replication of Deletes
    		pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONDETAILFUNCTION_REPLICATEDELETE_PREFIX") + 
                              (pShowReplicationCommandReply.getReplicateDelete() ? CLIUtils.getMessageMap().getMessage("YES_VALUE") : CLIUtils.getMessageMap().getMessage("NO_VALUE")));
    		
    		// Profile Name
    		pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONDETAILFUNCTION_PROFILENAME_PREFIX") + 
                              pShowReplicationCommandReply.getProfileName());

    		// A blank line separates the general section from the statistics that FormatStats
    		// prints next.
    		pOutputSink.println();

    	}
    }
    
    
    /**
     * Prints backlog counts, throughput rates, ETA and lag. It prints them only when the reply is
     * not disabled, is enabled and carries a stats object; in any other case it prints nothing.
     */
    public static void FormatStats(ManageabilityCommandReply pCommandReply, OutputSink pOutputSink) throws ManageabilityClientException, OutputSink.NoMoreOutput {
    	ShowReplicationCommandReply vShowReplicationCommandReply = new ShowReplicationCommandReply(pCommandReply);
    	if(!vShowReplicationCommandReply.isDisabled() && vShowReplicationCommandReply.isEnabled() && vShowReplicationCommandReply.getReplicationStats() != null) {
    		
    		// General stats
    		pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONDETAILFUNCTION_OUTSTANDING_CCLIPS_PREFIX") + 
                      vShowReplicationCommandReply.getReplicationStats().getOutstandingClips());
    		// The backlog lines, covering outstanding blobs, megabytes and parked clips, come
    		// after the outstanding clip count; a blank line then separates them from the rates.
    		pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONDETAILFUNCTION_OUTSTANDING_BLOBS_PREFIX") +
                      vShowReplicationCommandReply.getReplicationStats().getOutstandingBlobs());
    		pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONDETAILFUNCTION_OUTSTANDING_MB_PREFIX") +
                		          vShowReplicationCommandReply.getReplicationStats().getOutstandingMBs());
    		pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONDETAILFUNCTION_PARKED_PREFIX") +
                      vShowReplicationCommandReply.getReplicationStats().getTotalParkedClips());
    		pOutputSink.println();
    		   		
    		// Performance stats
    		pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONDETAILFUNCTION_SPEED_PREFIX") +
                      vShowReplicationCommandReply.getReplicationStats().getPerfOutClipSec());

    		// This line uses the same label key as the line above it: the first gives the
    		// clips-per-second outbound rate and this one gives the KB-per-second rate.
    		pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONDETAILFUNCTION_SPEED_PREFIX") +
                      vShowReplicationCommandReply.getReplicationStats().getPerfOutKBSec());
    		
    		// The inbound rate, in clips per second from getPerfInClipSec, follows the outbound
    		// figures.
    		pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONDETAILFUNCTION_INGEST_PREFIX") +
                      vShowReplicationCommandReply.getReplicationStats().getPerfInClipSec());
    		
    		// ETA stats
    		String eta = vShowReplicationCommandReply.getReplicationStats().getProgressETA();
    		// The ETA and lag are printed as the strings the server supplied, without
    		// reformatting.
    		pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONDETAILFUNCTION_ETA_PREFIX") + eta);
    		
    		// lag stats
    		String lag = vShowReplicationCommandReply.getReplicationStats().getProgressLag();
    		pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONDETAILFUNCTION_LAG_PREFIX") + lag);
    	}
    }
}
