package com.garvonor.cluster.range.advancedimpl;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.logging.Logger;
import com.garvonor.agent.Agent;
import com.garvonor.cluster.ClusterManager;
import com.garvonor.cluster.range.PrincipalRangeNode;
import com.garvonor.cluster.range.RangeManager;
import com.garvonor.config.Params;
import com.garvonor.library.command.AbstractCommand;
import com.garvonor.library.command.AllNodesClusterScope;
import com.garvonor.library.command.CommandException;
import com.garvonor.library.command.CommandUtils;

/**
 * Command for triggering actions in the range component.
 * <p/>
 * The command executes an action and returns with an OK status after the action
 * has been completed, or with an error status if the action cannot be executed.
 * <br/>
 * The following actions are supported:
 * <ul>
 * <li>fullinitinplace. If a principal range node is running on this service, initialises the ranges.</li>
 * <li>fullinitcleanup. If a principal range node is running on this service, removes the ranges.</li>
 * <li>cleanup. If a principal range node is running on this service, triggers cleanup of the ranges.</li>
 * <li>cleanupoperations. If a principal range node is running on this service, triggers cleanup of operations.</li>
 * <li>getimplementation. Returns the range manager implementation class name.</li>
 * </ul>
 * <p/>
 */
public class TriggerRangeActions extends AbstractCommand {

    /**
     * The command runs with AllNodesClusterScope, so each node reports for itself; nodes without a
     * principal answer "No principal".
     */
    public final static String COMMAND_NAME = "triggerRangeActions";

    private static final String PARAMS_ACTION = "action";            //Mandatory parameter

    // Actions
    public static final String ACTION_FULLINIT = "fullinitinplace";
    public static final String ACTION_FULLINITCLEANUP = "fullinitcleanup";
    public static final String ACTION_CLEANUP = "cleanup";
    public static final String ACTION_CLEANUPOPERATIONS = "cleanupoperations";
    public static final String ACTION_GETIMPLEMENTATION = "getimplementation";

    // Internal members
    private Logger mLogger;
    private RangeManager rangeManager;
    private PrincipalRangeNode principal;

    public TriggerRangeActions() {
        super(COMMAND_NAME, new AllNodesClusterScope());
    }

    /**
     * The range manager and principal are looked up again on every call, so the fields reflect
     * only the latest execution; this instance is not meant to serve concurrent calls.
     */
    public String execute(Params filter)
            throws GeneralException {

        // Look up the range manager and principal through the agent
        ClusterManager clusterManager = (ClusterManager) Agent.getComponent(ClusterManager.class);
        rangeManager = clusterManager.getRangeManager();
        mLogger = rangeManager.getLogger();

        principal = rangeManager.getPrincipalRangeNode();

        // Check mandatory parameter
        String action = null;
        try {
            action = CommandUtils.getStringValue(filter, PARAMS_ACTION);
        } catch (CommandException e) {
            // A missing action parameter produces a status result, not an exception.
            return CommandUtils.createCommandStatusMissingParameter(PARAMS_ACTION);
        }

        return executeAction(action, filter);
    }

    /**
     * Executes an action and gathers the action status.
     *
     * @param action The action to execute.
     * @param filter The processed filter provided with the command.
     * @return XML formatted string with the action status.
     * @throws GeneralException
     */
    private String executeAction(String action,
                                 Params filter)
            throws GeneralException {

        // Every branch assigns results exactly once, and unknown or null actions fall through to
        // the error branch.
        String results;

        // Starting operation
        mLogger.Status("Received TriggerRangeActions " + action + " action");

        // Retrieve requested action
        if (ACTION_FULLINIT.equals(action)) {
            // The four principal actions run synchronously; OK is returned only after the call
            // returns, and any exception propagates to the caller.
            if (principal == null) {
                results = CommandUtils.createCommandStatusError("No principal");
            } else {
                principal.initRanges();
                results = "<command status=\"OK\"/>\n";
            }
        } else if (ACTION_FULLINITCLEANUP.equals(action)) {
            if (principal == null) {
                results = CommandUtils.createCommandStatusError("No principal");
            } else {
                principal.zapRanges();
                results = "<command status=\"OK\"/>\n";
            }
        } else if (ACTION_CLEANUP.equals(action)) {
            if (principal == null) {
                results = CommandUtils.createCommandStatusError("No principal");
            } else {
                principal.cleanupRanges();
                results = "<command status=\"OK\"/>\n";
            }
        } else if (ACTION_CLEANUPOPERATIONS.equals(action)) {
            if (principal == null) {
                results = CommandUtils.createCommandStatusError("No principal");
            } else {
                principal.cleanupOperations();
                results = "<command status=\"OK\"/>\n";
            }
        } else if (ACTION_GETIMPLEMENTATION.equals(action)) {
            // The OK status line comes first, followed by the manager class name as a parameter.
            StringBuffer buffer = new StringBuffer("<command status=\"OK\"/>\n");
            String manager = rangeManager.getClass().getName();
            addParameter(buffer, "RangeManagerImplementation", manager);
            results = buffer.toString();
        } else {
            mLogger.Warning("Unknown command");
            results = CommandUtils.createCommandStatusError("Unknown command");
        }

        return results;
    }
    
}
