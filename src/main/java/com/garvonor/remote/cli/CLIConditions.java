package com.garvonor.remote.cli;

import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.remote.api.ApiUtils;
import com.garvonor.remote.api.FPActivateStatusCommandReply;
import com.garvonor.remote.api.FPDistributeStatusCommandReply;
import com.garvonor.remote.api.GetClusterPrefsCommandReply;
import com.garvonor.remote.api.GetNodeStatusCommandReply;
import com.garvonor.remote.api.GetSoftwareVersionCommandReply;
import com.garvonor.remote.api.GetTaskListCommandReply;
import com.garvonor.remote.api.ImageInformation;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;
import com.garvonor.remote.api.TaskListInformation;

import java.util.Map;

/**
 * <p>
 * This class contains methods that produce a result based on a current
 * interrogation of a live CLIENT.
 * </p>
 *
 * <p>
 * While far from being rocket science, the methods contained here
 * remove all such ungrateful tasks from the rest of the code, and
 * push them into a class by themselves.
 * </p>
 *
 */

public class CLIConditions
{



    /**
     * Runs a GetTaskList, and scans the results for the passed taskname
     *
     * @param pClient The client in question
     * @param pTaskName The taskname in question (without a system ID)
     *
     * @return true if the task in question exists on any system on the cluster, false if not.
     */

    public static boolean TaskDetect(ManageabilityClient pClient, String pTaskName)
    {
        boolean vToReturn = false;

        // A null client or task name is reported as "no such task", never as an error.
        if (pTaskName != null && pClient != null)   // NECESSARY PRECONDITIONS
        {
            try
            {
                ManageabilityCommandResult vResult;
                // Any failure in issuing or reading the list is caught below, so callers see false
                // rather than an exception.
                vResult = pClient.IssueGetTaskListCommand("systemid", "*");

                // Each reply carries the task list of one system; a task found on any of them ends
                // the search.
                for (int i=0; i<vResult.getNumberOfReplies(); i++)
                {
                    GetTaskListCommandReply vGetTaskListCommandReply = new GetTaskListCommandReply(vResult.getReply(i));

                    for (int j=0; j<vGetTaskListCommandReply.getNumberOftasks(); j++)
                    {
                        TaskListInformation vTaskListInformation;
                        vTaskListInformation = vGetTaskListCommandReply.getTaskListInformation(j);
                        if (vTaskListInformation != null)
                        {
                            String vName = vTaskListInformation.getName();
                            // Substring match, not equality: "Range" matches any task whose name
                            // contains it, and "DiskRegeneratorTask/<id>" only matches tasks of
                            // that system.
                            if (vName.indexOf(pTaskName) != -1)
                            {
                                // Found the task in question.
                                vToReturn = true;
                                // vToReturn is set for clarity only; this return bypasses the
                                // final one.
                                return(true); // Early exit here
                            }
                        }
                    }
                }
            }
            catch(Exception ignore)
            {
                // THERE COULD BE 9 MILLION REASONS FOR THIS, PROBABLY NEVER EVER GOING TO HAPPEN, AND IN ANY CASE STRANGE
                // SO CATCH, LOG AND MOVE ON.
                ViewerUtils.Log(ignore);
            }

        }
        return(vToReturn);
    }








    /**
     * Use this method to know whether at this present time all the cluster
     * nodes are online.
     *
     * @param pClient The client in question
     *
     * @return True if ALL the nodes are online, false if not
     */

    public static boolean AllNodesOnline(ManageabilityClient pClient)
    {
        // -1 selects the strict check where any node that is not "online" makes the answer false.
        return(AllNodesOnline(pClient, -1));
    }





   /**
     * Use this method to know whether at this present time all the cluster
     * nodes are online, taking their down time into account.
     *
     * @param pClient The client in question
     * @param pGracePeriod If this parameter is not negative, a node that is not
     *              online only counts as offline when its down time is known
     *              and less than this value: -1 means that any node that is
     *              not online counts as offline.
     *
     * @return True if ALL the nodes are online, false if not
     */

