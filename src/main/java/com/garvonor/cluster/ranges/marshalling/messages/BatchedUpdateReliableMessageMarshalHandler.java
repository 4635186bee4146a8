/*
 * Converts a BatchedUpdateReliableMessage to and from a data container using four integer slots:
 * id, range keys, blob ids and packets. On write, each BlcModifyRequestPacket in the update list
 * is split into its blob id and its modify packet, stored in two parallel arrays at the same
 * index. On read, the arrays are zipped back into new BlcModifyRequestPacket objects in the same
 * order, so marshal and unmarshal must share slot numbers and index alignment.
 */
package com.garvonor.cluster.ranges.marshalling.messages;

import com.emc.centera.packet.PacketException;
import com.emc.centera.packet.SmartPacket;
import com.garvonor.cluster.range.advancedimpl.BatchedUpdateReliableMessage;
import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;
import com.garvonor.storageserver.BlcModifyRequestPacket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class BatchedUpdateReliableMessageMarshalHandler implements MarshalHandler{
    /**
     * Slot numbers used by both directions; they must stay identical between marshal and
     * unmarshal.
     */
    private static final int ID_ID = 0;

    private static final int RANGEKEYS_ID = 1;
    private static final int BLOB_IDS_ID = 2;
    private static final int PACKETS_ID = 3;

    public Object unmarshal(Class clazz, ReadableDataContainer dataContainer, MarshalController controller) throws MarshallerException {
        String id = dataContainer.getString(ID_ID);
        List rangeKeys = null;
        {
            String keys[] = dataContainer.getStringArray(RANGEKEYS_ID);
            if (keys != null) {
                // The range keys come back as a fixed-size list backed by the array read from the
                // container.
                rangeKeys = Arrays.asList(keys);
            }
        }
        List updateRequestPackets = null;
        {
            String blobids[] = dataContainer.getStringArray(BLOB_IDS_ID);
            // With no blob id slot, the update list stays null, which separates a message without
            // a list from one with an empty list.
            if (blobids != null) {
                SmartPacket packets[] = dataContainer.getPacketArray(PACKETS_ID);
                if (packets == null) {
                    // Missing packets are tolerated only for an empty batch. For example, 2 blob
                    // ids with no packet array throw, while 0 blob ids give an empty list.
                    if (blobids.length != 0) {
                        throw new MarshallerException("inconsistent datacontainer: blobids.length="+blobids.length+", but packets == null");
                    }
                    updateRequestPackets = new ArrayList(0);
                } else {
                    updateRequestPackets = new ArrayList(packets.length);
                    // The loop runs over the blob id array and takes the packet at the same index
                    // for each entry.
                    for (int i = 0; i < blobids.length; i++) {
                        try {
                            BlcModifyRequestPacket modifyRequestPacket = new BlcModifyRequestPacket(blobids[i], packets[i]);
                            updateRequestPackets.add(modifyRequestPacket);
                        } catch (PacketException e) {
                            // Packet construction errors are wrapped with the "marshallFailed"
                            // message, and no partly built message is returned.
                            throw new MarshallerException(e, "marshallFailed");
                        }
                    }
                }
            }
        }
        // The first constructor argument is null; the range keys, the update list and the id come
        // from the container.
        return new BatchedUpdateReliableMessage(null, rangeKeys, updateRequestPackets, id);
    }

    public void marshal(Object object, MarshalController controller, WritableDataContainer dataContainer) throws MarshallerException {
        BatchedUpdateReliableMessage updateReliableMessage = (BatchedUpdateReliableMessage) object;
        {
            String id = updateReliableMessage.getId();
            // The id slot is skipped when the id is null, and reading it back yields whatever the
            // container returns for an empty slot.
            if (id != null) dataContainer.put(ID_ID, id);
        }
        {
            List l = updateReliableMessage.getRangeKeys();
            if (l != null) {
                String[] rangeKeys = (String[])l.toArray(new String[l.size()]);
                dataContainer.put(RANGEKEYS_ID, rangeKeys);
            }
        }
        {
            List updateRequestPackets = updateReliableMessage.getUpdateRequestPackets();
            if (updateRequestPackets != null) {
                Iterator iterator = updateRequestPackets.iterator();
                // The arrays are sized to the list, and the shared counter i keeps each blob id
                // aligned with its packet.
                String[] blobids = new String[updateRequestPackets.size()];
                SmartPacket[] packets = new SmartPacket[updateRequestPackets.size()];
                int i = 0;
                while (iterator.hasNext()) {
                    BlcModifyRequestPacket o = (BlcModifyRequestPacket) iterator.next();
                    try {
                        blobids[i] = o.getBlobID();
                        packets[i] = o.getModifyPacket();
                        i++;
                    } catch (PacketException e) {
                        // An exception from reading an entry stops the marshal before the blob id
                        // and packet slots are written.
                        throw new MarshallerException(e, "marshallFailed");
                    }
                }
                dataContainer.put(BLOB_IDS_ID, blobids);
                dataContainer.put(PACKETS_ID, packets);
            }
        }
    }
}
