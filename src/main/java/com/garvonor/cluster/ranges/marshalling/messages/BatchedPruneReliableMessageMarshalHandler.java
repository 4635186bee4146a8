/*
 * Converts a BatchedPruneReliableMessage to and from a flat data container whose values sit in
 * small integer slots. marshal writes the message id, the range keys as a string array, and the
 * list of BlcModifyRequestPacket entries split into two parallel arrays, blob ids and packets,
 * where index i of each array belongs to the same entry. unmarshal reads the same slots and zips
 * the two arrays back into new BlcModifyRequestPacket objects, so both methods must agree on slot
 * numbers and on array order.
 */
package com.garvonor.cluster.ranges.marshalling.messages;

import com.emc.centera.packet.PacketException;
import com.emc.centera.packet.SmartPacket;
import com.garvonor.cluster.range.advancedimpl.BatchedPruneReliableMessage;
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

public class BatchedPruneReliableMessageMarshalHandler implements MarshalHandler{
    /**
     * Slot numbers shared by marshal and unmarshal; changing one makes containers written with the
     * old number unreadable by this handler.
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
                // Arrays.asList wraps the array in a fixed-size list, so the rebuilt message gets
                // a range key list that cannot grow or shrink.
                rangeKeys = Arrays.asList(keys);
            }
        }
        List pruneRequestPackets = null;
        {
            String blobids[] = dataContainer.getStringArray(BLOB_IDS_ID);
            // A missing blob id slot means the message had no packet list at all, and the result
            // keeps a null list rather than an empty one.
            if (blobids != null) {
                SmartPacket packets[] = dataContainer.getPacketArray(PACKETS_ID);
                // A missing packet array is accepted only when there are zero blob ids, as when an
                // empty list was marshalled. With 3 blob ids and no packets, the container is
                // rejected.
                if (packets == null) {
                    if (blobids.length != 0) {
                        throw new MarshallerException("inconsistent datacontainer: blobids.length="+blobids.length+", but packets == null");
                    }
                    pruneRequestPackets = new ArrayList(0);
                } else {
                    pruneRequestPackets = new ArrayList(packets.length);
                    // The blob id count drives the loop, and blobids[i] is paired with packets[i].
                    for (int i = 0; i < blobids.length; i++) {
                        try {
                            BlcModifyRequestPacket modifyRequestPacket = new BlcModifyRequestPacket(blobids[i], packets[i]);
                            pruneRequestPackets.add(modifyRequestPacket);
                        } catch (PacketException e) {
                            throw new MarshallerException(e);
                        }
                    }
                }
            }
        }
        // The first constructor argument is passed as null; only the id, the range keys and the
        // rebuilt packet list come from the container.
        return new BatchedPruneReliableMessage(null, rangeKeys, pruneRequestPackets, id);
    }

    public void marshal(Object object, MarshalController controller, WritableDataContainer dataContainer) throws MarshallerException {
        BatchedPruneReliableMessage pruneReliableMessage = (BatchedPruneReliableMessage) object;
        {
            String id = pruneReliableMessage.getId();
            // A null id is not written, so unmarshal reads it back from an empty slot.
            if (id != null) dataContainer.put(ID_ID, id);
        }
        {
            List l = pruneReliableMessage.getRangeKeys();
            if (l != null) {
                String[] rangeKeys = (String[])l.toArray(new String[l.size()]);
                dataContainer.put(RANGEKEYS_ID, rangeKeys);
            }
        }
        {
            List pruneRequestPackets = pruneReliableMessage.getPruneRequestPackets();
            if (pruneRequestPackets != null) {
                Iterator iterator = pruneRequestPackets.iterator();
                // Both arrays are sized from the list up front and filled at the same index, so
                // the list's order is kept in the container.
                String[] blobids = new String[pruneRequestPackets.size()];
                SmartPacket[] packets = new SmartPacket[pruneRequestPackets.size()];
                int i = 0;
                while (iterator.hasNext()) {
                    BlcModifyRequestPacket o = (BlcModifyRequestPacket) iterator.next();
                    try {
                        blobids[i] = o.getBlobID();
                        packets[i] = o.getModifyPacket();
                        i++;
                    } catch (PacketException e) {
                        // One failing entry aborts the whole marshal with the packet error
                        // wrapped. The two packet slots are then never written, because both puts
                        // come after the loop.
                        throw new MarshallerException(e);
                    }
                }
                dataContainer.put(BLOB_IDS_ID, blobids);
                dataContainer.put(PACKETS_ID, packets);
            }
        }
    }
}
