/*
 * Converts an UpdateReliableMessage to and from a data container. The key and the asynchronous
 * flag are stored in numbered slots, and the optional update packet goes in a nested container
 * named "updatepacket" holding its concrete class name and its internal bytes. On read, the class
 * is loaded by that name, checked to be a SmartPacket, created with its no-argument constructor
 * and filled from the bytes. Packet types carried here therefore need an accessible no-argument
 * constructor and must be loadable by this handler's class loader.
 */
package com.garvonor.cluster.ranges.marshalling.messages;

import com.emc.centera.packet.PacketException;
import com.emc.centera.packet.SmartPacket;
import com.garvonor.cluster.range.advancedimpl.UpdateReliableMessage;
import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

public class UpdateReliableMessageMarshalHandler implements MarshalHandler{
    /**
     * Slots 0 and 1 belong to the outer container, and slots 2 and 3 are used only inside the
     * nested update container.
     */
    private static final int KEY_ID = 0;
    private static final int ASYNCHRONOUS_ID = 1;

    private static final int UPDATEPACKETCLASS_ID = 2;
    private static final int UPDATEPACKET_ID = 3;
    private static final String UPDATEPACKET = "updatepacket";

    public Object unmarshal(Class clazz, ReadableDataContainer dataContainer, MarshalController controller) throws MarshallerException {
        String key = dataContainer.getString(KEY_ID);
        // An absent flag reads as false.
        boolean asynch = dataContainer.getBoolean(ASYNCHRONOUS_ID, false);
        ReadableDataContainer updateDataContainer = dataContainer.getDataContainer(UPDATEPACKET);
        SmartPacket update = null;
        if (updateDataContainer != null) {
            String c = updateDataContainer.getString(UPDATEPACKETCLASS_ID);
            byte[] bytes = updateDataContainer.getByteArray(UPDATEPACKET_ID);
            try {
                // The class is loaded with initialization turned off, through the class loader
                // that loaded this handler.
                Class clas = Class.forName(c, false, getClass().getClassLoader());
                if (!SmartPacket.class.isAssignableFrom(clas)) {
                    throw new MarshallerException("Unexpected update packet class: " + c);
                }
                update = (SmartPacket) clas.newInstance();
                update.FromInternalBytes(bytes, bytes.length);
            } catch (Exception e) {
                throw new MarshallerException("Could not unmarshal update packet", e);
            }

        }
        // Without the nested container, the message is built with a null update packet.
        return new UpdateReliableMessage(null, key, update, asynch);
    }

    public void marshal(Object object, MarshalController controller, WritableDataContainer dataContainer) throws MarshallerException {
        UpdateReliableMessage updateReliableMessage = (UpdateReliableMessage) object;
        String key = updateReliableMessage.getKey();
        boolean asyn = updateReliableMessage.isAsynchronous();
        if (key != null) dataContainer.put(KEY_ID, key);
        dataContainer.put(ASYNCHRONOUS_ID, asyn);
        SmartPacket update = updateReliableMessage.getUpdate();
        if (update != null) {
            WritableDataContainer updateContainer = controller.createDataContainer();
            updateContainer.setName(UPDATEPACKET);
            // The concrete runtime class name is stored so that unmarshal can create the same
            // packet subclass.
            updateContainer.put(UPDATEPACKETCLASS_ID, update.getClass().getName());
            byte[] bytes = null;
            try {
                bytes = update.AsInternalBytes();
            } catch (PacketException e) {
                throw new MarshallerException("Could not marshal update packet", e);
            }
            updateContainer.put(UPDATEPACKET_ID, bytes);
            // The nested container is added only once its bytes are in place, so a serialization
            // failure attaches no partial update entry.
            dataContainer.put(updateContainer);
        }

    }
}
