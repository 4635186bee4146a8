/*
 * Wraps a SmartPacket as a data container that can be both read and written with integer keys.
 * Three constructors obtain the packet: one parses supplied bytes into a packet from the subclass
 * factory onCreateSmartPacket, one wraps a given packet, and one takes a fresh packet from the
 * factory. Name, type and version sit in fields whose ids the caller supplies, while every keyed
 * value goes to field dataOffset + key, so puts and gets with the same key meet at the same field.
 * asBytes and asObject call save first, so their output carries VERSION in the version field.
 * String-keyed accessors, nesting and container lookup throw UnsupportedOperationException.
 */
package com.garvonor.marshaller.datacontainers;

import com.emc.centera.packet.PacketException;
import com.emc.centera.packet.SmartPacket;
import com.emc.centera.util.ByteArray;
import com.garvonor.marshaller.DataContainerIterator;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

import java.util.List;

/**
 * SmartPacketDataContainer packs names, values, and types into a smart packet.
 *
 * The caller chooses the fields of the packet for storing the name, the type
 * and the version.
 *
 * All other entries are stored at an offset which can be set
 * for each container.
 */
public abstract class  SmartPacketDataContainer implements ReadableDataContainer, WritableDataContainer {
    public static final int VERSION = 1;

    /**
     * Holds all of this container's state; every accessor reads or writes this packet directly,
     * and subclasses may reach it too.
     */
    protected SmartPacket smartPacket;

    protected int nameID;
    protected int typeID;
    protected int versionID;
    /**
     * Added to every integer key but not to nameID, typeID or versionID; with dataOffset 10, key 3
     * is stored in field 13.
     */
    protected int dataOffset;

    // this container reads its packet from the supplied bytes
    public SmartPacketDataContainer(ByteArray bytes, int _nameID, int _typeID, int _versionID, int _dataOffset)
            throws MarshallerException {
        try {
            // The abstract factory runs inside this superclass constructor, before a subclass's
            // own field initializers have run, so an implementation must not depend on them.
            this.smartPacket = onCreateSmartPacket();
            // FromInternalBytes takes only an array and a length, so a slice that does not start
            // at 0 is first copied into a new array of exactly getLen bytes; with offset 4 and
            // length 20, a 20-byte array is parsed.
            if (bytes.getOffset() != 0) {
                byte[]byteArray = new byte[bytes.getLen()];

                bytes.CopyTo(byteArray);
                this.smartPacket.FromInternalBytes(byteArray, byteArray.length);
            } else {
                // With offset 0 the backing array is handed over without copying, limited to
                // getLen bytes.
                this.smartPacket.FromInternalBytes(bytes.getByteArray(), bytes.getLen());

            }
        } catch (PacketException e) {
            throw new MarshallerException("Invalid byte array");
        }

        // The ids are assigned only after parsing succeeds; on a PacketException the constructor
        // throws and no container exists.
        this.nameID = _nameID;
        this.typeID = _typeID;
        this.versionID = _versionID;
        this.dataOffset = _dataOffset;
    }

    // this container wraps the supplied smart packet.
    public SmartPacketDataContainer(SmartPacket _packet, int _nameID, int _typeID, int _versionID, int _dataOffset)
            throws MarshallerException {
        // The packet is kept by reference, so puts through this container change the caller's
        // packet and the caller's later changes show through the getters.
        this.smartPacket = _packet;
        this.nameID = _nameID;
        this.typeID = _typeID;
        this.versionID = _versionID;
        this.dataOffset = _dataOffset;
    }

    // this container uses a packet object. SubClasses must implement the factory method.
    public SmartPacketDataContainer(int _nameID, int _typeID, int _versionID, int _dataOffset)
            throws MarshallerException {
        try {
            // Nothing is parsed here; the container starts with whatever packet
            // onCreateSmartPacket returns.
            this.smartPacket = onCreateSmartPacket();
        } catch (PacketException e) {
            throw new MarshallerException("Creating SmartPacket Failed");
        }
        this.nameID = _nameID;
        this.typeID = _typeID;
        this.versionID = _versionID;
        this.dataOffset = _dataOffset;
    }

