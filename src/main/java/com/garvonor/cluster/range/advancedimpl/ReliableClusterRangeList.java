/*
 * Wraps another range list so that single and batched update and prune calls go through the range
 * manager's reliable message queue, while every other call is forwarded straight to the wrapped
 * list. Each reliable call builds a message object around the wrapped list, the key or keys and
 * the request packets, then passes it to the queue. Its result is read back from the message's
 * response once the queue call returns. Messaging failures are rethrown as ClusterException, and
 * getClusterRangeList exposes the wrapped list.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.packet.SmartPacket;
import com.garvonor.cluster.ClusterException;
import com.garvonor.cluster.range.BasicClusterRange;
import com.garvonor.cluster.range.ClusterRangeDomain;
import com.garvonor.cluster.range.ClusterRangeList;
import com.garvonor.cluster.range.DelegatingClusterRangeList;
import com.garvonor.cluster.range.RangeManager;
import com.garvonor.cluster.range.reliable.ReliableMessage;
import com.garvonor.cluster.range.reliable.ReliableMessageQueue;
import com.garvonor.cluster.range.reliable.ReliableMessagingException;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.library.location.LocationService;

import java.util.List;

public class ReliableClusterRangeList implements ClusterRangeList, DelegatingClusterRangeList {
    /**
     * Wrapped list: plain calls are forwarded to it, and each reliable message is built around it
     * so the queued work acts on it.
     */
    private ClusterRangeList clusterRangeList;
    /**
     * Taken from the range manager once in the constructor and never reassigned, so all reliable
     * calls share this one queue.
     */
    private ReliableMessageQueue reliableMessageQueue;

    public ReliableClusterRangeList(RangeManager rangeManager, ClusterRangeList clusterRangeList) {
        this.clusterRangeList = clusterRangeList;
        this.reliableMessageQueue = rangeManager.getReliableMessageQueue();
    }

    public List getCopyOfRanges() {
        return clusterRangeList.getCopyOfRanges();
    }

    public BasicClusterRange getRangeOfLocalNode() {
        return clusterRangeList.getRangeOfLocalNode();
    }

    public List getRanges() {
        return clusterRangeList.getRanges();
    }

    public String getServiceID() {
        return clusterRangeList.getServiceID();
    }

    public boolean AreRangesInitialized() {
        return clusterRangeList.AreRangesInitialized();
    }

    public boolean IsLocalKey(String pKey) {
        return clusterRangeList.IsLocalKey(pKey);
    }

    /**
     * The asynchronous flag is stored in the message and also picks sendAsynchronous over send.
     * Either way the response is read after the queue call returns.
     */
    public int Prune(String pKey, SmartPacket pDelete, boolean asyncronous) throws ClusterException {
        ReliableMessage reliableMessage = new PruneReliableMessage(clusterRangeList, pKey, pDelete, asyncronous);
        try {
            if (asyncronous)
                reliableMessageQueue.sendAsynchronous(reliableMessage);
            else
                reliableMessageQueue.send(reliableMessage);
        } catch (ReliableMessagingException e) {
            // Wraps the messaging failure as the cause, so callers get the same exception type
            // that the forwarded calls declare.
            throw new ClusterException(e, "Failed to send prune ranges");
        }

        // The response is cast to Integer and unboxed, so it must be a non-null Integer when read
        // here or the cast or unboxing throws.
        return ((Integer) reliableMessage.getResponse()).intValue();
    }

    /**
     * Queries skip the queue and go straight to the wrapped list, as do Shift and the send-packet
     * methods below.
     */
    public int Query(String pKey, SmartPacket pQuery, SmartPacket pResponse) throws ClusterException {
        return clusterRangeList.Query(pKey, pQuery, pResponse);
    }

    public List Query(List rangeKeys, List queryPackets) throws GeneralException {
        return clusterRangeList.Query(rangeKeys, queryPackets);
    }

    public boolean SendRangePacketToCluster(int pOpcode, long pNormKey, String[] pIncompleteNodeIDs, String pSystemID, List pNodesToNotify, boolean pSendToPrincipal) throws ClusterException {
        return clusterRangeList.SendRangePacketToCluster(pOpcode, pNormKey, pIncompleteNodeIDs, pSystemID, pNodesToNotify, pSendToPrincipal);
    }

    public boolean SendRangePacketToPrincipal(int pOpcode, long pNormKey, String[] pIncompleteNodeIDs) throws ClusterException {
        return clusterRangeList.SendRangePacketToPrincipal(pOpcode, pNormKey, pIncompleteNodeIDs);
    }

    public int Shift(String pKey, SmartPacket pUpdate) throws ClusterException {
        return clusterRangeList.Shift(pKey, pUpdate);
    }

    public int Update(String pKey, SmartPacket pUpdate, boolean asyncronous) throws ClusterException {
        ReliableMessage reliableMessage = new UpdateReliableMessage(clusterRangeList, pKey, pUpdate, asyncronous);
        try {
            if (asyncronous)
                reliableMessageQueue.sendAsynchronous(reliableMessage);
            else
                reliableMessageQueue.send(reliableMessage);
        } catch (ReliableMessagingException e) {
            throw new ClusterException(e, "Failed to send update ranges");
        }

        return ((Integer) reliableMessage.getResponse()).intValue();
    }

    /**
     * Batched updates always use the blocking send, never the asynchronous one. The response is
     * returned as an unchecked List.
     */
    public List Update(List rangeKeys, List updateRequestPackets) throws GeneralException {
        ReliableMessage reliableMessage = new BatchedUpdateReliableMessage(clusterRangeList, rangeKeys, updateRequestPackets);
        try {
            reliableMessageQueue.send(reliableMessage);
        } catch (ReliableMessagingException e) {
            throw new ClusterException(e, "Failed to send update ranges");
        }
        return  (List) reliableMessage.getResponse();
    }

    /**
     * Mirrors the batched update: blocking send only, and the response is returned as an unchecked
     * List.
     */
    public List Prune(List rangeKeys, List pruneRequestPackets) throws GeneralException {
        ReliableMessage reliableMessage = new BatchedPruneReliableMessage(clusterRangeList, rangeKeys, pruneRequestPackets);
        try {
            reliableMessageQueue.send(reliableMessage);
        } catch (ReliableMessagingException e) {
            throw new ClusterException(e, "Failed to send prune ranges");
        }
        return  (List) reliableMessage.getResponse();
    }

    public BasicClusterRange FindClusterRange(String pMessageKey) throws ClusterException {
        return clusterRangeList.FindClusterRange(pMessageKey);
    }

    public ClusterRangeDomain getClusterRangeDomain() {
        return clusterRangeList.getClusterRangeDomain();
    }

    public void setRanges(List pRanges) {
        clusterRangeList.setRanges(pRanges);
    }

    public boolean areRangesStable() {
        return clusterRangeList.areRangesStable();
    }

    public RangeDefinition fromClusterRanges() {
        return clusterRangeList.fromClusterRanges();
    }

    public LocationService getLocationService() {
        return clusterRangeList.getLocationService();
    }

    /**
     * Returns the wrapped list itself rather than a copy, so callers can reach the implementation
     * beneath the queue.
     */
    public ClusterRangeList getClusterRangeList() {
        return clusterRangeList;
    }
}
