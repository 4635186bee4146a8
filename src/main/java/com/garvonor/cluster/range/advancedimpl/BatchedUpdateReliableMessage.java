package com.garvonor.cluster.range.advancedimpl;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.packet.PacketException;
import com.emc.centera.packet.SmartPacket;
import com.garvonor.agent.Agent;
import com.garvonor.agent.AgentException;
import com.garvonor.cluster.ClusterException;
import com.garvonor.cluster.ClusterManager;
import com.garvonor.cluster.range.ClusterRangeList;
import com.garvonor.cluster.range.DelegatingClusterRangeList;
import com.garvonor.cluster.range.reliable.ReliableMessage;
import com.garvonor.cluster.range.reliable.ReliableMessagingException;
import com.garvonor.storageserver.BlcModifyRequestPacket;
import com.garvonor.storageserver.BlcRequestReplyPacket;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.ListUtils;

/**
 * This class serves as a vessel when transferring a bucket of updates to the remote Range nodes.
 * The RangeKeys and the BlcRequestPackets are passed as parameters and the same is returned as a 
 * response.
 */
public class BatchedUpdateReliableMessage implements ReliableMessage {
    /**
     * Left fixed at -1, so streams written and read by this class are matched on the class name
     * alone.
     */
    public static final long serialVersionUID = -1;

    private ClusterRangeList clusterRangeList;

    private List rangeKeys;

    private List updateRequestPackets;

    private List response;

    private boolean success = false;

    private String id;

    private boolean hasToBeUpdated = false;

    public BatchedUpdateReliableMessage() {
    }

    /**
     * Sets ClusterRangeList, rangeKeys and updateRequestPackets.
     * 
     * @param clusterRangeList
     *            ClusterRangeList to use for updates
     * @param rangeKeys
     *            Blob IDs
     * @param updateRequestPackets
     *            Information on what needs to be updated
     * @param id
     *            The unique message ID
     */
    public BatchedUpdateReliableMessage(ClusterRangeList clusterRangeList, List rangeKeys,
            List updateRequestPackets, String id) {
        this.clusterRangeList = clusterRangeList;
        this.rangeKeys = rangeKeys;
        this.updateRequestPackets = updateRequestPackets;
        if (id == null) {
            this.id = Integer.toString(getPriority()) + ":BATCHUPDATE:" + System.currentTimeMillis();
        }
        else {
            this.id = id;
        }
    }

    /**
     * Sets ClusterRangeList, rangeKeys and updateRequestPackets.
     * 
     * @param clusterRangeList
     *            ClusterRangeList to use for updates
     * @param rangeKeys
     *            Blob IDs
     * @param updateRequestPackets
     *            Information on what needs to be updated
     */
    public BatchedUpdateReliableMessage(ClusterRangeList clusterRangeList, List rangeKeys,
            List updateRequestPackets) {
        this(clusterRangeList, rangeKeys, updateRequestPackets, null);
    }

    public String toString() {
        return getId();
    }

    /**
     * Returns the priority of this message. Batched update has priority 2.
     * 
     * @return message priority - 2
     */
    public int getPriority() {
        return 2;
    }

    /**
     * Returns updateRequestPackets.
     * 
     * @return List of updateRequestPackets
     */
    public List getUpdateRequestPackets() {
        return updateRequestPackets;
    }

    /**
     * Returns list of rangeKeys.
     * 
     * @return List of rangeKeys
     */
    public List getRangeKeys() {
        return rangeKeys;
    }

    /**
     * @return true
     */
    public boolean isReadyForResend() {
        return true;
    }

    /**
     * @return false
     */
    public boolean isExpired() {
        return false;
    }

    public String getId() {
        return id;
    }

    /**
     * Checks whether the message has to be updated.
     * 
     * @return boolean informing if the message has to be updated
     */
    public boolean hasToBeUpdated() {
        return hasToBeUpdated;
    }

    /**
     * Checks whether the message can be removed.
     * 
     * @return boolean informing if the message can be removed
     */
    public boolean canBeRemoved() {
        return success;
    }

    /**
     * Runs Update on ClusterRangeList object.
     * 
     * @throws ReliableMessagingException
     */
    public boolean send() throws ReliableMessagingException {
        // Set before the call so getResponse returns an empty list, not a stale reply, if Update
        // throws.
        response = ListUtils.EMPTY_LIST;
        try {
            response = getClusterRangeList().Update(rangeKeys, updateRequestPackets);
            // An empty reply list means every update in the batch succeeded; a null reply counts
            // as a failure.
            success = (response != null) && (response.size() == 0);
            if (!success) {
                // Shrinks the batch to the keys named in the reply, so a resend covers only those
                // updates.
                removeSucceededUpdates(response);
            }
        } catch (GeneralException e) {
            throw new ReliableMessagingException("Unable to send ReliableMessage:" + getId(), e);
        }
        return success;
    }