    // implements WritableContainer
    public void setName(String name) throws MarshallerException {
        try {
            // nameID is used without dataOffset, so ids and offset must be chosen so that
            // dataOffset + key never equals nameID, typeID or versionID, or a data put overwrites
            // the meta field.
            this.smartPacket.putStringValue(nameID, name);
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    // implements WritableContainer
    public void setType(String type) throws MarshallerException {
        try {
            this.smartPacket.putStringValue(typeID, type);
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    // implements ReadableContainer
    public String getType() throws MarshallerException {
        try {
            // The null default means a container whose type was never set reports null.
            return this.smartPacket.getStringValue(typeID, null);
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    // implements ReadableContainer
    public String getName() throws MarshallerException {
        try {
            return this.smartPacket.getStringValue(nameID, null);
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    // iterator is optional...
    public DataContainerIterator iterator() {
        // No iterator is provided; callers get null and must check for it.
        return null;
    }

    /**
     * this turns the class into an array of bytes
     */
    public ByteArray asBytes() throws MarshallerException {
        try {
            save();
            // The length comes from getSizeAsBytes, and the bytes constructor reads back exactly
            // getLen bytes, so the two round-trip through a ByteArray.
            ByteArray result = new ByteArray( smartPacket.AsInternalBytes(),
            		0, smartPacket.getSizeAsBytes());
            return result;
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    /**
     * Every serialization path calls this, so an override that adds meta fields must call
     * super.save to keep the version stamp; repeated calls just rewrite the same value.
     */
    protected void save() throws PacketException {
        this.smartPacket.putIntValue(versionID, VERSION);
    }

    // implements WritableDataContainer - Primitive Types
    public void put(int key,
                    int data)
            throws MarshallerException {
        try {
            // The primitive overloads have no null case; the reference overloads below return
            // silently on null.
            this.smartPacket.putIntValue(dataOffset + key, data);
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    public void put(int key,
                    String data)
            throws MarshallerException {
        // A null value leaves the field as it was, so putting "a" and then null for the same key
        // still reads back "a".
        if (data != null) {
            try {
                this.smartPacket.putStringValue(dataOffset + key, data);
            } catch (PacketException e) {
                throw new MarshallerException(e);
            }
        }
    }

    public void put(int key,
                    long data)
            throws MarshallerException {
        try {
            this.smartPacket.putLongValue(dataOffset + key, data);
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    public void put(int key,
                    byte[] data)
            throws MarshallerException {
        try {
            this.smartPacket.putByteArray(dataOffset + key, data);
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    public String getString(int key)
            throws MarshallerException {
        try {
            // Yields null when the field is absent.
            return this.smartPacket.getStringValue(dataOffset + key, null);
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    public void put(int key,
                    boolean data)
            throws MarshallerException {
        try {
            this.smartPacket.putBooleanValue(dataOffset + key, data);
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    public int getInt(int key, int defaultValue)
            throws MarshallerException {
        try {
            // The default is passed to the packet and returned when the field has no value.
            return this.smartPacket.getIntValue(dataOffset + key, defaultValue);
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    public boolean getBoolean(int key, boolean defaultValue)
            throws MarshallerException {
        try {
            return this.smartPacket.getBooleanValue(dataOffset + key, defaultValue);
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    public long getLong(int key, long defaultValue)
            throws MarshallerException {
        try {
            return this.smartPacket.getLongValue(dataOffset + key, defaultValue);
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    public void put(int key,
                    String[] data)
            throws MarshallerException {
        if (data != null) {
            try {
                this.smartPacket.putStringArray(dataOffset + key, data);
            } catch (PacketException e) {
                throw new MarshallerException(e);
            }
        }
    }

    public String[] getStringArray(int key)
            throws MarshallerException {
        try {
            // Checking HasField first makes an absent field read as null instead of reaching
            // getStringArray with no field; the other nullable getters below use the same check.
            if (!this.smartPacket.HasField(dataOffset + key)) {
                return null;
            }
            return this.smartPacket.getStringArray(dataOffset + key);
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    public boolean hasField(int key)
            throws MarshallerException {

        try {
            // Any PacketException is reported as false, so a read error looks the same as a
            // missing field.
            return this.smartPacket.HasField(dataOffset + key);
        } catch (PacketException e) {
            return false;
        }
    }

    public Integer getInt(int key)
            throws MarshallerException {
        try {
            if (!this.smartPacket.HasField(dataOffset + key)) {
                return null;
            }
            // The boxed getters return null for an absent field, which separates "never written"
            // from a stored value that equals some default.
            return new Integer(this.smartPacket.getIntValue(dataOffset + key));
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    public Boolean getBoolean(int key)
            throws MarshallerException {
        try {
            if (!this.smartPacket.HasField(dataOffset + key)) {
                return null;
            }
            return new Boolean(this.smartPacket.getBooleanValue(dataOffset + key));
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    public Long getLong(int key)
            throws MarshallerException {
        try {
            if (!this.smartPacket.HasField(dataOffset + key)) {
                return null;
            }
            return new Long(this.smartPacket.getLongValue(dataOffset + key));
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    public void put(int key,
                    Integer data)
            throws MarshallerException {
        // A null Integer writes nothing, matching the String overload.
        if (data != null) {
            try {
                this.smartPacket.putIntValue(dataOffset + key, data.intValue());
            } catch (PacketException e) {
                throw new MarshallerException(e);
            }
        }
    }

    public void put(int key,
                    SmartPacket[] data)
            throws MarshallerException {
        if (data != null) {
            try {
                this.smartPacket.putPacketArray(dataOffset + key, data);
            } catch (PacketException e) {
                throw new MarshallerException(e);
            }
        }
    }

    public SmartPacket[] getPacketArray(int key)
            throws MarshallerException {
        try {
            if (!this.smartPacket.HasField(dataOffset + key)) {
                return null;
            }
            // Elements are requested as SmartPacket.class.
            return this.smartPacket.getPacketArray(dataOffset + key, SmartPacket.class);
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    public void put(int key,
                    Long data)
            throws MarshallerException {
        if (data != null) {
            try {
                this.smartPacket.putLongValue(dataOffset + key, data.longValue());
            } catch (PacketException e) {
                throw new MarshallerException(e);
            }
        }
    }

    public void put(int key,
                    Boolean data)
            throws MarshallerException {
        if (data != null) {
            try {
                this.smartPacket.putBooleanValue(dataOffset + key, data.booleanValue());
            } catch (PacketException e) {
                throw new MarshallerException(e);
            }
        }
    }

    public void put(int key,
                    long[] data)
            throws MarshallerException {
        if (data != null) {
            try {
                // data.length is passed as the count, so the whole array is stored.
                this.smartPacket.putLongArray(dataOffset + key, data, data.length);
            } catch (PacketException e) {
                throw new MarshallerException(e);
            }
        }
    }

    public long[] getLongArray(int key)
            throws MarshallerException {
        try {
            if (!this.smartPacket.HasField(dataOffset + key)) {
                return null;
            }
            return this.smartPacket.getLongArray(dataOffset + key);
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    public byte[] getByteArray(int key)
            throws MarshallerException {
        try {
            if (!this.smartPacket.HasField(dataOffset + key)) {
                return null;
            }
            return this.smartPacket.getByteArray(dataOffset + key);
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    //unsupported methods
    public void put(String key, boolean data) throws MarshallerException {
        // These throw the unchecked UnsupportedOperationException, not MarshallerException, so a
        // caller catching only MarshallerException does not handle them.
        throw new UnsupportedOperationException();
    }

    public Long getLong(String key) throws MarshallerException {
        throw new UnsupportedOperationException();
    }

    public void put(String key, int Data) throws MarshallerException {
        throw new UnsupportedOperationException();
    }

    public void put(String key, String Data) throws MarshallerException {
        throw new UnsupportedOperationException();
    }

    public void put(String key, long Data) throws MarshallerException {
        throw new UnsupportedOperationException();
    }

    public void put(String key, byte[] Data) throws MarshallerException {
        throw new UnsupportedOperationException();
    }

    public int getInt(String key, int defaultValue) throws MarshallerException {
        throw new UnsupportedOperationException();
    }

    public byte[] getBytes(String key) throws MarshallerException {
        throw new UnsupportedOperationException();
    }

    public String getString(String key) throws MarshallerException {
        throw new UnsupportedOperationException();
    }

    public Boolean getBoolean(String key) throws MarshallerException {
        throw new UnsupportedOperationException();
    }

    public long getLong(String key, long defaultValue) throws MarshallerException {
        throw new UnsupportedOperationException();
    }

    public Object asObject() throws MarshallerException {
        try {
            save();
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
        // The live packet is returned after the version is stamped; later puts on this container
        // change that same object.
        return this.smartPacket;
    }

    public int getVersion() throws MarshallerException {
        try {
            // Returns -1 when no version field exists, for example in a packet built by the
            // factory and never saved.
            return this.smartPacket.getIntValue(this.versionID, -1);
        } catch (PacketException e) {
            throw new MarshallerException(e, "getVersionFailed");
        }
    }

    /**
     * Called by the bytes and no-packet constructors; the packet-wrapping constructor never calls
     * it.
     */
    protected abstract SmartPacket onCreateSmartPacket() throws PacketException;

    //unsupported methods

    public ReadableDataContainer getDataContainer(String name) throws MarshallerException {
        throw new UnsupportedOperationException();
    }

    public List getDataContainers() throws MarshallerException {
        throw new UnsupportedOperationException();
    }

    /**
     * Nesting containers is not possible here, unlike the string-named offsets used by
     * NPacketWritableDataContainer.
     */
    public void put(WritableDataContainer _dataContainer) throws MarshallerException {
        throw new UnsupportedOperationException();
    }

}
