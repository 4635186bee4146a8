/*
 * Routes key-based query, update and prune requests to the range nodes that own a key's range, and
 * builds cluster range views from the range manager's current range definition. Single-key updates
 * and prunes fan out to every owning node through the non-batched stage and, unless async, wait on
 * a BatchedFutureContinuation for each node's result code. Single-key queries try COMPLETE owners
 * one at a time before fanning out to the INCOMPLETE ones. List-based calls put cloned request
 * packets into one batch per range node, enqueue those batches on the batched stage and merge the
 * results, with collapseResponses combining query replies from several nodes into one. Both stages
 * are created once in the constructor and shared by every fan-out.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.packet.PacketException;
import com.emc.centera.packet.SmartPacket;
import com.garvonor.agent.Agent;
import com.garvonor.agent.AgentException;
import com.garvonor.async.BatchedFutureContinuation;
import com.garvonor.cluster.ClusterException;
import com.garvonor.cluster.ClusterManager;
import com.garvonor.cluster.ClusterNode;
import com.garvonor.cluster.NodeManager;
import com.garvonor.cluster.ServiceInfo;
import com.garvonor.cluster.range.BasicClusterRange;
import com.garvonor.cluster.range.ClusterRangeDomain;
import com.garvonor.cluster.range.ClusterRangeList;
import com.garvonor.cluster.range.RangeException;
import com.garvonor.cluster.range.RangeManager;
import com.garvonor.cluster.range.RangeNode;
import com.garvonor.cluster.range.RangeUtils;
import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.RangeOwnerStatus;
import com.garvonor.cluster.ranges.RangeStatus;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.library.location.LocationService;
import com.garvonor.logging.LogUtils;
import com.garvonor.stage.core.CallableCommandHandler;
import com.garvonor.stage.core.PushBackException;
import com.garvonor.stage.core.Stage;
import com.garvonor.stage.core.StageConfigurationException;
import com.garvonor.stage.core.StageManager;
import com.garvonor.storageserver.BlcModifyRequestPacket;
import com.garvonor.storageserver.BlcQueryReplyPacket;
import com.garvonor.storageserver.BlcRequestPacket;
import com.garvonor.storageserver.BlcRequestReplyPacket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.ListUtils;

/**
 * Implements ClusterRangeList on top of a RangeManager whose range definition is re-read on each
 * call, so no range state is held here except the list handed to setRanges.
 */
public class AdvancedClusterRangeList implements ClusterRangeList
{


    /**
     * Shared by all instances and advanced only when Query has more than one COMPLETE node; its
     * low bit picks the order in which those nodes are tried.
     */
    private static transient int randomizer = 0;
    private ClusterManager clusterManager;
    private RangeManager rangeManager;
    private LocationService locationService;
    private NodeManager nodeManager;
    private ServiceInfo serviceInfo;
    private ClusterRangeDomain clusterRangeDomain;

    /**
     * Set only by setRanges and read only by fromClusterRanges, which converts it to a
     * RangeDefinition; it is null until setRanges is called.
     */
    private List oldClusterRanges;

    // stages to enqueue batched and non-batched range requests
    protected Stage batchedStage;
    /**
     * Single-key fan-out (updateRangeNodes, pruneRangeNodes, queryRangeNodes) uses this stage,
     * while the list-based calls use batchedStage.
     */
    protected Stage nonBatchedStage;

    public AdvancedClusterRangeList(ClusterManager clusterManager,
        RangeManager rangeManager, LocationService locationService,
        ServiceInfo serviceInfo, ClusterRangeDomain clusterRangeDomain)
    {
        this.clusterManager = clusterManager;
        this.rangeManager = rangeManager;
        this.locationService = locationService;
        // Read once here; toClusterRanges uses it to turn range owner IDs into ClusterNodes.
        this.nodeManager = clusterManager.getNodeManager();
        this.serviceInfo = serviceInfo;
        this.clusterRangeDomain = clusterRangeDomain;

        // Every enqueue in this class goes through batchedStage or nonBatchedStage, so the stages
        // must be set up before any request method runs.
        createStages();
    }
    
    protected void createStages()
    {
        // Exceptions are logged rather than rethrown, so the constructor completes even when a
        // stage could not be created and the matching field stays unset. Because this method is
        // protected, a subclass can override it to change which stages the constructor sets up.
        try
        {
            // The StageManager is fetched through Agent; an AgentException here means neither
            // stage gets created.
            StageManager stageManager = (StageManager) Agent.getComponent(StageManager.class); 
            batchedStage = stageManager.createStage("batchedclusterrangelist", "batchedclusterrangelist", new CallableCommandHandler(true));
            nonBatchedStage = stageManager.createStage("nonbatchedclusterrangelist", "nonbatchedclusterrangelist", new CallableCommandHandler(true));
        }
        catch (AgentException e)
        {
            clusterManager.getLogger().Error(e);
        }
        catch (StageConfigurationException e)
        {
            clusterManager.getLogger().Error(e);
        }
    }

    public List getCopyOfRanges()
    {
        // getRanges already builds a new list on every call, so this wraps a second fresh
        // ArrayList around the same BasicClusterRange objects.
        return new ArrayList(getRanges());
    }

    public BasicClusterRange getRangeOfLocalNode()
    {
        // Rebuilds every cluster range on each call and returns the first whose node list contains
        // the local node, in the iteration order of the definition's ranges, or null when no range
        // lists the local node.
        List vRanges = getRanges();
        Iterator i = vRanges.iterator();
        while (i.hasNext())
        {
            BasicClusterRange vRange = (BasicClusterRange) i.next();

            if (vRange.getNodes().contains(clusterManager.getLocalNode()))
            {
                return vRange;
            }
        }

        return null;
    }