    public static boolean AllNodesOnline(ManageabilityClient pClient, long pGracePeriod)
    {
        boolean vToReturn = true;

        // A null client gives true, so callers treating true as "safe to proceed" proceed without
        // checking.
        if (pClient != null) // If the client is null, we'll assume they're all online
        {
            // Any exception sets vToReturn to false, so a failed query does not report all nodes online.
            try
            {

                ManageabilityCommandResult vResult;
                vResult = pClient.IssueGetNodeStatusCommand("systemid", "*");

                if (vResult != null)
                {
                    int vNumReply = vResult.getNumberOfReplies();

                    for (int j=0; j<vNumReply; j++)
                    {
                        GetNodeStatusCommandReply vReply = new GetNodeStatusCommandReply(vResult.getReply(j));
                        if (vReply != null)
                        {

                            for (int i=0; i<vReply.getNumberOfNodes(); i++)
                            {
                                NodeStatusInformation vStatus = vReply.getNodeStatusInformation(i);
                                // Status is compared ignoring case; a null status object is
                                // skipped, but a null status string throws and is caught below,
                                // giving false.
                                if (vStatus != null && !vStatus.getStatus().equalsIgnoreCase("online"))
                                {
                                    if (pGracePeriod < 0)
                                    {
                                        // NOT ONLINE, old behaviour
                                        vToReturn = false;
                                        return(vToReturn);
                                    }
                                    else
                                    {
                                        // We're executing on a grace period
                                        long vDownTime = vStatus.getDownTime();

                                        // Only a known, recent down time makes the answer false; a
                                        // negative (unknown) down time or one at or beyond the
                                        // grace period counts as online. For example, with a grace
                                        // period of 300, a down time of 120 returns false while
                                        // 300 or -1 does not.
                                        if (vDownTime >= 0 && vDownTime < pGracePeriod)
                                        {
                                            vToReturn = false; // Down, but within grace period
                                            return(vToReturn);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
            catch(Exception ignore)
            {
                // THERE COULD BE 9 MILLION REASONS FOR THIS, PROBABLY NEVER EVER GOING TO HAPPEN, AND IN ANY CASE STRANGE
                // SO CATCH, LOG AND MOVE ON.
                ViewerUtils.Log(ignore);
                vToReturn = false;
            }

        }
        return(vToReturn);
    }


    /**
     * Checks whether it is safe to remove a storage node.
     *
     * @param client ManageabilityClient to use
     * @param nodeName Hostname or IP-address of the node
     * @param systemId SystemId of the node.
     *
     * @return Message containing information on the current status of the resource, null is ok.
     *
     * @throws CLIException if the cluster reported an error for the check
     * @throws ManageabilityClientException if the check command could not be issued
     */

    public static String CheckStorageNodeRemoval(ManageabilityClient client, String nodeName, String systemId) throws CLIException, ManageabilityClientException
    {
        String vToReturn = null;

        if (client == null)
        {
            vToReturn = "Error: Could not perform cluster checks. No client connection.";
        }
        else
        {
            ManageabilityCommandResult vCommandResult = null;

            // With a null systemId no command is issued and the "could not perform cluster checks"
            // message is returned.
            if (systemId != null)
            {
                vCommandResult = client.IssueCheckStorageNodeRemovalCommand(systemId);
            }

            if (vCommandResult == null)
            {
                vToReturn = "Error: Could not perform cluster checks.";
            }
            else
            {
                int vNumberOfReplies = vCommandResult.getNumberOfReplies();

                if (vNumberOfReplies == 0)
                {
                    vToReturn = "Error: Could not perform cluster checks. Got no reply from cluster.";
                }
                else
                {
                    for (int i = 0; i < vNumberOfReplies; i++)
                    {
                        // Get the current reply
                        ManageabilityCommandReply vCurrentReply = vCommandResult.getReply(i);

                        // Now that this node contains the status of the check, it is time to process it
                        String vCommandStatus = vCurrentReply.getCommandStatus();

                        // The first reply whose status is not "ok" aborts the whole check with the
                        // mapped status message, even if earlier replies passed.
                        if (!vCommandStatus.equalsIgnoreCase("ok"))
                        {
                            // Something went wrong at cluster side.
                            String vMappedCommandStatus = CLIUtils.getRemoteManagerMessageMap().getMessage(vCommandStatus);
                            throw new CLIException(vMappedCommandStatus);
                        }
                        else
                        {
                            // Everything went ok, check the status
                            Map params = ApiUtils.getParameters(vCurrentReply);

                            // Only an explicit "false" marks removal unsafe; a missing "check"
                            // parameter counts as safe.
                            if ("false".equalsIgnoreCase((String)params.get("check")))
                            {
                                // Currently removing this storagenode is not safe
                                return(new StringBuffer().append("Error : Removing StorageNode ").append(nodeName).append(" is currently not safe.").toString());
                            }
                        }
                    }
                }
            }
        }
        // DONE, leave
        return(vToReturn);
    }



    /**
     * Use FP Activate Status to establish whether the cluster is being
     * upgraded.
     *
     * @param pClient The relevant client
     * @return true if the cluster is performing or has performed an activation
     *         and this is still "hanging around". False if not.
     */

    public static boolean IsActivating(ManageabilityClient pClient)
    {
        boolean vToReturn = false;

        if (pClient != null)
        {

            try
            {
                ManageabilityCommandResult vResult;
                vResult = pClient.IssueFPActivateStatusCommand();

                if (vResult != null)
                {
                    // Only the first reply is read; any further replies are ignored.
                    if (vResult.getNumberOfReplies() > 0)
                    {
                        FPActivateStatusCommandReply vActivationInfo;
                        vActivationInfo = new FPActivateStatusCommandReply(vResult.getReply(0));

                        String vActivationState = vActivationInfo.getActivationState();

                        // A null state, "none" or "complete" (any case) means no activation is
                        // under way; every other state counts as one in progress.
                        if (vActivationState != null &&
                                vActivationState.equalsIgnoreCase("none") == false &&
                                vActivationState.equalsIgnoreCase("complete") == false)
                        {
                            // An upgrade/activation of some form is taking place
                            vToReturn = true;
                        }
                    }
                }
            }
            catch(Exception ignore)
            {
                // THERE COULD BE 9 MILLION REASONS FOR THIS, PROBABLY NEVER EVER GOING TO HAPPEN, AND IN ANY CASE STRANGE
                // SO CATCH, LOG AND MOVE ON.
                ViewerUtils.Log(ignore);
            }
        }

        return(vToReturn);
    }








    /**
     * Use FP Distribute Status to establish whether the cluster is being
     * upgraded.
     *
     * @param pClient The relevant client
     * @return true if the cluster is performing or has performed a distribution
     *         and this is still "hanging around". False if not.
     */

    public static boolean IsDistributing(ManageabilityClient pClient)
    {
        boolean vToReturn = false;

        if (pClient != null)
        {

            try
            {
                ManageabilityCommandResult vResult;
                vResult = pClient.IssueFPDistributeStatusCommand();

                if (vResult != null)
                {
                    if (vResult.getNumberOfReplies() > 0)
                    {
                        FPDistributeStatusCommandReply vDistributionInfo;
                        vDistributionInfo = new FPDistributeStatusCommandReply(vResult.getReply(0));

                        String vDistributionState = vDistributionInfo.getDistributionState();

                        // Same rule as activation: null, "none" and "complete" mean idle, anything
                        // else counts as distributing.
                        if (vDistributionState != null &&
                                vDistributionState.equalsIgnoreCase("none") == false &&
                                vDistributionState.equalsIgnoreCase("complete") == false)
                        {
                            // An upgrade/distribution of some form is taking place
                            vToReturn = true;
                        }
                    }
                }
            }
            catch(Exception exc)
            {
                // THERE COULD BE 9 MILLION REASONS FOR THIS, PROBABLY NEVER EVER GOING TO HAPPEN, AND IN ANY CASE STRANGE
                // SO CATCH, LOG AND MOVE ON.
                ViewerUtils.Log(exc);
            }
        }

        return(vToReturn);
    }






    /**
     * Determine whether a distribution or activation is in progress.
     *
     * @param pClient  The target cluster
     *
     * @return true if an upgrade is currently taking place
     */

    public static boolean IsUpgrading(ManageabilityClient pClient)
    {
        // Distribution is queried first; activation is only queried when no distribution is found.
        return(IsDistributing(pClient) || IsActivating(pClient));
    }




    /**
     * Determine whether a regeneration is taking place
     *
     * @param pClient The relevant client
     * @return true if it is, false if not
     */

    public static boolean IsRegenerating(ManageabilityClient pClient)
    {
        // A null system id searches for the regenerator tasks on every system.
        return(IsRegenerating(pClient, null));
    }





    /**
     * Determine whether a particular system is regenerating
     *
     * @param pClient The relevant client
     * @param pSystemID The relevant system to check (can be null)
     * @return true if it is, false if not
     */

    public static boolean IsRegenerating(ManageabilityClient pClient, String pSystemID)
    {
        boolean vToReturn = false;

        // Disk regeneration is checked first, and node regeneration is queried only if no disk
        // regeneration is found.
        if (DiskRegenerationBusy(pClient, pSystemID) ||
            NodeRegenerationBusy(pClient, pSystemID))
        {
            vToReturn = true;
        }
        return(vToReturn);
    }














    /**
     * Is every software "active" version the same number on every node ?
     *
     * @param pClient The Manageabilityclient in question
     * @return True if so, false if not
     */

    public static boolean SameSwVersionActive(ManageabilityClient pClient)
    {
        String vCurrentVersion = null;
        boolean vToReturn = true;

        if (pClient != null)
        {
            try
            {
                ManageabilityCommandResult vCommandResult = pClient.IssueGetSoftwareVersionCommand();

                for (int i=0; i<vCommandResult.getNumberOfReplies(); i++)
                {
                    GetSoftwareVersionCommandReply vGetSoftwareVersionCommandReply = new GetSoftwareVersionCommandReply(vCommandResult.getReply(i));

                    String vCommandStatus = vGetSoftwareVersionCommandReply.getCommandStatus();
                    // Replies whose status is not "ok" are skipped, so a node that fails to answer
                    // cannot make the versions differ.
                    if (vCommandStatus.equalsIgnoreCase("ok"))
                    {
                        for (int j=0; j<vGetSoftwareVersionCommandReply.getNumberOfImages(); j++)
                        {
                            ImageInformation vImageInformation = vGetSoftwareVersionCommandReply.getImageInformation(j);
                            // Only active images are compared; inactive images may carry any
                            // version.
                            if (vImageInformation.getActive())
                            {
                                String vVersion = vImageInformation.getVersion();
                                if (vVersion != null)
                                {
                                    // The first active version seen becomes the reference; every
                                    // later one must match it, ignoring case.
                                    if (vCurrentVersion == null)
                                    {
                                        vCurrentVersion = vVersion;
                                    }
                                    if (vVersion.equalsIgnoreCase(vCurrentVersion) == false)
                                    {
                                        // Not all the versions active on the cluster are the same
                                        vToReturn = false;
                                        return(vToReturn);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch(Exception ignore)
            {
                 // THERE COULD BE 9 MILLION REASONS FOR THIS, PROBABLY NEVER EVER GOING TO HAPPEN, AND IN ANY CASE STRANGE
                 // SO CATCH, LOG AND MOVE ON.
                 ViewerUtils.Log(ignore);
            }
        }
        return(vToReturn);
    }







    /**
     * Is a disk regeneration REALLY still busy ?
     *
     * @param pClient The client in question
     * @param pSystemID The system in question (can be null)
     *
     * @return True if the regeneration really is still busy
     */

    public static boolean DiskRegenerationBusy(ManageabilityClient pClient, String pSystemID)
    {
        String vTaskName = "DiskRegeneratorTask";

        // A system id narrows the substring match to "DiskRegeneratorTask/<id>".
        if (pSystemID != null)
        {
            vTaskName = new StringBuffer().append(vTaskName).append("/").append(pSystemID).toString();
        }

        return(TaskDetect(pClient, vTaskName));
    }







    /**
     * Is a node regeneration REALLY still busy ?
     *
     * @param pClient The client in question
     * @param pSystemID The system in question (can be null)
     *
     * @return True if the regeneration really is still busy
     */

    public static boolean NodeRegenerationBusy(ManageabilityClient pClient, String pSystemID)
    {
        String vTaskName = "NodeRegeneratorTask";

        // A system id narrows the substring match to "NodeRegeneratorTask/<id>".
        if (pSystemID != null)
        {
            vTaskName = new StringBuffer().append(vTaskName).append("/").append(pSystemID).toString();
        }
        return(TaskDetect(pClient, vTaskName));
    }






    /**
     * Do the cluster seem to be busy moving blobs from one range to another.
     *
     * @param pClient An active manageability client
     * @return True if we think it is
     *
     */

    public static boolean RangeShiftingBusy(ManageabilityClient pClient)
    {
        // Any task whose name contains "Range" counts, on any system.
        return(TaskDetect(pClient, "Range"));
    }







    /**
     * Retrieve the (minimum) "regeneration timeout" for all systems.
     *
     * @param pClient An active client
     * @return The minimum timeout, or -1 if the timeout can't be found.
     */

    public static long getRegenerationTimeout(ManageabilityClient pClient)
    {
        // -1 marks "not found yet" and is also the result when no "ok" reply arrives.
        long vRegenerationTimeout = -1;

        if (pClient != null)
        {
            try
            {
                ManageabilityCommandResult vCommandResult = pClient.IssueGetClusterConfigCommand();

                for (int i=0; i<vCommandResult.getNumberOfReplies(); i++)
                {
                    GetClusterPrefsCommandReply vGetClusterPrefsCommandReply = new GetClusterPrefsCommandReply(vCommandResult.getReply(i));

                    String vCommandStatus = vGetClusterPrefsCommandReply.getCommandStatus();
                    if (vCommandStatus.equalsIgnoreCase("ok"))
                    {
                        long vTimeOut = vGetClusterPrefsCommandReply.getRegenerationTimeout();
                        // The first "ok" reply sets the value; later ones can only lower it. For
                        // timeouts of 900, 600 and 1200 the result is 600. A timeout that is
                        // itself negative leaves -1, so the next "ok" reply replaces it.
                        if (vRegenerationTimeout < 0)
                        {
                            vRegenerationTimeout = vTimeOut;
                        }
                        else
                        {
                            if (vTimeOut < vRegenerationTimeout)
                            {
                                vRegenerationTimeout = vTimeOut;
                            }
                        }
                    }
                }
            }
            catch(ArrayIndexOutOfBoundsException e_aie)
            {
                ViewerUtils.Log(e_aie);
            }
            catch(ManageabilityClientException e_mce)
            {
                ViewerUtils.Log(e_mce);
            }

        }
        return(vRegenerationTimeout);
    }


}
