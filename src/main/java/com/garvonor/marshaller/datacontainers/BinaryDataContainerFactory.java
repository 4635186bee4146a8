/*
 * Builds binary containers: one that wraps given bytes, one that is empty and writable, and, for a
 * raw object, none at all.
 */
package com.garvonor.marshaller.datacontainers;

import com.emc.centera.util.ByteArray;
import com.garvonor.marshaller.DataContainerFactory;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

/**
 * The factory for the BinaryDataContainer, which holds a ByteArray as such.
 */
public class BinaryDataContainerFactory implements DataContainerFactory {

    /*
     * @see com.garvonor.marshaller.DataContainerFactory#createDataContainer(
     * com.emc.centera.util.ByteArray)
     */
    public ReadableDataContainer createDataContainer(ByteArray bytes)
        throws MarshallerException {
        BinaryDataContainer bdc = new BinaryDataContainer(bytes);
        // The type is always java.lang.Object, whatever the bytes hold.
        bdc.setType("java.lang.Object");
        return bdc;
    }

    /*
     * @see com.garvonor.marshaller.DataContainerFactory#createDataContainer()
     */
    public WritableDataContainer createDataContainer() throws MarshallerException {
        // This container has null bytes and no type until put(String, byte[]) and setType supply
        // them.
        return new BinaryDataContainer();
    }

    /*
     * @see com.garvonor.marshaller.DataContainerFactory#createDataContainer(
     * java.lang.Object)
     */
    public ReadableDataContainer createDataContainer(Object object)
        throws MarshallerException {
        // Callers get null for any object passed in.
        return null;
    }
}