    public List getRanges()
    {
        // Derived on demand from the range manager's current definition, so each call reflects the
        // latest range changes and gives an empty list when no definition exists.
        return toClusterRanges(serviceInfo, rangeManager.getRangeDefinition());
    }

    /*
     * convert various objects
     */

    protected List toClusterRanges(ServiceInfo servInfo, RangeDefinition rangeDefinition)
    {
        // Maps each Range to a BasicClusterRange. The first Range that yields a given cluster
        // range collects the owners of every range findAllMatches returns for it, and later ranges
        // whose cluster range equals one already listed are skipped. A null definition gives an
        // empty list.
        List clusterRanges = new ArrayList();
        if (rangeDefinition != null)
        {
            Iterator i = rangeDefinition.getRanges().iterator();
            while (i.hasNext())
            {
                Range range = (Range) i.next();
                // COMPLETE maps to 0 and INCOMPLETE to 1; any other status leaves the value at -1.
                int status = -1;

                if (RangeStatus.COMPLETE.equals(range.getRangeStatus()))
                {
                    status = 0;
                }

                if (RangeStatus.INCOMPLETE.equals(range.getRangeStatus()))
                {
                    status = 1;
                }

                BasicClusterRange clusterRange =
                    new BasicClusterRange(servInfo.getServiceID(), status, range.getLowerAsString(), range.getUpperAsString(), range.getLower(), range.getUpper());

                // Equality here is that of BasicClusterRange, and contains is a linear scan, so
                // the work grows quadratically with the number of ranges.
                if (!clusterRanges.contains(clusterRange))
                {
                    // The owners are gathered only once, on the first range of each group, which
                    // is why the contains check above guards this loop.
                    Iterator j = rangeDefinition.getRanges().findAllMatches(range).iterator();
                    while (j.hasNext())
                    {
                        Range matchingRange = (Range) j.next();

                        // Owners the node manager does not know are left out with a warning, so a
                        // cluster range can hold fewer nodes than there are matching ranges, or
                        // none at all.
                        ClusterNode node = nodeManager.getNode(matchingRange.getRangeOwner().getId());

                        if (node != null)
                        {
                            clusterRange.getNodes().add(node);
                        }
                        else
                        {
                            clusterManager.getLogger().Warning("Node manager does not know node: <" + matchingRange.getRangeOwner().getId() + ">, it may have been removed");
                        }

                    }

                    // The range is added even when no owner could be mapped to a ClusterNode.
                    clusterRanges.add(clusterRange);
                }
            }
        }
        return clusterRanges;
    }

    public RangeDefinition fromClusterRanges()
    {
        // Converts whatever list setRanges last stored; before any setRanges call, null is passed
        // to RangeUtils.convert.
        return RangeUtils.convert(clusterManager, oldClusterRanges);
    }

    public LocationService getLocationService()
    {
        return locationService;
    }

    public String getServiceID()
    {
        return serviceInfo.getServiceID();
    }

    public boolean AreRangesInitialized()
    {
        return rangeManager.areRangesInitialized();
    }

    public boolean IsLocalKey(String pKey)
    {
        // Returns true only when at least one range owned by the local range node's owner contains
        // the normalized key; the assert records that ranges must be initialized before the call.
        LogUtils.Assert(AreRangesInitialized(), "Ranges aren't initialized while calling IsLocalKey(" + pKey + ")");

        // Without a local range node this node owns no range, so no key counts as local.
        if (rangeManager.getLocalRangeNode() == null)
            return false;

        // get the range, and the ranges to which they belong (if possible)
        Ranges localRanges = rangeManager.getRangeDefinition().getRanges().findWithRangeOwner(rangeManager.getLocalRangeNode().getRangeOwner());
        // A null result from findWithRangeOwner is treated the same as owning no range.
        if (localRanges == null)
            return false;

        // finally, check if the localNode owns the key
        return (localRanges.countOwningRanges(clusterRangeDomain.getNormalizedKey(pKey)) > 0);
    }

    /**
     * helper method
     * note: when ranges are disabled, this returns PRUNE_DONE (20)
     */
    public int Prune(String key, SmartPacket prune, boolean async) throws ClusterException
    {

        // With ranges disabled, the method returns 20 (the value the log names PRUNE_DONE) without
        // contacting any node, so callers see success. Otherwise the owners come from
        // findRangeNodes(String), which may throw RangeException, and an empty list yields 22 (the
        // value the log names PRUNE_FAILED).
        if (!rangeManager.isRangeEnabled())
        {
            if (clusterManager.getLogger().IsVerbose())
            {
                clusterManager.getLogger().Log("Ranges are disabled, returning: <PRUNE_DONE>");
            }
            return 20;
        }

        // Empty only when no definition exists or neither the local nor the principal definition
        // has an owning range; otherwise at least two nodes are returned, or RangeException is
        // thrown.
        List rangeNodes = findRangeNodes(key);
        if (rangeNodes.size() > 0)
        {
            /*
             * multicast the prune call to all range nodes
             */
            return pruneRangeNodes(rangeNodes, key, prune, async);
        }
        clusterManager.getLogger().Warning("No ranges found for key: <" + key + ">, returning: <PRUNE_FAILED>");
        return 22;
    }

