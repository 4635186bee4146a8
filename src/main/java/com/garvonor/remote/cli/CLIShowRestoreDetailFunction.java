/*
 * Prints the detail view of a restore operation obtained with the showRestore command.
 * ExecuteSpecific sends that one command and passes the result, with the paginator, to Format. For
 * each reply accepted by CLIUtils.printCommandResult, Format prints a heading and the local
 * generation time, then calls FormatGeneral and FormatStats on the same reply. Each of those wraps
 * the raw reply in its own ShowRestoreCommandReply and reads the state again, so a disabled or
 * cancelled restore gets only a disabled line and no statistics. Dates of -1 print as N/A, and all
 * long dates share the static longDateFormat.
 */
package com.garvonor.remote.cli;

import com.emc.centera.util.FormatUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ShowRestoreCommandReply;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

public class CLIShowRestoreDetailFunction extends CLIFunction implements Authorization {
    /**
     * Full date with long time in the default locale, set in the static initializer and shared by
     * every formatter in this class.
     */
    private static DateFormat longDateFormat;

    CLIShowRestoreDetailFunction(CLIFunction pParent, CLIState pCLIState) { super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_RELATIVENAME"), CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_DESCRIPTION")); }

    public MAPIDefinition[] getMAPIList()
    {
        return new MAPIDefinition[]
        {
            new MAPIDefinition("RestoreManager", "showRestore")
        };
    };

    /**
     * Issues the single showRestore command listed by getMAPIList and always returns true once
     * formatting completes.
     */
    protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
    {
       ManageabilityCommandResult vCommandResult = this.getManageabilityClient().IssueShowRestoreCommand();
       Format(vCommandResult, this.getCLIState().getPaginator());
       return true;
    }

    public static void Format(ManageabilityCommandResult pCommandResult, OutputSink pOutputSink) throws ManageabilityClientException, OutputSink.NoMoreOutput
    {
        for (int i=0; i<pCommandResult.getNumberOfReplies(); i++)
        {
            ManageabilityCommandReply vCurrentReply = pCommandResult.getReply(i);
            if (CLIUtils.printCommandResult(vCurrentReply, pOutputSink))
            {
               pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_HEADING"));
               pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_UNDERLINE"));
               Date vCurrentDateTime = new Date();
               pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_GENERATEDON_PREFIX") + longDateFormat.format(vCurrentDateTime));
               pOutputSink.println();
               // The state returned by FormatGeneral is ignored here; FormatStats reads it again
               // from the reply.
               FormatGeneral(vCurrentReply, pOutputSink);
               FormatStats(vCurrentReply, pOutputSink);
            }
        }
    }

    /**
     * Prints the state block and returns the raw state string so callers can branch on it.
     * Disabled and cancelled print the same disabled message. Any other state, including finished,
     * paused or an unknown value, prints the start date, then either the end date (finished) or
     * the paused line, then the addresses, the profile name and the mode.
     */
    public static String FormatGeneral(ManageabilityCommandReply pCommandReply, OutputSink pOutputSink) throws ManageabilityClientException, OutputSink.NoMoreOutput
    {
        ShowRestoreCommandReply vShowRestoreCommandReply = new ShowRestoreCommandReply(pCommandReply);
        String restoreState = vShowRestoreCommandReply.getState(); 
        // The comparisons start from the literal, so a null state matches neither test and is
        // handled like an active restore.
        if ("disabled".equalsIgnoreCase(restoreState))
        {
           pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_RESTOREDISABLED"));
        } else if ("cancelled".equalsIgnoreCase(restoreState)) 
        {
           pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_RESTOREDISABLED"));
        } else {
           // -1 means no date is known and prints as N/A; any other value is taken as milliseconds
           // since the epoch.
           long l = vShowRestoreCommandReply.getRestoreEnabledDate();
           String d = "N/A";
           if (l != -1) d = longDateFormat.format(new Date(l));
           pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_RESTORESTARTED_PREFIX") + d);
           if ("finished".equalsIgnoreCase(restoreState)) {
              l = vShowRestoreCommandReply.getRestoreEnabledEndDate();
              d = "N/A";
              if (l != -1) d = longDateFormat.format(new Date(l));
                  pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_RESTOREFINISHED_PREFIX") + d); 
           } else {
              // Stays "no" when the sub-state is null or "running"; known sub-states map to
              // readable reasons, and any other value is printed as received.
              String paused = "no";
              if (vShowRestoreCommandReply.getSubState() != null)
              {
                 if (! vShowRestoreCommandReply.getSubState().equalsIgnoreCase("running"))
                 {
                    if (vShowRestoreCommandReply.getSubState().equalsIgnoreCase("paused_user"))
                    {
                        paused = "yes (by user)";
                    } else if (vShowRestoreCommandReply.getSubState().equalsIgnoreCase("paused_integrity_problem"))
                    {
                        paused = "yes (integrity problem)";
                    } else if (vShowRestoreCommandReply.getSubState().equalsIgnoreCase("paused_regenerations_ongoing"))
                    {
                        paused = "yes (regenerations ongoing)";
                    } else if (vShowRestoreCommandReply.getSubState().equalsIgnoreCase("paused_clusterfull"))
                    {
                        paused = "yes (remote cluster is full)";
                    } else if (vShowRestoreCommandReply.getSubState().equalsIgnoreCase("paused_parking_overflow"))
                    {
                        paused = "yes (parking overflow)";
                    } else if (vShowRestoreCommandReply.getSubState().equalsIgnoreCase("paused_authentication_failure"))
                    {
                        paused = "yes (authentication failure)";
                    } else if (vShowRestoreCommandReply.getSubState().equalsIgnoreCase("paused_no_capability"))
                    {
                        paused = "yes (insufficient capabilities)";
                    } else if (vShowRestoreCommandReply.getSubState().equalsIgnoreCase("running_parking"))
                    {
                        // The two parking sub-states also answer "yes" on the paused line, each
                        // with its own explanation.
                        paused = "yes (restore finished, processing parking)";
                    } else if (vShowRestoreCommandReply.getSubState().equalsIgnoreCase("failed_parking"))
                    {
                        paused = "yes (restore finished, failing entries in parking)";
                    } else
                    {
                        paused = vShowRestoreCommandReply.getSubState();
                    }
                 }
              }
              pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_RESTOREPAUSED_PREFIX") + paused); 
           }
           // Continuation lines are indented by the prefix length so every address lines up under
           // the first. Example: "a, b,c" prints "a," after the prefix, then "b," and "c" on
           // padded lines; a comma is re-added to all but the last address, and an empty string
           // prints no address line.
           int padSize = CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_RESTOREADDRESS_PREFIX").length();
           String addresses = vShowRestoreCommandReply.getRestoreAddress();
           String address;
           boolean first = true;  
           for (StringTokenizer st = new StringTokenizer(addresses, ","); st.hasMoreTokens();) {
               address = st.nextToken().trim();
               if (st.hasMoreTokens()) address = address + ",";
               if (first) {
                  first = false;
                  pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_RESTOREADDRESS_PREFIX") + address);
              } else {
                  pOutputSink.println(FormatUtils.Pad("", padSize) + address);
               }
           }
           pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_PROFILENAME_PREFIX") + vShowRestoreCommandReply.getProfileName());
           pOutputSink.println();
           // Partial mode prints the start and stop dates as MM/dd/yyyy joined by " to ", each
           // shown as N/A when -1; any other mode prints its name as is.
           if ("partial".equalsIgnoreCase(vShowRestoreCommandReply.getMode()))
           {
              // Built on each call and shows only the day, without the time.
              SimpleDateFormat shortDateFormat = new java.text.SimpleDateFormat("MM/dd/yyyy");
              String prstart = "N/A";
              if (vShowRestoreCommandReply.getRestoreStartDate() != -1) prstart = shortDateFormat.format(new Date(vShowRestoreCommandReply.getRestoreStartDate())); 
              String prstop = "N/A";
              if (vShowRestoreCommandReply.getRestoreStopDate() != -1) prstop = shortDateFormat.format(new Date(vShowRestoreCommandReply.getRestoreStopDate())); 
              pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_RESTOREMODE_PREFIX") + prstart + " to " + prstop);
           } else {
              pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_RESTOREMODE_PREFIX") + vShowRestoreCommandReply.getMode());
           }
        }
        // The state is returned even for disabled or cancelled restores.
        return restoreState; 
    }

    /**
     * Prints the checkpoint, counts and speeds, but only when the restore is neither disabled nor
     * cancelled and the reply carries statistics; otherwise it prints nothing.
     */
    public static void FormatStats(ManageabilityCommandReply pCommandReply, OutputSink pOutputSink) throws ManageabilityClientException, OutputSink.NoMoreOutput
    {
        ShowRestoreCommandReply vShowRestoreCommandReply = new ShowRestoreCommandReply(pCommandReply);
        String restoreState = vShowRestoreCommandReply.getState(); 
        if (! "disabled".equalsIgnoreCase(restoreState) && ! "cancelled".equalsIgnoreCase(restoreState))
        {
           if (vShowRestoreCommandReply.getRestoreStats() != null)
           {
              String checkPointString = "N/A";
              // -1 prints as N/A, as the dates in FormatGeneral do.
              if (vShowRestoreCommandReply.getRestoreStats().getCheckPoint() != -1)
              {
                 checkPointString = longDateFormat.format(new Date(vShowRestoreCommandReply.getRestoreStats().getCheckPoint()));
              }
              pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_CHECKPOINT_PREFIX") + checkPointString);
              pOutputSink.println(); 
              pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_TOTALRESTORED_PREFIX") + vShowRestoreCommandReply.getRestoreStats().getTotalRestored());
              pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_OUTSTANDING_CCLIPS_PREFIX") + vShowRestoreCommandReply.getRestoreStats().getOutstandingClips());
              pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_PARKED_PREFIX") + vShowRestoreCommandReply.getRestoreStats().getTotalParkedClips());
              pOutputSink.println(); 
              pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_SPEED_CCS_PREFIX") + vShowRestoreCommandReply.getRestoreStats().getPerfOutClipSec());
              pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_SPEED_KBS_PREFIX") + vShowRestoreCommandReply.getRestoreStats().getPerfOutKBSec());
              // The ETA string is printed exactly as supplied, with no date formatting.
              String eta = vShowRestoreCommandReply.getRestoreStats().getProgressETA();
              pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_ETA_PREFIX") + eta);
           }
        }
    }

    static
    {
        // Runs once at class load, so longDateFormat is set before Format or FormatGeneral can use
        // it.
        longDateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG);
    }
}
