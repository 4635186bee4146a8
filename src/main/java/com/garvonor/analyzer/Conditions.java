package com.garvonor.analyzer;

import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.cli.CLIConditions;

/**
 * This class is responsible for checking preconditions for certain operations. The logic
 * is delegated to the command-line interface conditions.
 */
public class Conditions {

    // Task name conditions
    public static boolean TaskDetect(String pTaskName) {

        // Fields
        ManageabilityClient vClient = ViewerUtils.getClient();

        // Return value
        if (vClient != null) return CLIConditions.TaskDetect(vClient, pTaskName);
        // With no client, the task is reported as not detected.
        return false;
    }

    // Nodes online condition
    public static boolean AllNodesOnline() {

        // Fields
        ManageabilityClient vClient = ViewerUtils.getClient();

        // Return value
        if (vClient != null) return CLIConditions.AllNodesOnline(vClient);
        // With no client, the answer leans permissive: all nodes count as online here, and the
        // same software version counts as active below. The busy checks instead report false.
        return true;
    }

    // Activating condition
    public static boolean IsActivating() {

        // Fields
        ManageabilityClient vClient = ViewerUtils.getClient();

        // Return value
        if (vClient != null) return CLIConditions.IsActivating(vClient);
        return false;
    }

    // Distribution condition
    public static boolean IsDistributing() {

        // Fields
        ManageabilityClient vClient = ViewerUtils.getClient();

        // Return value
        if (vClient != null) return CLIConditions.IsDistributing(vClient);
        return false;
    }

    // Upgrade condition
    public static boolean IsUpgrading() {
        return IsDistributing() || IsActivating();
    }

    // Regeneration condition
    public static boolean IsRegenerating() {
        // Null is passed as the system id to CLIConditions. What that means there is defined in
        // that class.
        return IsRegenerating(null);
    }

    public static boolean IsRegenerating(String pSystemID) {
        return DiskRegenerationBusy(pSystemID) || NodeRegenerationBusy(pSystemID);
    }

    // Same software version on all nodes condition
    public static boolean SameSwVersionActive() {

        // Fields
        ManageabilityClient vClient = ViewerUtils.getClient();

        // Return value
        if (vClient != null) return CLIConditions.SameSwVersionActive(vClient);
        return true;
    }

    // Disk Regeneration Busy condition
    public static boolean DiskRegenerationBusy(String pSystemID) {

        // Fields
        ManageabilityClient vClient = ViewerUtils.getClient();

        // Return value
        if (vClient != null) return CLIConditions.DiskRegenerationBusy(vClient, pSystemID);
        return false;
    }

    // Node Regeneration Busy condition
    public static boolean NodeRegenerationBusy(String pSystemID) {

        // Fields
        ManageabilityClient vClient = ViewerUtils.getClient();

        // Return value
        if (vClient != null) return CLIConditions.NodeRegenerationBusy(vClient, pSystemID);
        return false;
    }

    // Range Shifting Busy condition
    public static boolean RangeShiftingBusy() {

        // Fields
        ManageabilityClient vClient = ViewerUtils.getClient();

        // Return value
        if (vClient != null) return CLIConditions.RangeShiftingBusy(vClient);
        return false;
    }
}