    /*
     * query the range nodes for a key: COMPLETE range nodes first, then the INCOMPLETE ones
     */
    public int Query(String key, SmartPacket query, SmartPacket response)
    {
        // The logger levels are read once, so a level change during the call does not affect this
        // query's logging.
        boolean isDebug = clusterManager.getLogger().IsDebug();
        boolean isVerbose = clusterManager.getLogger().IsVerbose();

        if (!rangeManager.isRangeEnabled())
        {
            if (isVerbose)
            {
                clusterManager.getLogger().Log("Ranges are disabled for key: <" + key + ">, returning: <QUERY_INCOMPLETE>");
            }
            // 2 is the code the log names QUERY_INCOMPLETE.
            return 2;
        }

        RangeDefinition rangeDefinition = rangeManager.getRangeDefinition();
        // COMPLETE owners are queried synchronously on the caller's thread, one at a time. Only
        // when every one of them answers 3 or throws does the method go on to the INCOMPLETE
        // owners.
        List rangeNodes = findRangeNodes(rangeDefinition,  key, RangeStatus.COMPLETE);
        GeneralException reason = null;
        int n = rangeNodes.size();
        if (isDebug)
        {
            clusterManager.getLogger().Debug("Querying COMPLETE range nodes: <" + rangeNodes + "> for key: <" + key + ">");
        }

        // alternate the order of querying between calls
        boolean back = (n > 1 && ((randomizer++&1) == 1));
        if (back){
            // Counts i from n-1 down to 0; the post-decrement in the condition means the body
            // never sees i equal to n.
            for (int i=n; i-- > 0;)
            {
                RangeNode rangeNode = (RangeNode) rangeNodes.get(i);        
                try {
                    if (isDebug)
                    {
                        clusterManager.getLogger().Debug("Querying COMPLETE range node: <" + rangeNode + "> for key: <" + key + ">");
                    }
                    // The same caller-supplied response packet is passed to every node tried.
                    int queryResult = rangeNode.onQuery(serviceInfo, key, query, response);
                    // 3 is the only code that lets the search continue to the next node.
                    if (queryResult != 3)
                    {
                        // any result other than 3 ends the search
                        return queryResult;
                    }
                }
                catch (GeneralException e)
                {
                    // Only the last failure is kept and then logged once after the loop; a failure
                    // never stops the search.
                    reason = e;
                    if (isDebug)
                    {
                        clusterManager.getLogger().Debug(e, "Failed to query COMPLETE range node: <" + rangeNode + "> for key: <" + key + ">");
                    }
                }
            }
        } else {
            // Same handling as the backward loop, in list order.
            for (Iterator it = rangeNodes.iterator(); it.hasNext();)
            {
                RangeNode rangeNode = (RangeNode) it.next();
                try {
                    if (isDebug)
                    {
                        clusterManager.getLogger().Debug("Querying COMPLETE range node: <" + rangeNode + "> for key: <" + key + ">");
                    }
                    int queryResult = rangeNode.onQuery(serviceInfo, key, query, response);    
                    if (queryResult != 3)
                    {
                        // any result other than 3 ends the search
                        return queryResult;
                    }
                
                } catch (GeneralException e)
                {
                    reason = e;
                    if (clusterManager.getLogger().IsDebug())
                    {
                        clusterManager.getLogger().Debug(e, "Failed to query range node: <" + rangeNode + "> for key: <" + key + ">");
                    }
                }
            }
        }

        // The warning covers only the COMPLETE phase; the INCOMPLETE fallback below still runs.
        if (reason != null)
        {
            clusterManager.getLogger().Warning(reason, "Could not contact any COMPLETE range node (showing only the last exception)!");
        }

        // Falls back to querying every INCOMPLETE owner in parallel and collapsing their replies
        // into the caller's response packet.
        rangeNodes = findRangeNodes(rangeDefinition, key, RangeStatus.INCOMPLETE);
        return queryRangeNodes(rangeNodes, key, query, response);

    }

    /*
     * collapse the query responses in order to return BlobIDs, NodeIDs, Volumes, Sizes
     */

