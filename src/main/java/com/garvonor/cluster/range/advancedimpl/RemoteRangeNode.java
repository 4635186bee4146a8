/*
 * Forwards range operations to a range node on another cluster node over the network. Single and
 * batched query, update and prune calls each wrap the caller's request in a RangePacket. The
 * packet carries the system ID, cluster secret, service ID, version 2, an opcode and the local
 * range-definition timestamp, and is sent through NetworkManager.Query with the timeout and try
 * count for that kind of operation. When the remote node is offline or no reply arrives, these
 * calls return a failure value rather than throwing; the single query also throws a
 * ClusterException when the reply reports code 3. Range definitions are pushed with a one-way
 * stream and fetched with a raw write-then-read exchange, both marshalled by
 * RangeDefinitionMarshaller. Identity, equality and hashing depend only on the id string.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.net.NetworkPacket;
import com.emc.centera.packet.PacketException;
import com.emc.centera.packet.SmartPacket;
import com.emc.centera.util.ByteArray;
import com.garvonor.cluster.ClusterException;
import com.garvonor.cluster.ClusterManager;
import com.garvonor.cluster.ClusterNode;
import com.garvonor.cluster.ServiceInfo;
import com.garvonor.cluster.range.BatchedRangePacket;
import com.garvonor.cluster.range.RangeException;
import com.garvonor.cluster.range.RangeManager;
import com.garvonor.cluster.range.RangeNode;
import com.garvonor.cluster.range.RangeOperationPacket;
import com.garvonor.cluster.range.RangePacket;
import com.garvonor.cluster.range.RangeTimeoutConfiguration;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.logging.LogUtils;
import com.garvonor.marshaller.Marshaller;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.net.NetworkConnection;
import com.garvonor.net.NetworkException;
import com.garvonor.net.NetworkManager;
import com.garvonor.net.NetworkNode;
import com.garvonor.storageserver.BlcModifyRequestPacket;
import com.garvonor.storageserver.BlcRequestPacket;
import com.garvonor.storageserver.BlcRequestReplyPacket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class RemoteRangeNode implements RangeNode {
    private String id;
    protected NetworkManager networkManager;
    protected RangeManager rangeManager;
    private ClusterNode clusterNode;
    protected ClusterManager clusterManager;
    private Marshaller marshaller;
    /**
     * Taken from the cluster manager once, in the constructor; every operation reads its own
     * timeout and try count from this instance.
     */
    private RangeTimeoutConfiguration rangeTimeoutConfiguration;
    public RemoteRangeNode(String id, NetworkManager networkManager, RangeManager rangeManager, ClusterManager clusterManager, ClusterNode clusterNode) {
        this.id = id;
        this.networkManager = networkManager;
        this.rangeManager = rangeManager;
        this.clusterManager = clusterManager;
        this.clusterNode = clusterNode;
        // Each instance gets its own marshaller, which converts RangeDefinition objects to and
        // from the byte array in field 174 that onRangeDefinition writes and getRangeDefinition
        // reads.
        this.marshaller = new RangeDefinitionMarshaller();
        this.rangeTimeoutConfiguration = clusterManager.getRangeTimeoutConfiguration();
    }

    /**
     * Forwards one query with opcode 12 and returns the remote status from field 143, copying the
     * nested reply packet into the caller's reply. An offline node or a missing reply returns 3
     * without touching reply. A reply whose status is 3, or that lacks field 143 and so defaults
     * to 3, raises a ClusterException carrying the remote's field-8 message instead.
     */
    public int onQuery(ServiceInfo serviceInfo, String key, SmartPacket request, SmartPacket reply) throws com.emc.centera.exception.GeneralException {
        if (clusterNode.IsOffline()) {
            return 3;
        }

        RangePacket vPacket = new RangePacket();
        vPacket.putSystemID(clusterNode.getSystemID());
        vPacket.putStringValue(112, clusterManager.getClusterSecret());
        vPacket.putStringValue(115, serviceInfo.getServiceID());
        vPacket.putVersion(2);
        vPacket.putIntValue(RangePacket.OPCODE, 12);
        vPacket.putLongValue(150, rangeManager.getRangeDefinition().getTimestamp());
        // Field 154 is set to false here; no other operation in this class sets it.
        vPacket.putBooleanValue(154, false);
        vPacket.putStringValue(142, key);
        vPacket.putPacketValue(118, request);

        SmartPacket response = networkManager.Query(clusterNode.getNetworkNode(), vPacket,
                rangeTimeoutConfiguration.getQueryRangeTimeout(),
                rangeTimeoutConfiguration.getQueryRangeTries(),
                false
        );

        int vRetCode = 3;

        if (response != null) {
            vRetCode = response.getIntValue(143, 3);

            if (vRetCode == 3) {
                String message = null;
                if (response != null)
                message = response.getStringValue(8, null);
                throw new ClusterException("RemoteFailure",
                        LogUtils.Args(clusterNode.getSystemID(), message));
            } else {
                SmartPacket vReply = response.getPacketValue(118);
                // The result reaches the caller only by overwriting the contents of its reply
                // packet with the internal bytes of the nested packet from field 118.
                reply.FromInternalBytes(vReply.AsInternalBytes(), vReply.getSizeAsBytes());
                return vRetCode;
            }
        } else {
            return vRetCode;
        }
    }

    /**
     * Sends one prune with opcode 11 and returns the remote status from field 143. 22 is returned
     * both for an offline node and for a missing reply, so the caller cannot tell these apart from
     * a remote that answered 22.
     */
    public int onPrune(ServiceInfo serviceInfo, String key, SmartPacket request) throws PacketException, NetworkException {
        if (clusterNode.IsOffline()) {
            return 22;
        }

        RangePacket vPacket = new RangePacket();
        vPacket.putSystemID(clusterNode.getSystemID());
        vPacket.putStringValue(112, clusterManager.getClusterSecret());
        vPacket.putStringValue(115, serviceInfo.getServiceID());
        vPacket.putVersion(2);
        vPacket.putIntValue(RangePacket.OPCODE, 11);

        vPacket.putLongValue(150, rangeManager.getRangeDefinition().getTimestamp());
        vPacket.putStringValue(142, key);
        vPacket.putPacketValue(118, request);

        SmartPacket response = networkManager.Query(clusterNode.getNetworkNode(), vPacket,
                rangeTimeoutConfiguration.getPruneRangeTimeout(),
                rangeTimeoutConfiguration.getPruneRangeTries(),
                false
        );

        if (response == null) {
            return 22;
        }
        
        return response.getIntValue(143);
    }

    /**
     * Same shape as the single onPrune, but with opcode 10, the update timeout and tries, and 12
     * as the value for an offline node or a missing reply.
     */
    public int onUpdate(ServiceInfo serviceInfo, String key, SmartPacket request) throws PacketException, NetworkException, GeneralException {
        if (clusterNode.IsOffline()) {
            return 12;
        }

        RangePacket packet = new RangePacket();
        packet.putSystemID(clusterNode.getSystemID());
        packet.putStringValue(112, clusterManager.getClusterSecret());
        packet.putStringValue(115, serviceInfo.getServiceID());
        packet.putVersion(2);
        packet.putIntValue(RangePacket.OPCODE, 10);
        packet.putLongValue(150, rangeManager.getRangeDefinition().getTimestamp());
        packet.putStringValue(142, key);
        packet.putPacketValue(118, request);

        SmartPacket response = networkManager.Query(clusterNode.getNetworkNode(), packet,
                rangeTimeoutConfiguration.getUpdateRangeTimeout(),
                rangeTimeoutConfiguration.getUpdateRangeTries(),
                false
        );

        if (response == null) {
            return 12;
        }

        return response.getIntValue(143);
    }

    /**
     * Pushes a range definition to the remote node one way, without reading an answer, after
     * logging a warning that names the definition on every call. Packet and marshalling errors are
     * logged as errors, and an unreachable node is logged only at debug level; nothing is rethrown
     * to the caller.
     */
    public void onRangeDefinition(RangeDefinition rangeDefinition) {
        rangeManager.getLogger().Warning(
                new RangeException(
                "Suboptimal distribution of range definition: <"
                + rangeDefinition
                + "> from current stack"
                )
        );

        try {
            RangePacket packet = new RangeOperationPacket();
            packet.putSystemID(clusterNode.getSystemID());
            packet.putStringValue(112, clusterManager.getClusterSecret());
            // The service ID is this fixed string because the method receives no ServiceInfo to
            // take it from.
            packet.putStringValue(115, "RangesClusterService");
            packet.putVersion(2);
            packet.putIntValue(RangePacket.OPCODE, 23);
            packet.putVersion(2);
            // The definition goes into field 174, the same field getRangeDefinition reads back
            // from the remote reply.
            packet.putByteArray(174, marshaller.marshal(rangeDefinition));
            stream(packet, clusterNode.getNetworkNode());
        } catch (PacketException pe) {
            rangeManager.getLogger().Error(pe);
        } catch (MarshallerException me) {
            rangeManager.getLogger().Error(me);
        } catch (NetworkException ne) {
            rangeManager.getLogger().Debug(
                    ne,
                    "Could not distribute range definition: <"
                    + rangeDefinition
                    + "> to node: <"
                    + this
                    + ">, node not reachable"
            );
        }
    }

    /**
     * Opens a fresh connection for a single packet, with 10000L as the last Connect argument where
     * getRangeDefinition passes 0L. A false result from Write becomes a NetworkException. The
     * finally block closes the connection whether the write succeeds, fails or throws, so no
     * connection outlives the call.
     */
    protected void stream(NetworkPacket packet, NetworkNode networkNode) throws NetworkException {
        NetworkConnection connection = null;
        try {
            connection = networkManager.Connect(
                    0,
                    68,
                    networkNode.getAddress(),
                    networkNode.getPort(),
                    10000L
            );

            if (!connection.Write(packet)) {
                throw new NetworkException("Could not write to connection: <" + connection + ">");
            }
        } finally {
            if (connection != null) {
                connection.Close();
            }
        }
    }

    public String getId() {
        return id;
    }

    /**
     * Always false, because every operation on this node goes over the network.
     */
    public boolean isLocal() {
        return false;
    }

    public RangeOwner getRangeOwner() {
        // A new RangeOwner is built from the id on every call.
        return new RangeOwner(id);
    }

    public ClusterNode getClusterNode() {
        return clusterNode;
    }

    /**
     * Fetches the remote node's range definition with opcode 25 over a dedicated connection: it
     * writes the request, then reads the reply into out. It returns null whenever the definition
     * cannot be obtained, logging packet and marshalling failures as errors and network failures
     * at debug level.
     */
    public RangeDefinition getRangeDefinition() {
        RangeDefinition rangeDefinition = null;
        try {
            RangePacket in = new RangeOperationPacket();
            in.putSystemID(clusterNode.getSystemID());
            in.putStringValue(112, clusterManager.getClusterSecret());
            in.putIntValue(RangePacket.OPCODE, 25);
            in.putVersion(2);

            RangePacket out = new RangeOperationPacket();

            NetworkConnection connection = null;
            try {

                NetworkNode networkNode = clusterNode.getNetworkNode();
                connection = networkManager.Connect(
                        0,
                        68,
                        networkNode.getAddress(),
                        networkNode.getPort(),
                        0L
                );

                if (!connection.Write(in)) {
                    throw new NetworkException("Could not write to connection: <" + connection + ">");
                }

                if (!connection.Read(out)) {
                    throw new NetworkException("Could not read from connection: <" + connection + ">");
                }
            } finally {
                // The connection is closed before the reply is examined, because out already holds
                // everything that was read.
                if (connection != null) {
                    connection.Close();
                }
            }

            // Only status 26 yields a definition. A reply without field 143 defaults to 27 and,
            // like any other status, leaves the result null.
            int status = out.getIntValue(143, 27);
            if (status == 26) {
                ByteArray rangeDefinitionXml = out.getConstByteArray(174);
                rangeDefinition = (RangeDefinition) marshaller.unmarshal(rangeDefinitionXml);
            }
        } catch (PacketException pe) {
            rangeManager.getLogger().Error(pe);
        } catch (MarshallerException me) {
            rangeManager.getLogger().Error(me);
        } catch (NetworkException ne) {
            rangeManager.getLogger().Debug(ne);
        }

        return rangeDefinition;
    }

    /**
     * Sends every request in batch as one array in field 178 with opcode 26 and returns one
     * BlcRequestReplyPacket per request. Every element must be a BlcModifyRequestPacket, or
     * toArray throws ArrayStoreException.
     */
    public List onUpdate(ServiceInfo serviceInfo, List batch) throws com.emc.centera.exception.GeneralException {
        if (clusterNode.IsOffline()) {
            return createResult(null, batch, 12);
        }

        RangePacket packet = new BatchedRangePacket();
        packet.putSystemID(clusterNode.getSystemID());
        packet.putStringValue(112, clusterManager.getClusterSecret());
        packet.putStringValue(115, serviceInfo.getServiceID());
        packet.putVersion(2);
        packet.putIntValue(RangePacket.OPCODE, 26);
        packet.putLongValue(150, rangeManager.getRangeDefinition().getTimestamp());
        packet.putPacketArray(178,
                (BlcModifyRequestPacket[]) batch.toArray(new BlcModifyRequestPacket[batch.size()]));

        // The wait grows with the batch size: with an update timeout of 5000 and an entry ack
        // timeout of 100, a 20-entry batch gets 5000 + 20 * 100 = 7000.
        long timeout = calculateQueryTimeout(batch.size(),
                rangeTimeoutConfiguration.getUpdateRangeTimeout(),
                rangeTimeoutConfiguration.getUpdateBatchEntryAckTimeout());

        SmartPacket response = networkManager.Query(clusterNode.getNetworkNode(), packet,
                timeout,
                rangeTimeoutConfiguration.getUpdateRangeTries(),
                false
        );

        // A reply carrying field 143 is returned as received; otherwise every request is given
        // failure code 12.
        return createResult(response, batch, 12);
    }

    /**
     * Builds the result list for a batched update or prune. With no reply, or a reply without
     * field 143, it creates one BlcRequestReplyPacket per request, in request order, holding that
     * request's blob ID and failureCode; an empty batch gives an empty list. If building a packet
     * throws, the error is logged and the list built so far is returned. With a usable reply, the
     * field-143 array is wrapped by Arrays.asList, which is fixed-size, so callers cannot add or
     * remove entries.
     */
    protected List createResult(SmartPacket response, List requests, int failureCode) throws PacketException {
        List result;
        if ((response == null) || (!response.HasField(143))) {
            // No usable reply: every request gets the failure code
            result = new ArrayList();
            
            try {
                Iterator i = requests.iterator();
                while (i.hasNext()) {
                    BlcModifyRequestPacket request = (BlcModifyRequestPacket) i.next();
                    result.add(new BlcRequestReplyPacket(
                            request.getBlobID(),
                            failureCode
                    ));
                }
            } catch (PacketException pe) {
                rangeManager.getLogger().Error(pe, "Could not create packet");            
            }
            
        } else {
            result = Arrays.asList(
                    response.getPacketArray(
                    143,
                    BlcRequestReplyPacket.class
                    )
            );
        }
        return result;
    }

    /**
     * Mirrors the batched onUpdate, with opcode 27, the prune timeout, tries and entry ack
     * timeout, and 22 as the failure code.
     */
    public List onPrune(ServiceInfo serviceInfo, List batch) throws com.emc.centera.exception.GeneralException {
        if (clusterNode.IsOffline()) {
            return createResult(null, batch, 22);
        }

        RangePacket vPacket = new BatchedRangePacket();
        vPacket.putSystemID(clusterNode.getSystemID());
        vPacket.putStringValue(112, clusterManager.getClusterSecret());
        vPacket.putStringValue(115, serviceInfo.getServiceID());
        vPacket.putVersion(2);
        vPacket.putIntValue(RangePacket.OPCODE, 27);
        vPacket.putLongValue(150, rangeManager.getRangeDefinition().getTimestamp());
        vPacket.putPacketArray(178,
                (BlcModifyRequestPacket[]) batch.toArray(new BlcModifyRequestPacket[batch.size()]));

        long timeout = calculateQueryTimeout(batch.size(),
                rangeTimeoutConfiguration.getPruneRangeTimeout(),
                rangeTimeoutConfiguration.getPruneBatchEntryAckTimeout());

        SmartPacket response = networkManager.Query(clusterNode.getNetworkNode(), vPacket,
                timeout,
                rangeTimeoutConfiguration.getPruneRangeTries(),
                false
        );

        return createResult(response, batch, 22);
    }

    /**
     * Unlike batched update and prune, an offline node, a missing reply or a reply without field
     * 143 yields null rather than a per-request failure list, so callers must check for null.
     * Elements of batch must be BlcRequestPacket instances. The result is a fixed-size list of the
     * generic SmartPackets in field 143.
     */
    public List onQuery(ServiceInfo serviceInfo, List batch) throws com.emc.centera.exception.GeneralException {
        if (clusterNode.IsOffline()) {
            return null;
        }

        RangePacket vPacket = new BatchedRangePacket();
        vPacket.putSystemID(clusterNode.getSystemID());
        vPacket.putStringValue(112, clusterManager.getClusterSecret());
        vPacket.putStringValue(115, serviceInfo.getServiceID());
        vPacket.putVersion(2);
        vPacket.putIntValue(RangePacket.OPCODE, 28);
        vPacket.putLongValue(150, rangeManager.getRangeDefinition().getTimestamp());
        vPacket.putPacketArray(178,
                (BlcRequestPacket[]) batch.toArray(new BlcRequestPacket[batch.size()]));

        long timeout = calculateQueryTimeout(batch.size(),
                rangeTimeoutConfiguration.getQueryRangeTimeout(),
                rangeTimeoutConfiguration.getQueryBatchEntryAckTimeout());

        SmartPacket response = networkManager.Query(clusterNode.getNetworkNode(), vPacket,
                timeout,
                rangeTimeoutConfiguration.getQueryRangeTries(),
                true
        );

        if ((response == null) || (!response.HasField(143))) {
            return null;
        }

        SmartPacket[] result = response.getPacketArray(143,
                SmartPacket.class
                );
        return Arrays.asList(result);
    }

    public int hashCode() {
        return id.hashCode();
    }

    /**
     * Only another RemoteRangeNode with an equal id is equal, regardless of its managers or
     * cluster node, which keeps equals consistent with hashCode for use as map keys or set
     * members. A null id makes both methods throw NullPointerException.
     */
    public boolean equals(Object object) {
        if (object instanceof RemoteRangeNode) {
            RemoteRangeNode that = (RemoteRangeNode) object;
            return getId().equals(that.getId());
        }

        return false;
    }

    public String toString() {
        return "RemoteRangeNode:" + id;
    }

    /**
     * Adds a per-entry allowance to a base timeout: 3000 + 10 * 200 = 5000. The int count is
     * widened to long before the multiplication, so the product is computed in long arithmetic.
     */
    protected long calculateQueryTimeout(int entryCount, long timeoutPerBatch, long timeoutPerQuery) {
        return timeoutPerBatch + (entryCount * timeoutPerQuery);
    }
}