    /**
     * Configures a bucket with keys and packets to be sent.
     * 
     * @param response
     *            Response packets received as a result of update.
     */
    private void removeSucceededUpdates(List response) {
        // Lets check if there is reduction in size of response if
        // so then we have to remove elements from update packets and rangekeys
        // which were success. while for last packet in case of exception
        // response size and request size remains same, hence shall be
        // taken care of

        if ((response == null) || (response.size() == rangeKeys.size())) {
            hasToBeUpdated = false;
            return;
        }
        else if (response.size() > rangeKeys.size()) {
            // It should never come here, if it comes then get it attended
            hasToBeUpdated = false;
            return;
        }
        else {
            // Keeps rangeKeys and updateRequestPackets index-aligned: each kept key is added with
            // the packet at the same index.
            List newRangeKeys = new ArrayList();
            List newUpdatePackets = new ArrayList();
            Iterator iter = response.iterator();
            while (iter.hasNext()) {
                BlcRequestReplyPacket o = (BlcRequestReplyPacket) iter.next();
                try {
                    // Reply entries whose blob ID is not among the keys are dropped; duplicate IDs
                    // add the same pair twice.
                    int index = rangeKeys.indexOf(o.getRequestBlobID());
                    if (index > -1) {
                        newRangeKeys.add(rangeKeys.get(index));
                        newUpdatePackets.add(updateRequestPackets.get(index));
                    }
                } catch (PacketException e) {
                    // nothing to do here somehow id could not be obtained.
                }
            }
            rangeKeys = newRangeKeys;
            updateRequestPackets = newUpdatePackets;
            // Tells the queue that the stored copy must be rewritten with the reduced batch.
            hasToBeUpdated = true;
            return;
        }
    }

    /**
     * Serializes list of requests and Id.
     * 
     * @param out
     *            The output data stream
     * @throws IOException
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        try {
            // serialize requestid
            out.writeUTF(id);

            // The write order here (id, keys, then a size-prefixed packet block) must match
            // readExternal exactly.
            out.writeObject(rangeKeys);
            SmartPacket container = new SmartPacket();
            container.putPacketArray(1, (BlcModifyRequestPacket[]) updateRequestPackets.toArray(new BlcModifyRequestPacket[0]));
            byte[] buf = container.AsInternalBytes();
            // Only the first getSizeAsBytes bytes of the buffer are written, and that count is
            // written first so the reader knows how many to read.
            int size = container.getSizeAsBytes();
            out.writeInt(size);
            out.write(buf, 0, size);
        } catch (PacketException e) {
            throw new IOException("Unable to serialize BatchedUpdateReliableMessage:"
                    + e.getMessage());
        }
    }

    /**
     * Deserializes list of requests and Id.
     * 
     * @param in
     *            The input data stream
     * @throws IOException
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        try {
            id = in.readUTF();

            rangeKeys = (List) in.readObject();

            byte[] buf;
            int size = in.readInt();
            buf = new byte[size];
            // readFully reads all size bytes, or throws EOFException when the stream ends first.
            in.readFully(buf);
            SmartPacket container = new SmartPacket();
            container.FromInternalBytes(buf, size);

            // The result of Arrays.asList has a fixed size, so a later add or remove on it fails
            // until removeSucceededUpdates replaces the list.
            updateRequestPackets = java.util.Arrays.asList(container.getPacketArray(1,
                    (blcModifyRequestPacketClass == null) ? (blcModifyRequestPacketClass = classForName("com.garvonor.storageserver.BlcModifyRequestPacket"))
                            : blcModifyRequestPacketClass));

        } catch (PacketException e) {
            throw new IOException("Unable to deserialize BatchedUpdateReliableMessage:"
                    + e.getMessage());
        }

    }

    static Class blcModifyRequestPacketClass;

    public Object getResponse() {
        return response;
    }

    static Class clusterManagerClass;

    /**
     * Returns a reference to ClusterRangeList.
     * 
     * @return ClusterRangeList object
     */
    protected ClusterRangeList getClusterRangeList() throws AgentException, ClusterException {

        // Resolved lazily because a deserialized message has no list. Delegating wrappers are
        // unwrapped to reach the innermost list.
        if (clusterRangeList == null) {
            ClusterManager clusterManager = (ClusterManager) Agent.getComponent(clusterManagerClass == null ? (clusterManagerClass = classForName("com.garvonor.cluster.ClusterManager"))
                    : clusterManagerClass);
            clusterRangeList = clusterManager.getClusterRangeList("StorageServer");
            while (clusterRangeList instanceof DelegatingClusterRangeList) {
                clusterRangeList = ((DelegatingClusterRangeList) clusterRangeList)
                        .getClusterRangeList();
            }
        }
        return clusterRangeList;
    }

    /**
     * Returns the value of success.
     * 
     * @return boolean representing the value of success
     */
    public boolean isSuccesful() {
        return success;
    }

    /**
     * Maps the name of a class to a {@link java.lang.Class} object.
     * 
     * @param clas
     *            Name of the class to get
     * @return {@link java.lang.Class} object representing the desired class
     */
    static Class classForName(String clas) {
        try {
            try {
                return Class.forName(clas);
            } catch (ClassNotFoundException e1) {
                // A missing class is raised as NoClassDefFoundError, with the checked exception
                // kept as its cause.
                throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e1);
            }
        } catch (Throwable $ex) {
            throw rethrow($ex);
        }
    }

    /**
     * Casts the object caught as an exception.
     * 
     * @param throwable
     *            The caught exception
     * @return Exception with its explicit type
     * @throws T
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The unchecked cast lets a checked Throwable leave without being declared; the method
        // never returns normally.
        throw (T) throwable;
    }

}