    private int collapseResponses(Collection responses, SmartPacket globalResponse, boolean batched) throws PacketException
    {
        // Starts at 3 so that a set with no reply coded 0 or 2 collapses to 3. Once a 0 is seen it
        // stays: replies 2, 0, 2 move the code 3 → 2 → 0 → 0, while replies 2, 2 give 2.
        int collapsedResultCode = 3;
        // These are five parallel lists: index k in each describes the same blob entry, and
        // combinedIDList exists only to find duplicates.
        List combinedIDList = new ArrayList(responses.size());
        List blobIDList = new ArrayList(responses.size());
        List nodeIDList = new ArrayList(responses.size());
        List volumeIDList = new ArrayList(responses.size());
        List blobSizeList = new ArrayList(responses.size());
        for (Iterator it = responses.iterator(); it.hasNext();)
        {
            Object responseObject = it.next();
            // Results that are Throwables, such as failures raised while a node was queried, are
            // logged and skipped without affecting the collapsed code.
            if (responseObject instanceof Throwable)
            {
                clusterManager.getLogger().Error((Throwable) responseObject, "Ignoring response...");
                continue;
            }

            if (responseObject != null)
            {
                QueryRangeNode.QueryReply reply = QueryRangeNode.QueryReply.createReply((SmartPacket)responseObject, batched);
                // Only replies coded 0 or 2 contribute blob entries; replies with any other code
                // are ignored entirely.
                if (reply.resultCode == 0
                    || reply.resultCode == 2)
                {
                    if (collapsedResultCode != 0)
                    {
                        collapsedResultCode = reply.resultCode;
                    }
                }
                else
                {
                    // skip responses with result codes other than 0 and 2
                    continue;
                }

                // The node, volume and size arrays are indexed in step with blobIDs, so they must
                // be at least as long as it.
                int n = reply.blobIDs.length;
                // always collapse the Blobs, no matter whether FoundBlobs only
                for (int i=0; i != n; i++)
                {
                    String blobID = reply.blobIDs[i];
                    String nodeID = reply.nodeIDs[i];
                    String volumeID = reply.volumeIDs[i];
                    // An entry is identified by the concatenated blob, node and volume IDs. The
                    // same blob reported by two range nodes for the same node and volume is kept
                    // once, while the same blob on another volume becomes a separate entry.
                    String combinedID = blobID+nodeID+volumeID;
                    int index = combinedIDList.indexOf(combinedID);
                    if (index >= 0)
                    {
                        // The first size seen for an entry is the one returned; a later, different
                        // size only produces a warning.
                        if (!reply.blobSizes[i].equals(blobSizeList.get(index)))
                        {
                            // only if the blob sizes are different - range nodes are not in sync AND FIRST found again
                            clusterManager.getLogger().Warning("Some range nodes disagree on the size of blob: <" + blobID
                                + ">, the size that will be returned is: <" + blobSizeList.get(index)
                                + "> but it may also be: <" + reply.blobSizes[i] + ">");
                        }
                    }
                    else
                    {
                        // The first occurrence fixes the entry's position in every output array.
                        combinedIDList.add(combinedID);
                        blobIDList.add(blobID);
                        nodeIDList.add(reply.nodeIDs[i]);
                        volumeIDList.add(reply.volumeIDs[i]);
                        blobSizeList.add(reply.blobSizes[i]);
                    }
                }
            }
        }

        if (batched)
        {
            // Batched replies carry the collapsed result code in field 4 and the blob, node and
            // volume ID arrays in fields 1, 2 and 3.
            globalResponse.putIntValue(4, collapsedResultCode);
            globalResponse.putStringArray(1, (String[])blobIDList.toArray(new String[nodeIDList.size()]));
            globalResponse.putStringArray(2, (String[])nodeIDList.toArray(new String[nodeIDList.size()]));
            globalResponse.putStringArray(3, (String[])volumeIDList.toArray(new String[nodeIDList.size()]));
        }
        else
        {
            // return the combined response:
            // --- originalRequest (assume already there)
            // --- 6=NODE_ID:          String[] NODE_ID => ClusterRange.ID
            // --- 12=BLOB_ID:         String[] BLOB_ID
            // --- 13=BLOB_SIZE:       String[] BLOB_SIZE => Long.toString((long))

            globalResponse.putStringArray(6, (String[])nodeIDList.toArray(new String[nodeIDList.size()]));
            // see what blobs were replied
            globalResponse.putStringArray(12, (String[])blobIDList.toArray(new String[blobIDList.size()]));
            // and their Blob sizes, based on the BlobID position in the first array
            globalResponse.putStringArray(13, (String[])blobSizeList.toArray(new String[blobSizeList.size()]));
        }
        // queryRangeNodesBatched stores this code in the collapsed reply, while queryRangeNodes
        // does not use it.
        return collapsedResultCode;
    }

    /*
     * query a Range List for a list of keys
     * 1. find RangeNodes for all the keys in one loop
     * 2. add the request packet for an entry in the keys array
     * 3. group all requests for a key in the queue so they are enqueued
     *    on each RangeNode only once
     * 4. multicast to RangeNodes through the batched stage and wait for the answer
     * 5. return the collapsed answers
     *
     * the 2 lists have to have the same size
     */
    public List Query(List rangeKeys, List queryPackets) throws GeneralException
    {
        // Pairs rangeKeys.get(i) with the i-th query packet, so both lists must have the same
        // order and length. Each packet is cloned once per owning range node and appended to that
        // node's batch, so every node receives one batch holding all of its keys. When ranges are
        // disabled, the immutable empty list is returned.
        if (!rangeManager.isRangeEnabled())
        {
            if (clusterManager.getLogger().IsVerbose())
            {
                clusterManager.getLogger().Log("ClusterRangeList Query() DISABLED, return empty list");
            }
            return ListUtils.EMPTY_LIST;
        }
        Map resultMap = new HashMap(rangeKeys.size());
        Map batches = new HashMap();
        Iterator it = queryPackets.iterator();
        int n = queryPackets.size();
        for (int i = 0; i != n; i++)
        {
            // remember all results in resultMap
            BlcRequestPacket request = (BlcRequestPacket)it.next();
            String key = (String)rangeKeys.get(i);
            // Seeding each key with null makes keys with no replies, or no range nodes, still
            // appear in the result as a reply coded 3. Duplicate keys share one entry, so their
            // replies are merged.
            resultMap.put(key, null); // empty result
            // May throw RangeException for a key whose owners cannot be mapped or number fewer
            // than two, which aborts the whole call before anything is enqueued.
            List rangeNodes = findRangeNodes(key);
            if (!rangeNodes.isEmpty())
            {
                for (Iterator rangeNode_it = rangeNodes.iterator(); rangeNode_it.hasNext();)
                {
                    RangeNode rangeNode = (RangeNode)rangeNode_it.next();
                    // Batches are keyed by RangeNode in a HashMap, so grouping relies on
                    // RangeNode's equals and hashCode.
                    List batch = (List)batches.get(rangeNode);
                    if (batch == null)
                    {
                        batch = new ArrayList();
                        batches.put(rangeNode, batch);
                    }
                    // Each node's batch gets the result of a separate Clone() call on the request.
                    batch.add(request.Clone());
                }
            }
        }
        return queryRangeNodesBatched(resultMap, batches);
    }

    /**
     * Always returns false; this range list does not send range packets to the cluster.
     */
    public boolean SendRangePacketToCluster(int pOpcode,
                    long pNormKey,
                    String[] pIncompleteNodeIDs,
                    String pSystemID,
                    List pNodesToNotify,
                    boolean pSendToPrincipal)
    {
        // not used by this range list
        return false;
    }

