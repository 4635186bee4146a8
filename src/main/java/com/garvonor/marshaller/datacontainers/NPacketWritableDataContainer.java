package com.garvonor.marshaller.datacontainers;

import com.emc.centera.packet.SmartPacket;
import com.emc.centera.util.ByteArray;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.WritableDataContainer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * NPacketWritableDataContainer mimes the behaviour of WritableDataContainer using the
 * NPacket SDK.
 *
 * Integer keys are shifted past the fields reserved for meta data.  Named entries
 * and embedded containers get their own index ranges, and their names are written
 * into the packet when it is saved.
 *
 * Embedded NPackets can be utilized by using a WritableDataContainer
 * to create a container, and then inserting that packet into the
 * root container.
 */
public class NPacketWritableDataContainer extends NPacketBasicWritableDataContainer implements WritableDataContainer {
    /**
     * Written by the base class into the version field when the packet is saved.
     */
    public static final int VERSION = 1;


    /**
     * Note that  the maximum allowed key of the field in the packet is 5000.  However we have to reserve 5 fields
     * for the meta data.  Hence MAX_KEY is 4995, and MAX_NAMED_ENTRIES is 5000.
     */
    public static final int MAX_KEY = 4995;

    public static final int MAX_NAMED_ENTRIES = 5000;

    List entryNames = new ArrayList();
    List containerNames = new ArrayList();

    public NPacketWritableDataContainer() throws MarshallerException {
        // empty constructor
    }

    /**
     * Saves first so that the name lists are in the packet before it is serialized. The same
     * applies to asBytes and asObject.
     */
    public ByteBuffer[] asByteBuffers() throws MarshallerException {
        save();
        return super.asByteBuffers();
    }

    public ByteArray asBytes() throws MarshallerException {
        save();
        return super.asBytes();
    }

    public Object asObject() throws MarshallerException {
        save();
        return super.asObject();
    }

    public void put(int key,
                    @SuppressWarnings("unused")
                    long[] value) throws MarshallerException {
        super.put(encodeEntryKey(key), value);
    }

    public void put(int key,
                    @SuppressWarnings("unused")
                    SmartPacket[] value) throws MarshallerException {
        super.put(encodeEntryKey(key), value);
    }

    public void put(int key,
                    @SuppressWarnings("unused")
                    String[] value) throws MarshallerException {
        super.put(encodeEntryKey(key), value);
    }

    public void put(int key,
                    @SuppressWarnings("unused")
                    ByteBuffer[] value) throws MarshallerException {
        super.put(encodeEntryKey(key), value);
    }

    public void put(int key,
                    @SuppressWarnings("unused")
                    int _value) throws MarshallerException {
        super.put(encodeEntryKey(key), _value);
    }

    public void put(int key,
                    @SuppressWarnings("unused")
                    long _value) throws MarshallerException {
        super.put(encodeEntryKey(key), _value);
    }

    public void put(int key,
                    @SuppressWarnings("unused")
                    String _value) throws MarshallerException {
        super.put(encodeEntryKey(key), _value);
    }

    public void put(int key,
                    @SuppressWarnings("unused")
                    ByteBuffer _value) throws MarshallerException {
        super.put(encodeEntryKey(key), _value);
    }

    public void put(int key,
                    @SuppressWarnings("unused")
                    boolean _value) throws MarshallerException {
        super.put(encodeEntryKey(key), _value);
    }

    public void put(int key,
                    @SuppressWarnings("unused")
                    byte[] value) throws MarshallerException {
        super.put(encodeEntryKey(key), value);
    }


    public void put(WritableDataContainer _dataContainer) throws MarshallerException {
        NPacketWritableDataContainer dataContainer;

        try {
            // Only containers of this class can be embedded; any other kind is rethrown as
            // MarshallerException.
            dataContainer = (NPacketWritableDataContainer) _dataContainer;
        } catch (ClassCastException e) {
            throw new MarshallerException(e);
        }

        // The child is serialized here, so later changes to it are not seen by this container.
        super.put(encodeContainerName(dataContainer.getName()), dataContainer.asByteBuffers());
    }

    public void put(String key,
                    @SuppressWarnings("unused")
                    int _value) throws MarshallerException {
        super.put(encodeEntryName(key), _value);
    }

    public void put(String key,
                    @SuppressWarnings("unused")
                    String _value) throws MarshallerException {
        super.put(encodeEntryName(key), _value);
    }

    public void put(String _key,
                    @SuppressWarnings("unused")
                    long _value) throws MarshallerException {
        super.put(encodeEntryName(_key), _value);
    }

    public void put(String key,
                    @SuppressWarnings("unused")
                    byte[] _value) throws MarshallerException {
        super.put(encodeEntryName(key), _value);
    }

    public void put(String key,
                    @SuppressWarnings("unused")
                    boolean _value) throws MarshallerException {
        super.put(encodeEntryName(key), _value);
    }

    public void put(String key,
                    @SuppressWarnings("unused")
                    String[] _value) throws MarshallerException {
        super.put(encodeEntryName(key), _value);
    }

    /**
     * Shifts a caller key past the five reserved meta data fields, so key 0 lands on field 5 and
     * key 4994 on field 4999. Keys of 4995 or more throw IndexOutOfBoundsException; negative keys
     * are not checked and would land on a meta data field.
     */
    int encodeEntryKey(int key) {
        if (MAX_KEY <= key) {
            throw new IndexOutOfBoundsException(key + " >= " + MAX_KEY);
        }

        // the data starts after 5 indexes are taken for fields that awe added by default....
        return key + NPacketDataContainerFactory.KEY_OFFSET;
    }

    int encodeEntryName(String key) {
        int existing = entryNames.indexOf(key);
        if (existing >= 0) {
            return existing + NPacketDataContainerFactory.NAMEDENTRIES_OFFSET;
        }

        // At most 5000 names, which keeps named fields in 5000..9999 and clear of the container
        // range from 10000.
        if (MAX_NAMED_ENTRIES <= entryNames.size()) {
            throw new IllegalArgumentException(
                    "too many string indexes: " + entryNames.size() + " >= " + MAX_NAMED_ENTRIES);
        }

        entryNames.add(key);

        // Named entries take fields from 5000 up in the order they are added, so the third name
        // gets field 5002. A name added again reuses its first field and appears once in the name
        // list.
        return (entryNames.size() - 1) + NPacketDataContainerFactory.NAMEDENTRIES_OFFSET;
    }

    int encodeContainerName(String key) {
        containerNames.add(key);

        // Embedded containers take fields from 10000 up in the order they are added. There is no
        // upper limit.
        return (containerNames.size() - 1) + NPacketDataContainerFactory.CONTAINERS_OFFSET;
    }

    /**
     * Writes the name lists into meta fields 4 (entries) and 3 (containers) so a reader can map
     * names back to fields. Nothing is written when a list is empty. Each call rewrites the lists
     * as they stand, so names added later are still captured by the next save.
     */
    void save() throws MarshallerException {
        if (!entryNames.isEmpty()) {
            super.put(NPacketDataContainerFactory.ENTRYNAMES_ID,
                      (String[])entryNames.toArray(new String[entryNames.size()]));
        }

        if (!containerNames.isEmpty()) {
            super.put(NPacketDataContainerFactory.CONTAINERNAMES_ID,
                      (String[])containerNames.toArray(new String[containerNames.size()]));
        }
    }
}
