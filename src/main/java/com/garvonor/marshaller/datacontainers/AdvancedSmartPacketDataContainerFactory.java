package com.garvonor.marshaller.datacontainers;

import com.emc.centera.packet.SmartPacket;
import com.emc.centera.util.ByteArray;
import com.garvonor.marshaller.DataContainerFactory;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

/**
 * The factory for the AdvancedSmartPacketDataContainer.
 *
 * The AdvancedSmartPacketDataContainer : introduces optimization 
 * on the get and put methods, this is done by forcing implicit
 * contracts. 
 */
public class AdvancedSmartPacketDataContainerFactory implements
    DataContainerFactory {

    /**
     * Creates a new instance of AdvancedSmartPacketDataContainer
     *
     * @param bytes Existing byte array containing data for this datacontainer
     */
    public ReadableDataContainer createDataContainer(ByteArray bytes)
        throws MarshallerException {
        // Reading from bytes; the resulting container's index lists cannot grow.
        return new AdvancedSmartPacketDataContainer(bytes);
    }

    /**
     * Creates a new instance of AdvancedSmartPacketDataContainer
     */
    public WritableDataContainer createDataContainer()
        throws MarshallerException {
        // A fresh container whose index lists can grow, for writing.
        return new AdvancedSmartPacketDataContainer();
    }

    /*
     * @see com.garvonor.marshaller.DataContainerFactory#createDataContainer(
     * java.lang.Object)
     */
    public ReadableDataContainer createDataContainer(Object object)
        throws MarshallerException {
        // The object must be a SmartPacket, otherwise a ClassCastException is thrown.
        return new AdvancedSmartPacketDataContainer((SmartPacket) object);
    }

}