    // internal range notification
    public boolean SendRangePacketToPrincipal(int eventCode, long time, String[] incompleteNodeIds) throws ClusterException
    {
        // 15: local ranges lost
        if (eventCode == 15)
        {
            // Only event code 15 is acted on: the principal is told that the local node's range
            // owner lost its ranges at the given time. Every event code, handled or not, yields
            // true.
            new ReliablePrincipalRangeNode(rangeManager)
                .onRangesLost(new RangeOwner(clusterManager.getLocalNode().getSystemID()), time);
        }
        return true;
    }

    /*
     * shift is not supported
     */
    public int Shift(String pKey, SmartPacket pUpdate)
    {
        // Always returns 0 without using the key or the packet.
        return 0;
    }

    /**
     * helper method
     */
    public int Update(String key, SmartPacket update, boolean async) throws ClusterException
    {
        // Follows the single-key Prune: 10 (UPDATE_DONE) when ranges are disabled, 12
        // (UPDATE_FAILED) when no range node is found, and otherwise the result of fanning the
        // update out to every owner.
        if (!rangeManager.isRangeEnabled())
        {
            if (clusterManager.getLogger().IsVerbose())
            {
                clusterManager.getLogger().Log("Ranges are disabled, returning: <UPDATE_DONE>");
            }
            return 10;
        }

        List rangeNodes = findRangeNodes(key);
        if (rangeNodes.size() > 0)
        {
            return updateRangeNodes(rangeNodes, key, update, async);
        }
        clusterManager.getLogger().Warning("No range nodes for key: <" + key + ">, returning: <UPDATE_FAILED>");
        return 12;
    }

