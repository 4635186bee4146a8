/*
 * Converts a single BlcModifyRequestPacket to and from a data container holding one byte array in
 * slot 0. marshal stores the packet's internal byte form, and unmarshal creates an empty packet
 * and fills it from those bytes, so the two rely on AsInternalBytes and FromInternalBytes using
 * the same format.
 */
package com.garvonor.cluster.ranges.marshalling.messages;

import com.emc.centera.packet.PacketException;
import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;
import com.garvonor.storageserver.BlcModifyRequestPacket;

public class BlcModifyRequestPacketMarshalHandler implements MarshalHandler{


    public Object unmarshal(Class clazz, ReadableDataContainer dataContainer, MarshalController controller) throws MarshallerException {
        byte[] bytes = dataContainer.getByteArray(0);
        // The packet is created empty and then filled; the full array length is passed as the
        // number of bytes to read.
        BlcModifyRequestPacket pack = new BlcModifyRequestPacket();
        try {
            pack.FromInternalBytes(bytes, bytes.length);
            return pack;
        } catch (PacketException e) {
            throw new MarshallerException("could not read byte array", e);
        }
    }

    public void marshal(Object object, MarshalController controller, WritableDataContainer dataContainer) throws MarshallerException {
         BlcModifyRequestPacket pack = (BlcModifyRequestPacket) object;
        byte[] bytes = null;
        try {
            bytes = pack.AsInternalBytes();
        } catch (PacketException e) {
            // A serialization failure is wrapped so callers only see MarshallerException, and
            // nothing is put into the container.
            throw new MarshallerException("could not write byte array", e);
        }
        dataContainer.put(0, bytes);
    }
}
