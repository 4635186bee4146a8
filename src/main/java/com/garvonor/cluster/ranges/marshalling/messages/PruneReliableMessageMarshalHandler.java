/*
 * Converts a PruneReliableMessage to and from a data container. The key and the asynchronous flag
 * go in numbered slots of the outer container, and the optional delete packet goes in a nested
 * container named "deletepacket" that holds its concrete class name and its internal bytes.
 * unmarshal loads that class by name, checks that it is a SmartPacket, creates it through its
 * no-argument constructor and fills it from the bytes. Any delete packet type sent this way
 * therefore needs an accessible no-argument constructor and must be reachable from this handler's
 * class loader.
 */
package com.garvonor.cluster.ranges.marshalling.messages;

import com.emc.centera.packet.PacketException;
import com.emc.centera.packet.SmartPacket;
import com.garvonor.cluster.range.advancedimpl.PruneReliableMessage;
import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

public class PruneReliableMessageMarshalHandler implements MarshalHandler{

    /**
     * Slots 0 and 1 are used in the outer container, while slots 2 and 3 are used only inside the
     * nested delete container.
     */
    private static final int KEY_ID = 0;
    private static final int ASYNCHRONOUS_ID = 1;

    private static final int DELETEPACKETCLASS_ID = 2;
    private static final int DELETEPACKET_ID = 3;
    private static final String DELETEPACKET = "deletepacket";

    public Object unmarshal(Class clazz, ReadableDataContainer dataContainer, MarshalController controller) throws MarshallerException {
        String key = dataContainer.getString(KEY_ID);
        // A missing flag reads as false.
        boolean asynch = dataContainer.getBoolean(ASYNCHRONOUS_ID, false);
        ReadableDataContainer deleteDataContainer = dataContainer.getDataContainer(DELETEPACKET);
        SmartPacket delete = null;
        if (deleteDataContainer != null) {
            String c = deleteDataContainer.getString(DELETEPACKETCLASS_ID);
            byte[] bytes = deleteDataContainer.getByteArray(DELETEPACKET_ID);
            try {
                // Passing false loads the class without running its static initializers, and the
                // lookup uses this handler's own class loader.
                Class clas = Class.forName(c, false, getClass().getClassLoader());
                if (!SmartPacket.class.isAssignableFrom(clas)) {
                    throw new MarshallerException("Unexpected delete packet class: " + c);
                }
                delete = (SmartPacket) clas.newInstance();
                delete.FromInternalBytes(bytes, bytes.length);
            } catch (Exception e) {
                throw new MarshallerException("Could not unmarshal delete packet", e);
            }

        }
        // Without a nested container, the message is built with a null delete packet.
        return new PruneReliableMessage(null, key, delete, asynch);
    }

    public void marshal(Object object, MarshalController controller, WritableDataContainer dataContainer) throws MarshallerException {
        PruneReliableMessage pruneReliableMessage = (PruneReliableMessage) object;
        String key = pruneReliableMessage.getKey();
        boolean asyn = pruneReliableMessage.isAsyncronous();
        if (key != null) dataContainer.put(KEY_ID, key);
        dataContainer.put(ASYNCHRONOUS_ID, asyn);
        SmartPacket delete = pruneReliableMessage.getDelete();
        if (delete != null) {
            WritableDataContainer deleteContainer = controller.createDataContainer();
            deleteContainer.setName(DELETEPACKET);
            // The runtime class name is stored rather than SmartPacket so that unmarshal can
            // rebuild the same subclass.
            deleteContainer.put(DELETEPACKETCLASS_ID, delete.getClass().getName());
            byte[] bytes = null;
            try {
                bytes = delete.AsInternalBytes();
            } catch (PacketException e) {
                throw new MarshallerException("Could not marshal delete packet", e);
            }
            deleteContainer.put(DELETEPACKET_ID, bytes);
            // The nested container is attached only after its bytes are written, so a
            // serialization failure leaves the outer container without a delete entry.
            dataContainer.put(deleteContainer);
        }

    }
}