    // batched update
    protected List updateRangeNodesBatched(Map batches)
        throws ClusterException
    {
        // Enqueues one BatchedUpdateRangeNode per range node on the batched stage and waits for
        // all of them. The first Throwable among the results aborts with ClusterException;
        // otherwise each non-null result list is appended in the order getResults yields them. An
        // enqueue failure also throws, even when earlier batches are already queued.
        List results = new ArrayList();

        BatchedFutureContinuation continuation = newBatchedContinuation();
        for (Iterator it = batches.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry)it.next();
            RangeNode rangeNode = (RangeNode)entry.getKey();
            List batch = (List) entry.getValue();
            try
            {
                batchedStage.enqueue(new BatchedUpdateRangeNode(rangeNode, serviceInfo, batch), continuation);
                // The expected count is raised only after a successful enqueue, so it always
                // matches the number of tasks queued.
                continuation.incrementExpectedProceeds();
            }
            catch (PushBackException e)
            {
                clusterManager.getLogger().Error(e);
                throw new ClusterException(e, "Enqueue of range update failed");
            }
            catch (InterruptedException e)
            {
                clusterManager.getLogger().Error(e);
                throw new ClusterException(e, "Enqueue of range update interrupted");
            }
        }
        try
        {
            // Waiting for the results can be interrupted, and the interruption is turned into a
            // ClusterException below.
            for (Iterator it = continuation.getResults().iterator(); it.hasNext();)
            {
                Object result = it.next();
                if (result instanceof Throwable)
                {
                    clusterManager.getLogger().Warning((Throwable) result, "Exception in range update");
                    throw new ClusterException((Throwable)result, "Processing of range update failed");
                }

                List validResult = (List) result;
                if (result != null)
                {
                    results.addAll(validResult);
                }
            }
            return results;
        }
        catch (InterruptedException e)
        {
            clusterManager.getLogger().Error(e);
            throw new ClusterException(e, "Processing of range update interrupted");
        }
    }

    // batched prune
    protected List pruneRangeNodesBatched(Map batches)
        throws ClusterException
    {
        // Mirrors updateRangeNodesBatched with BatchedPruneRangeNode tasks; any Throwable result
        // aborts the whole prune with ClusterException.
        List results = new ArrayList(1);

        BatchedFutureContinuation continuation = newBatchedContinuation();
        for (Iterator it = batches.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry)it.next();
            RangeNode rangeNode = (RangeNode)entry.getKey();
            List batch = (List) entry.getValue();
            try
            {
                batchedStage.enqueue(new BatchedPruneRangeNode(rangeNode, serviceInfo, batch), continuation);
                continuation.incrementExpectedProceeds();
            }
            catch (PushBackException e)
            {
                clusterManager.getLogger().Error(e);
                throw new ClusterException(e, "Enqueue of range prune failed");
            }
            catch (InterruptedException e)
            {
                clusterManager.getLogger().Error(e);
                throw new ClusterException(e, "Enqueue of range prune interrupted");
            }
        }
        try
        {
            for (Iterator it = continuation.getResults().iterator(); it.hasNext();)
            {
                Object result = it.next();
                if (result instanceof Throwable)
                {
                    clusterManager.getLogger().Warning((Throwable) result, "Exception in range prune");
                    throw new ClusterException((Throwable)result, "Processing of range prune failed");
                }

                List validResult = (List) result;
                if (result != null)
                {
                    results.addAll(validResult);
                }
            }
            return results;
        }
        catch (InterruptedException e)
        {
            clusterManager.getLogger().Error(e);
            throw new ClusterException(e, "Processing of range prune interrupted");
        }
    }

    /**
     * Enqueues one UpdateRangeNode per range node, each with its own Clone() of the packet. An
     * enqueue or clone failure returns 12 at once, and tasks already queued stay queued. With
     * async set, 10 is returned as soon as everything is queued. Otherwise the method waits and
     * returns the first non-10 code, or 12 for the first Throwable: results 10, 12, 10 give 12.
     */
    protected int updateRangeNodes(List rangeNodes, String key, SmartPacket updatePacket, boolean async)
    {
        BatchedFutureContinuation continuation = newBatchedContinuation();
        for (Iterator it = rangeNodes.iterator(); it.hasNext();)
        {
            RangeNode rangeNode = (RangeNode)it.next();
            try
            {
                nonBatchedStage.enqueue(new UpdateRangeNode(rangeNode, serviceInfo, key, updatePacket.Clone()), continuation);
                continuation.incrementExpectedProceeds();
            }
            catch (PushBackException e)
            {
                clusterManager.getLogger().Error(e);
                return 12;
            }
            catch (InterruptedException e)
            {
                clusterManager.getLogger().Error(e);
                return 12;
            }
            catch (PacketException e)
            {
                clusterManager.getLogger().Error(e);
                return 12;
            }
        }
        if (!async)
        {
            try
            {
                // Checking stops at the first failure, so later results are not inspected once a
                // code other than 10 or a Throwable is met.
                for (Iterator it = continuation.getResults().iterator(); it.hasNext();)
                {
                    Object result = it.next();
                    if (result instanceof Throwable)
                    {
                        clusterManager.getLogger().Warning((Throwable) result, "Exception during range update");
                        return 12;
                    }
                    // check for result code
                    int intResult = ((Integer)result).intValue();
                    if (intResult != 10)
                    {
                        return intResult;
                    }
                }
            }
            catch (InterruptedException e)
            {
                clusterManager.getLogger().Error(e);
                return 12;
            }
        }
        return 10;
    }

    /**
     * Uses the same protocol as updateRangeNodes, with 20 as the success code and 22 as the
     * failure code. With async set, the caller never sees a node's prune result.
     */
    protected int pruneRangeNodes(List rangeNodes, String key, SmartPacket prunePacket, boolean async)
    {
        BatchedFutureContinuation continuation = newBatchedContinuation();
        for (Iterator it = rangeNodes.iterator(); it.hasNext();)
        {
            RangeNode rangeNode = (RangeNode)it.next();
            try
            {
                nonBatchedStage.enqueue(new PruneRangeNode(rangeNode, serviceInfo, key, prunePacket.Clone()), continuation);
                continuation.incrementExpectedProceeds();
            }
            catch (PushBackException e)
            {
                clusterManager.getLogger().Error(e);
                return 22;
            }
            catch (InterruptedException e)
            {
                clusterManager.getLogger().Error(e);
                return 22;
            }
            catch (PacketException e)
            {
                clusterManager.getLogger().Error(e);
                return 22;
            }
        }
        if (!async)
        {
            try
            {
                // Results 20, 20 fall through to the final 20, while 20, 22 return 22 on the
                // second result.
                for (Iterator it = continuation.getResults().iterator(); it.hasNext();)
                {
                    Object result = it.next();
                    if (result instanceof Throwable)
                    {
                        clusterManager.getLogger().Warning((Throwable) result, "Exception during range prune");
                        return 22;
                    }
                    // check for result code
                    int intResult = ((Integer)result).intValue();
                    if (intResult != 20)
                    {
                        return intResult;
                    }
                }
            }
            catch (InterruptedException e)
            {
                clusterManager.getLogger().Error(e);
                return 22;
            }
        }
        return 20;
    }

    /**
     * Queries every given node in parallel through the non-batched stage and collapses all replies
     * into replyPacket. An enqueue or clone failure returns 3 immediately. Once collapsing
     * succeeds, the method returns 2 whatever code collapseResponses computed.
     */
    protected int queryRangeNodes(List rangeNodes, String key, SmartPacket queryPacket, SmartPacket replyPacket)
    {
        BatchedFutureContinuation continuation = newBatchedContinuation();
        for (Iterator it = rangeNodes.iterator(); it.hasNext();)
        {
            RangeNode rangeNode = (RangeNode)it.next();
            try
            {
                nonBatchedStage.enqueue(
                                new QueryRangeNode(rangeNode, serviceInfo, key, queryPacket.Clone(), clusterManager.getLogger()), continuation);
                continuation.incrementExpectedProceeds();
            }
            catch (PushBackException e)
            {
                clusterManager.getLogger().Error(e);
                return 3;
            }
            catch (InterruptedException e)
            {
                clusterManager.getLogger().Error(e);
                return 3;
            }
            catch (PacketException e)
            {
                clusterManager.getLogger().Error(e);
                return 3;
            }
        }
        try
        {
            collapseResponses(continuation.getResults(), replyPacket, false);
            return 2;
        }
        catch (PacketException e)
        {
            clusterManager.getLogger().Error(e, "Unable to assemble query responses");
            return 3;
        }
        catch (InterruptedException e)
        {
            clusterManager.getLogger().Error(e, "Unable to assemble query responses");
            return 3;
        }
    }

    // overridable factory for the continuation
    protected BatchedFutureContinuation newBatchedContinuation()
    {
        // Each fan-out creates its continuation here and waits only on the tasks it enqueued;
        // overriding this changes the continuation used by all six fan-out methods.
        return new BatchedFutureContinuation();
    }

    // batched query
    protected List queryRangeNodesBatched(Map resultMap, Map batches)
        throws GeneralException
    {
        // Sends one BatchedQueryRangeNode per range node and regroups the reply packets by the
        // request key read from string field 5. Unlike update and prune, a Throwable from one node
        // is only logged, so the other nodes' replies still count. The result holds one packet per
        // key, in HashMap order rather than the order of rangeKeys.
        BatchedFutureContinuation continuation = newBatchedContinuation();
        for (Iterator it = batches.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry)it.next();
            RangeNode rangeNode = (RangeNode)entry.getKey();
            List batch = (List) entry.getValue();
            try
            {
                batchedStage.enqueue(new BatchedQueryRangeNode(rangeNode, serviceInfo, batch), continuation);
                continuation.incrementExpectedProceeds();
            }
            catch (PushBackException e)
            {
                clusterManager.getLogger().Error(e);
                throw new ClusterException(e, "Enqueue of range query failed");
            }
            catch (InterruptedException e)
            {
                clusterManager.getLogger().Error(e);
                throw new ClusterException(e, "Enqueue of range query interruped");
            }
        }
        try
        {
            for (Iterator it = continuation.getResults().iterator(); it.hasNext();)
            {
                Object result = it.next();
                if (result instanceof Throwable)
                {
                    clusterManager.getLogger().Warning((Throwable) result, "Exception in range query");
                    continue; // no early return!!!
                }

                List validResult = (List) result;
                if (validResult != null)
                {
                    for (Iterator jt = validResult.iterator(); jt.hasNext();)
                    {
                        SmartPacket reply = (SmartPacket)jt.next();
                        try
                        {
                            String key = reply.getStringValue(5);
                            // A reply whose key was not among the requested keys still gets its
                            // own entry and appears in the returned list.
                            List resultList = (List)resultMap.get(key);
                            if (resultList == null)
                            {
                                resultList = new ArrayList(2);  // one miss, one hit is probably a good size
                                resultMap.put(key, resultList);
                            }
                            resultList.add(reply);
                        }
                        catch (PacketException e)
                        {
                            // A reply whose key cannot be read is logged and dropped; the
                            // remaining replies of the batch are still grouped.
                            clusterManager.getLogger().Error("Failed to retrieve request blob ID for reply: <" + reply + ">");
                        }
                    }
                }
            }
        }
        catch (InterruptedException e)
        {
            clusterManager.getLogger().Error(e);
            throw new ClusterException(e, "Processing of range query interruped");
        }

        // for each key collapse all the responses into one
        for (Iterator it = resultMap.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry)it.next();
            String key = (String)entry.getKey();
            List value = (List)entry.getValue();
            if (value == null)
            {
                // Replacing a value through Map.Entry during iteration is allowed for HashMap,
                // unlike adding or removing keys. A key with no replies gets a reply coded 3.
                entry.setValue(new BlcQueryReplyPacket(key, 3, null));
            }
            else if (value.size() > 1)
            {
                // compact only if there are more than 1 responses
                BlcQueryReplyPacket collapsedReply = new BlcQueryReplyPacket();
                collapsedReply.putRequestBlobID(key);
                // The collapsed code is computed by collapseResponses, so a key with one 0 reply
                // and one 2 reply ends up with 0.
                int resultCode = collapseResponses(value, collapsedReply, true);
                collapsedReply.putResultCode(resultCode);
                entry.setValue(collapsedReply);
            }
            else {
                // a single response is returned as is
                entry.setValue(value.get(0));
            }
        }

        // return the entries
        return new ArrayList(resultMap.values());
    }

    /**
     * Routes each modify request by its blob ID. A request with no owning range node gets an
     * immediate reply coded 12 and is not sent; the others are cloned into per-node batches. The
     * returned list holds those early failures, followed by whatever the batched update returns.
     */
    public List Update(List rangeKeys, List updateRequestPackets) throws GeneralException
    {
        if (!rangeManager.isRangeEnabled())
        {
            if (clusterManager.getLogger().IsVerbose())
            {
                clusterManager.getLogger().Log("ClusterRangeList Update() DISABLED, return empty list");
            }
            return ListUtils.EMPTY_LIST;
        }
        Map batches = new HashMap();
        List failureList = new ArrayList(1); // rarely more than 1 fails in this list
        Iterator it = updateRequestPackets.iterator();
        int n = updateRequestPackets.size();
        for (int i = 0; i != n; i++)
        {
            BlcModifyRequestPacket request = (BlcModifyRequestPacket)it.next();
            String blobID = request.getBlobID();
            List rangeNodes = findRangeNodes(blobID);
            if (rangeNodes.isEmpty())
            {
                failureList.add(new BlcRequestReplyPacket(blobID, 12));
            }
            else {
                for (Iterator rangeNodes_it = rangeNodes.iterator(); rangeNodes_it.hasNext();)
                {
                    RangeNode rangeNode = (RangeNode)rangeNodes_it.next();
                    List batch = (List)batches.get(rangeNode);
                    if (batch == null)
                    {
                        batch = new ArrayList();
                        batches.put(rangeNode, batch);
                    }
                    batch.add(request.Clone());
                }
            }
        }
        failureList.addAll(updateRangeNodesBatched(batches));
        return failureList;
    }

    /**
     * Works like Update(List), building prune batches and using 22 as the code for requests with
     * no owning range node.
     */
    public List Prune(List rangeKeys, List pruneRequestPackets) throws GeneralException
    {
        if (!rangeManager.isRangeEnabled())
        {
            if (clusterManager.getLogger().IsVerbose())
            {
                clusterManager.getLogger().Log("ClusterRangeList Prune() DISABLED, return empty list");
            }
            return ListUtils.EMPTY_LIST;
        }
        Map batches = new HashMap();
        List failureList = new ArrayList(1); // rarely more than 1 fails in this list
        Iterator it = pruneRequestPackets.iterator();
        int n = pruneRequestPackets.size();
        for (int i = 0; i != n; i++)
        {
            BlcModifyRequestPacket request = (BlcModifyRequestPacket)it.next();
            String blobID = request.getBlobID();
            List rangeNodes = findRangeNodes(blobID);
            if (rangeNodes.isEmpty())
            {
                failureList.add(new BlcRequestReplyPacket(blobID, 22));
            }
            else {
                for (Iterator rangeNodes_it = rangeNodes.iterator(); rangeNodes_it.hasNext();)
                {
                    RangeNode rangeNode = (RangeNode)rangeNodes_it.next();
                    List batch = (List)batches.get(rangeNode);
                    if (batch == null)
                    {
                        batch = new ArrayList();
                        batches.put(rangeNode, batch);
                    }
                    batch.add(request.Clone());
                }
            }
        }
        failureList.addAll(pruneRangeNodesBatched(batches));
        return failureList;
    }

    /**
     * helper method
     */
    public BasicClusterRange FindClusterRange(String pKey)
    {
        // not needed for advanced range list
        return null;
    }

    public ClusterRangeDomain getClusterRangeDomain()
    {
        return clusterRangeDomain;
    }


    /**
     * Returns the owners of the key's ranges that have the given status and whose owner is not
     * UNAVAILABLE, silently dropping owners with no RangeNode. The key must have at least five
     * characters that are base-32 digits (0-9 and A-V after upper-casing). A null definition gives
     * the immutable empty list.
     */
    public List findRangeNodes(RangeDefinition rangeDefinition, String key, RangeStatus rangeStatus)
    {
        if (rangeDefinition == null)
        {
            return ListUtils.EMPTY_LIST;
        }
        List rangeNodes = new ArrayList();

        // the first 5 characters of the key, read as a base-32 number
        String rangeKey = key.substring(0, 5).toUpperCase();
        // For example, "00010ABC" gives "00010", which is 1 × 32 = 32, and "A0000" gives 10 × 32^4
        // = 10485760. Only the first five characters matter, unlike findRangeNodes(String), which
        // uses the domain's normalized key.
        long longKey = Long.parseLong(rangeKey, 32);
        Ranges ranges = rangeDefinition.getRanges().findOwningRanges(longKey);
        for (Iterator i = ranges.iterator(); i.hasNext();)
        {
            Range range = (Range)i.next();
            if (range.getRangeStatus().equals(rangeStatus))
            {
                if (!(RangeOwnerStatus.UNAVAILABLE.equals(range.getRangeOwner().getRangeOwnerStatus())))
                {
                    RangeNode rangeNode = findRangeNode(range.getRangeOwner().getId());
                    if (rangeNode != null)
                    {
                        rangeNodes.add(rangeNode);
                    }
                }
            }
        }
        return rangeNodes;
    }

    /**
     * Finds every owner of the normalized key, ignoring EMPTY ranges in the current definition.
     * When none remain, the principal range node's definition is consulted, and an empty list is
     * returned if that also has no owning range. Every owner must map to a RangeNode and at least
     * two must be found, or RangeException is thrown. Both COMPLETE and INCOMPLETE owners are
     * returned.
     */
    public List findRangeNodes(String key) throws RangeException
    {
        List rangeNodes = new ArrayList();
        long longKey = clusterRangeDomain.getNormalizedKey(key);
        RangeDefinition rangeDefinition = rangeManager.getRangeDefinition();
        if (rangeDefinition == null)
        {
            return ListUtils.EMPTY_LIST;
        }

        Ranges ranges = rangeDefinition.getRanges().findOwningRanges(longKey);
        ranges.removeAll(ranges.findWithStatus(RangeStatus.EMPTY));
        if (ranges.size() == 0)
        {
            // The fallback definition is searched without removing EMPTY ranges.
            rangeDefinition = rangeManager.getPrincipalRangeNode().getRangeDefinition();
            ranges = rangeDefinition.getRanges().findOwningRanges(longKey);
            if (ranges.size() == 0)
            {
                rangeManager.getLogger().Warning("No range found for key: <" + key + ">");
                return rangeNodes;
            }
        }
        for (Iterator i = ranges.iterator(); i.hasNext();)
        {
            Range range = (Range)i.next();
            String systemID = range.getRangeOwner().getId();
            RangeNode rangeNode = findRangeNode(systemID);
            if (rangeNode == null)
            {
                // An owner that maps to no RangeNode aborts the lookup instead of being skipped,
                // unlike the status-filtered overload above.
                throw new RangeException("Couldn't map RangeOwner to RangeNode: " + systemID + ", " +
                    "# rangeNodes: " + rangeManager.getRangeNodes().size() + ", " +
                    "rangeNodes: " + rangeManager.getRangeNodes() + ", probably a symptom of TT14611, TT14694"); 
            }

            rangeNodes.add(rangeNode);
        }

        // at least 2 range nodes are required
        if (rangeNodes.size() < 2)
        {
            // A single node also throws here, so callers receive either zero nodes or at least
            // two.
            throw new RangeException("Less than 2 range nodes found: " +
                                        rangeNodes + " for key: <" + key + ">"); // dump diagnostics
        }
        return rangeNodes;
    }

    protected RangeNode findRangeNode(String systemID)
    {

        // Linear search over the range manager's nodes by ID; the first match wins, and null is
        // returned when no ID matches.
        Collection rangeNodes = rangeManager.getRangeNodes();
        for (Iterator j = rangeNodes.iterator(); j.hasNext();)
        {
            RangeNode rangeNode = (RangeNode)j.next();
            if (rangeNode.getId().equals(systemID))
            {
                return rangeNode;
            }
        }
        return null;
    }

    /**
     * helper method
     */
    public void setRanges(List pRanges)
    {
        // Stores only the reference, which fromClusterRanges reads later.
        oldClusterRanges = pRanges;
    }

    public boolean areRangesStable()
    {
        // Ranges count as stable only when they are initialized and no range in the current
        // definition is INCOMPLETE.
        if (!AreRangesInitialized())
        {
            return false;
        }

        return (rangeManager.getRangeDefinition().getRanges().countWithStatus(RangeStatus.INCOMPLETE) == 0);
    }
}
