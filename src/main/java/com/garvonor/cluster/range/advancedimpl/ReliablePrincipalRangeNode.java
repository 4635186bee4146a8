/*
 * Acts as a principal range node that sends operation status changes and lost-range reports
 * through the reliable message queue, and forwards every other call to the principal node the
 * range manager returns at the time of the call. Single succeeded or failed operations are added
 * to one message per status, found in the queue by a fixed key and passed to the queue again after
 * each addition. Batched status changes and lost-range reports each get a new message and use the
 * blocking send. Messaging failures are rethrown as ClusterException.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.garvonor.cluster.ClusterException;
import com.garvonor.cluster.ClusterNode;
import com.garvonor.cluster.range.PrincipalRangeNode;
import com.garvonor.cluster.range.RangeManager;
import com.garvonor.cluster.range.reliable.ReliableMessageQueue;
import com.garvonor.cluster.range.reliable.ReliableMessagingException;
import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperations;

public class ReliablePrincipalRangeNode implements PrincipalRangeNode {
    /**
     * Key given to each new succeeded-status message and used with findReliableMessage to find it
     * again, so both uses must share this value.
     */
    public static String SUCCEEDED_RELIABLEMESSAGE = "0:RangeOperationStatusChange.SUCCEEDED";
    /**
     * Same role as the succeeded key, for the message that collects failed operations.
     */
    public static String FAILED_RELIABLEMESSAGE = "0:RangeOperationStatusChange.FAILED";

    /**
     * Taken from the manager once at construction; every queued status change and lost-range
     * report goes through it.
     */
    private ReliableMessageQueue reliableMessageQueue;
    private RangeManager rangeManager;

    public ReliablePrincipalRangeNode(RangeManager rangeManager) {
        this.rangeManager = rangeManager;
        this.reliableMessageQueue = rangeManager.getReliableMessageQueue();
    }

    /**
     * The target is asked for from the manager on every call rather than stored, so forwarding
     * follows whichever principal node the manager returns at that moment.
     */
    public boolean isLocal() {
        return rangeManager.getPrincipalRangeNode().isLocal();
    }

    public void onRangeStatusChange(Range range) {
        rangeManager.getPrincipalRangeNode().onRangeStatusChange(range);
    }

    /**
     * Only SUCCEEDED and FAILED are handled; any other status, including null, matches neither
     * branch and the call does nothing. The rangeOwner and range arguments are unused, and a new
     * message records the local range node's owner instead.
     */
    public void onRangeOperationStatusChange(RangeOwner rangeOwner, RangeOperation rangeOperation, RangeOperationStatus rangeOperationStatus, Range range) throws ClusterException {
        try {
            // Operations with the same status are collected in one queued message, reused while it is still pending
            if (RangeOperationStatus.SUCCEEDED.equals(rangeOperationStatus)) {
                // The cast assumes that whatever the queue holds under this key is a status-change
                // message. A null result means nothing was found, so a new message is built with
                // the same key.
                RangeOperationsStatusChangeReliableMessage reliableMessage = (RangeOperationsStatusChangeReliableMessage) reliableMessageQueue.findReliableMessage(SUCCEEDED_RELIABLEMESSAGE);
                if (reliableMessage == null) {
                    rangeManager.getLogger().Status("Didn't find Succeeded RangeOperationsStatusChangeReliableMessage, creating new");
                    reliableMessage = new RangeOperationsStatusChangeReliableMessage(rangeManager, rangeManager.getLocalRangeNode().getRangeOwner(), RangeOperationStatus.SUCCEEDED, SUCCEEDED_RELIABLEMESSAGE);

                }
                // Example: if findReliableMessage returns a message already holding operation A,
                // adding B means that same message now carries both A and B when it is handed to
                // the queue again.
                reliableMessage.add(rangeOperation);
                // Sent after every addition, whether the message was just created or found, using
                // the asynchronous path so this call does not wait for delivery.
                reliableMessageQueue.sendAsynchronous(reliableMessage);
                this.rangeManager.getLogger().Status(new StringBuffer().append("Added succeeded RangeOperationStatusChange:").append(rangeOperation).toString());
            }
            else if (RangeOperationStatus.FAILED.equals(rangeOperationStatus)) {
                // Mirrors the succeeded branch, using the failed key and status.
                RangeOperationsStatusChangeReliableMessage reliableMessage = (RangeOperationsStatusChangeReliableMessage) reliableMessageQueue.findReliableMessage(FAILED_RELIABLEMESSAGE);
                if (reliableMessage == null) {
                    rangeManager.getLogger().Status("Didn't find Failed RangeOperationsStatusChangeReliableMessage, creating new");
                    reliableMessage = new RangeOperationsStatusChangeReliableMessage(rangeManager, rangeManager.getLocalRangeNode().getRangeOwner(), RangeOperationStatus.FAILED, FAILED_RELIABLEMESSAGE);
                }
                reliableMessage.add(rangeOperation);
                reliableMessageQueue.sendAsynchronous(reliableMessage);
                this.rangeManager.getLogger().Status(new StringBuffer().append("Added failed RangeOperationStatusChange:").append(rangeOperation).toString());
            }
        } catch (ReliableMessagingException e) {
            throw new ClusterException(e, "Failed to handle range operation status change");
        }
    }

    /**
     * Unlike the single-operation path, each batch becomes its own new message, keeps the caller's
     * owner, and waits in the blocking send.
     */
    public void onRangeOperationsStatusChange(RangeOwner rangeOwner, RangeOperations rangeOperations, RangeOperationStatus rangeOperationStatus) throws ClusterException {
        try {
            reliableMessageQueue.send(new RangeOperationsStatusChangeReliableMessage(rangeManager, rangeOwner, rangeOperations, rangeOperationStatus));
        } catch (ReliableMessagingException e) {
            throw new ClusterException(e, "Failed to handle range operations status change");
        }
    }

    public void onRangeOwnerStatusChange(RangeOwner rangeOwner) {
		rangeManager.getPrincipalRangeNode().onRangeOwnerStatusChange(rangeOwner);
    }

    public void analyzeRangeDefinition() {
		rangeManager.getPrincipalRangeNode().analyzeRangeDefinition();
    }

    public ClusterNode getClusterNode() {
		return rangeManager.getPrincipalRangeNode().getClusterNode();
    }

    public RangeDefinition getRangeDefinition() {
		return rangeManager.getPrincipalRangeNode().getRangeDefinition();
    }

    public void distributeRangeDefinition() {
		rangeManager.getPrincipalRangeNode().distributeRangeDefinition();
    }

    /**
     * Sent with the blocking send, so the report is handed to the queue before the return value is
     * read.
     */
    public long onRangesLost(RangeOwner rangeOwner, long timestamp) throws ClusterException {
        try {
            reliableMessageQueue.send(new RangesLostReliableMessage(rangeManager, rangeOwner, timestamp));
        } catch (ReliableMessagingException e) {
            throw new ClusterException(e, "Failed to handle range lost");
        }

        // Returns a static field of RangesLostReliableMessage, read after send returns, rather
        // than a response from the message instance sent above.
        return RangesLostReliableMessage.trustworthyRangeDefinitionTime;
    }

    public void initRanges() {
        rangeManager.getPrincipalRangeNode().initRanges();
    }

    public void setRangeDefinition(RangeDefinition pRangeDefinition) {
        rangeManager.getPrincipalRangeNode().setRangeDefinition(pRangeDefinition);
    }

    public void cleanupRanges() {
        rangeManager.getPrincipalRangeNode().cleanupRanges();
    }

    public void zapRanges() {
        rangeManager.getPrincipalRangeNode().zapRanges();
    }

    public void cleanupOperations() {
        // Calls cleanupOperations on the principal node.
        rangeManager.getPrincipalRangeNode().cleanupOperations();
    }

    /**
     * Like the other lifecycle calls here, this passes straight through to the manager's principal
     * node without queuing.
     */
    public void invalidateRangeDefinition() {
        rangeManager.getPrincipalRangeNode().invalidateRangeDefinition();
    }
}
