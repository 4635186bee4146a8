/*
 * Shows replication parking for the cluster. It issues a show-replication command and a
 * parking-overview command, then fetches the pool list through the paginator. For each usable
 * status reply it prints a heading, a local timestamp and the general replication section. When
 * replication is not disabled it then prints parking counts summed over every parking reply.
 * Nothing from either command is printed if the pool list is null or empty.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetPoolListCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ReplicationParkingOverviewCommandReply;
import com.garvonor.remote.api.ShowReplicationCommandReply;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;

/**
 * CLI command whose name and description come from the message map, tied to this package's
 * version.
 */
public class CLIShowReplicationParkingFunction
   extends CLIFunction
   implements Authorization {

   /**
    * Constructor.
    */
   public CLIShowReplicationParkingFunction(CLIFunction pParent, CLIState pCLIState)
   {
      super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONPARKINGFUNCTION_RELATIVENAME"), CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONPARKINGFUNCTION_DESCRIPTION"), com.garvonor.remote.cli.v30.PackageVersion.PACKAGE_VERSION);
   }

   /**
    * Return the list of MAPIs required.
    */
   public MAPIDefinition [] getMAPIList()
   {
      // The three manageability calls that ExecuteSpecific and the formatting use: show
      // replication, parking overview and pool listing.
      return new MAPIDefinition [] {
         new MAPIDefinition("RemoteManager", "showreplication"),
         new MAPIDefinition("ReplicationManager", "parkingOverview"),
         new MAPIDefinition("PoolManager", "listPools")
      };
   }

   /**
    * Execute the function.
    */
   protected boolean ExecuteSpecific()
      throws CLIException, com.garvonor.remote.api.ManageabilityClientException, OutputSink.NoMoreOutput
   {
      // Submit command
      ManageabilityCommandResult vCommandResultStatus = getManageabilityClient().IssueShowReplicationCommand();
      // Both commands are issued before the pool lookup, so an early return below drops their
      // results unformatted.
      ManageabilityCommandResult vCommandResultParking = getManageabilityClient().IssueGetReplicationParkingOverviewCommand();

      // get the pools via paginator
      GetPoolListCommandReply poolListReply=CLIShowPoolListFunction.getPoolList(null,null,getManageabilityClient(), getCLIState().getPaginator());
      // A null pool reply ends the command, still returning true, without any replication output.
      if(poolListReply==null) {
         return true;
      }

      Collection poolList=poolListReply.getPools();
      // A missing or empty pool collection gives only this warning, and no replication output
      // follows.
      if(poolList==null || poolList.isEmpty()) {
         getCLIState().getPaginator().println("Warning: No pools found on the cluster.");
         return true;
      }

      // Process reply & exit
      Format(vCommandResultStatus, vCommandResultParking, poolListReply, getCLIState().getPaginator());
      return true;
   }

   /**
    * Shared by all instances: full date style with long time style, in the default locale.
    */
   private static final DateFormat longDateFormat=DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG);
   /**
    * Do the formatting
    */
   private void Format(ManageabilityCommandResult pCommandResultStatus,
                       ManageabilityCommandResult pCommandResultParking,
                       GetPoolListCommandReply poolListReply, OutputSink pOutputSink)
      throws com.garvonor.remote.api.ManageabilityClientException, OutputSink.NoMoreOutput
   {
      // Loop over status replies and filter the generic stuff
      for(int i = 0; i < pCommandResultStatus.getNumberOfReplies(); i++) {
         // Wraps each raw status reply; printCommandResult decides whether this reply is formatted
         // at all.
         ShowReplicationCommandReply vCurrentReply = new ShowReplicationCommandReply(pCommandResultStatus.getReply(i));
         if(CLIUtils.printCommandResult(vCurrentReply, pOutputSink)) {
            // Print heading
            pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONPARKINGFUNCTION_HEADING"));
            pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONPARKINGFUNCTION_UNDERLINE"));
            // The timestamp is taken on the client at formatting time, once per formatted status
            // reply.
            Date vCurrentDateTime = new Date();
            pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONPARKINGFUNCTION_GENERATEDON_PREFIX") + longDateFormat.format(vCurrentDateTime));
            pOutputSink.println();

            // The general replication section is built by the detail function, which also gets the
            // pool list.
            CLIShowReplicationDetailFunction.FormatGeneral(vCurrentReply, poolListReply, pOutputSink);

            // Parking counts print only for an enabled reply, and once for each such status reply,
            // since FormatParking sums all parking replies every time.
            if(!vCurrentReply.isDisabled())
               FormatParking(pCommandResultParking, pOutputSink);
         }
      }
   }

   /**
    * Format the parking details
    */
   private void FormatParking(ManageabilityCommandResult pCommandResultParking,
                              OutputSink pOutputSink)
      throws com.garvonor.remote.api.ManageabilityClientException, OutputSink.NoMoreOutput
   {
      // Running totals over all parking replies, one per category printed below.
      int sumTotal = 0;
      int sumWrites = 0;
      int sumDeletes = 0;
      int sumPrivilegedDeletes = 0;
      int sumMetaUpdates = 0;
      int sumUnknown = 0;
      // Suffix added to every printed total once any reply fails or any value is -1, so one gap
      // marks all lines.
      String incomplete = "";
      // Stays true unless at least one parking reply passes printCommandResult; if it stays true,
      // no summary is printed.
      boolean allFailed = true;
      // Failed metadata updates are counted and printed only when the server version is 3.1 or
      // later.
      boolean vGrimbergen = (getServerVersion().compareTo(new SoftwareVersion(3, 1, null)) >= 0);

      for(int i = 0; i < pCommandResultParking.getNumberOfReplies(); i++) {

         ReplicationParkingOverviewCommandReply vParkingOverview = new ReplicationParkingOverviewCommandReply(pCommandResultParking.getReply(i));
         if(CLIUtils.printCommandResult(vParkingOverview, pOutputSink)) {
            // Calculate sum fields
            if(vParkingOverview != null) {
               // A value of -1 means the count is unknown: it is left out of the sum and flags the
               // result. Example: totals 5 and -1 print as 5 (incomplete).
               if(vParkingOverview.getTotalParkedAsLong() == -1) {
                  incomplete = " (incomplete)";
               }
               else {
                  sumTotal += vParkingOverview.getTotalParkedAsLong();
               }

               if(vParkingOverview.getFailedWritesAsLong() == -1) {
                  incomplete = " (incomplete)";
               }
               else {
                  sumWrites += vParkingOverview.getFailedWritesAsLong();
               }

               if(vParkingOverview.getFailedDeletesAsLong() == -1) {
                  incomplete = " (incomplete)";
               }
               else {
                  sumDeletes += vParkingOverview.getFailedDeletesAsLong();
               }

               if(vParkingOverview.getFailedPrivilegedDeletesAsLong() == -1) {
                  incomplete = " (incomplete)";
               }
               else {
                  sumPrivilegedDeletes += vParkingOverview.getFailedPrivilegedDeletesAsLong();
               }

               // On older servers the metadata getter is never read, so it cannot set the
               // incomplete flag.
               if(vGrimbergen) {
                  if(vParkingOverview.getFailedMetaUpdatesAsLong() == -1) {
                     incomplete = " (incomplete)";
                  }
                  else {
                     sumMetaUpdates += vParkingOverview.getFailedMetaUpdatesAsLong();
                  }
               }

               if(vParkingOverview.getFailedUnknownAsLong()== -1) {
                  incomplete = " (incomplete)";
               }
               else {
                  sumUnknown += vParkingOverview.getFailedUnknownAsLong();
               }
               // At least one reply gave usable counts, so the summary will be shown.
               allFailed = false;
            }
         }
         else {
            // A rejected reply adds nothing to the sums but marks every total as incomplete.
            incomplete = " (incomplete)";
         }
      }

      // summary
      if(!allFailed) {
         // Each line is message prefix, summed count, then the shared suffix, which is empty when
         // every reply was complete.
         pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONPARKINGFUNCTION_PARKED_TOTAL_PREFIX") + sumTotal + incomplete);
         pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONPARKINGFUNCTION_PARKED_WRITES_PREFIX") + sumWrites + incomplete);
         pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONPARKINGFUNCTION_PARKED_DELETES_PREFIX") + sumDeletes + incomplete);
         pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONPARKINGFUNCTION_PARKED_PRIV_DELETES_PREFIX") + sumPrivilegedDeletes + incomplete);

         // Matches the version gate above, so the metadata line appears only when its sum was
         // gathered.
         if(vGrimbergen)
            pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONPARKINGFUNCTION_PARKED_METADATA_PREFIX") + sumMetaUpdates + incomplete);

         pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONPARKINGFUNCTION_PARKED_UNKNOWN_PREFIX") + sumUnknown + incomplete);
      }
   }
}
