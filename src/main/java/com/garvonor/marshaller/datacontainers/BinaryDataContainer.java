package com.garvonor.marshaller.datacontainers;

import com.emc.centera.packet.SmartPacket;
import com.emc.centera.util.ByteArray;
import com.garvonor.marshaller.DataContainerIterator;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

import java.util.List;

/**
 * Holds one raw ByteArray; names and typed fields are ignored, and getters return null, 0 or
 * false.
 */
public class BinaryDataContainer implements ReadableDataContainer,
    WritableDataContainer {

    private String name;

    private String type;

    private ByteArray bytes;

    /**
     * Creates a new instance of BinaryDataContainer
     */
    public BinaryDataContainer() {
        super();
    }

    /**
     * Creates a new instance of BinaryDataContainer
     *
     * @param bytes the binary data held by this container
     */
    public BinaryDataContainer(ByteArray bytes) {
        super();
        this.bytes = bytes;
    }

    /*
     * @see com.garvonor.marshaller.WritableDataContainer#setName(java.lang.String)
     */
    public void setName(String name) {
        this.name = name;
    }

    /*
     * @see com.garvonor.marshaller.WritableDataContainer#setType(java.lang.String)
     */
    public void setType(String type) {
        this.type = type;
    }

    /*
     * @see com.garvonor.marshaller.WritableDataContainer#put(java.lang.String,
     * int)
     */
    public void put(String key, int value) {
		/* not implemented */
    }

    /*
     * @see com.garvonor.marshaller.WritableDataContainer#put(java.lang.String,
     * java.lang.String)
     */
    public void put(String key, String value) {
		/* not implemented */
    }

    /*
     * @see com.garvonor.marshaller.WritableDataContainer#put(java.lang.String,
     * long)
     */
    public void put(String key, long value) {
		/* not implemented */
    }

    /*
     * @see com.garvonor.marshaller.WritableDataContainer#put(java.lang.String,
     * byte[])
     */
    public void put(String key, byte[] value) {
        // Any key replaces the whole held data; the key itself is dropped.
        bytes = new ByteArray(value);
    }

    /*
     * @see com.garvonor.marshaller.ReadableDataContainer#getDataContainer(java.lang.String)
     */
    public ReadableDataContainer getDataContainer(String name) {
        return null;
    }

    /*
     * @see com.garvonor.marshaller.ReadableDataContainer#iterator()
     */
    public DataContainerIterator iterator() {
        return null;
    }

    /*
     * @see com.garvonor.marshaller.ReadableDataContainer#getType()
     */
    public String getType() {
        return type;
    }

    /*
     * @see com.garvonor.marshaller.ReadableDataContainer#getDataContainers()
     */
    public List getDataContainers() {
        return null;
    }

    /*
     * @see com.garvonor.marshaller.ReadableDataContainer#getBytes(java.lang.String)
     */
    public byte[] getBytes(String key) {
        // Copies out the held bytes whatever key is asked for; this throws if no bytes were ever
        // set.
        byte[] result = new byte[bytes.getLen()];
        bytes.CopyTo(result);
        return result;
    }

    /*
     * @see com.garvonor.marshaller.ReadableDataContainer#getString(java.lang.String)
     */
    public String getString(String key) {
        return null;
    }

    /*
     * @see com.garvonor.marshaller.ReadableDataContainer#getLong(java.lang.String,
     * long)
     */
    public long getLong(String key, long defaultValue) {
        return 0;
    }

    /*
     * @see com.garvonor.marshaller.ReadableDataContainer#getName()
     */
    public String getName() {
        return name;
    }

    /*
     * @see com.garvonor.marshaller.ReadableDataContainer#getInt(java.lang.String,
     * int)
     */
    public int getInt(String key, int defaultValue) {
        return 0;
    }

    /*
     * @see com.garvonor.marshaller.WritableDataContainer#put(com.garvonor.marshaller.WritableDataContainer)
     */
    public void put(WritableDataContainer dataContainer) {
		/* not implemented */
    }

    /*
     * @see com.garvonor.marshaller.WritableDataContainer#asBytes()
     */
    public ByteArray asBytes() {
        // Returns the held ByteArray itself, not a copy, and null if nothing was set.
        return bytes;
    }

    /*
     * @see com.garvonor.marshaller.WritableDataContainer#put(java.lang.String,
     * boolean)
     */
    public void put(String key, boolean value) {
		/* not implemented */
    }

    /*
     * @see com.garvonor.marshaller.WritableDataContainer#put(int, int)
     */
    public void put(int field, int value) {
		/* not implemented */
    }

    /*
     * @see com.garvonor.marshaller.WritableDataContainer#put(int,
     * java.lang.String)
     */
    public void put(int field, String value) {
		/* not implemented */
    }

    /*
     * @see com.garvonor.marshaller.WritableDataContainer#put(int, long)
     */
    public void put(int field, long value) {
		/* not implemented */
    }

    /*
     * @see com.garvonor.marshaller.WritableDataContainer#put(int, byte[])
     */
    public void put(int field, byte[] value) {
		/* not implemented */
    }

    /*
     * @see com.garvonor.marshaller.WritableDataContainer#put(int, boolean)
     */
    public void put(int field, boolean value) {
		/* not implemented */
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.garvonor.marshaller.ReadableDataContainer#getString(int)
	 */
	public String getString(int field) {
		return null;
	}

    /*
     * @see com.garvonor.marshaller.ReadableDataContainer#getInt(int, int)
     */
    public int getInt(int field, int defaultValue) {
        return 0;
    }

    /*
     * @see com.garvonor.marshaller.ReadableDataContainer#getBoolean(int, boolean)
     */
    public boolean getBoolean(int field, boolean defaultValue) {
        return false;
    }

    /*
     * @see com.garvonor.marshaller.ReadableDataContainer#getLong(int, long)
     */
    public long getLong(int field, long defaultValue) {
        return 0;
    }

    /*
     * @see com.garvonor.marshaller.WritableDataContainer#put(int,
     * java.lang.String[])
     */
    public void put(int field, String[] values) {
		/* not implemented */
    }

    /*
     * @see com.garvonor.marshaller.ReadableDataContainer#getStringArray(int)
     */
    public String[] getStringArray(int field) {
        return null;
    }

    /*
     * @see com.garvonor.marshaller.ReadableDataContainer#hasField(int)
     */
    public boolean hasField(int field) {
        return false;
    }

    /*
     * @see com.garvonor.marshaller.ReadableDataContainer#getInt(int)
     */
    public Integer getInt(int field) {
        return null;
    }

    /*
     * @see com.garvonor.marshaller.ReadableDataContainer#getBoolean(int)
     */
    public Boolean getBoolean(int field) {
        return null;
    }

    /*
     * @see com.garvonor.marshaller.ReadableDataContainer#getLong(int)
     */
    public Long getLong(int field) {
        return null;
    }

    /*
     * @see com.garvonor.marshaller.WritableDataContainer#put(int,
     * java.lang.Integer)
     */
    public void put(int field, Integer value) {
		/* not implemented */
    }

    /*
     * @see com.garvonor.marshaller.WritableDataContainer#put(int,
     * java.lang.Long)
     */
    public void put(int field, Long value) {
		/* not implemented */
    }

    /*
     * @see com.garvonor.marshaller.WritableDataContainer#put(int,
     * java.lang.Boolean)
     */
    public void put(int field, Boolean value) {
		/* not implemented */
    }


    /*
     * @see com.garvonor.marshaller.WritableDataContainer#put(int, long[])
     */
    public void put(int field, long[] values) {
		/* not implemented */
    }

    /*
     * @see com.garvonor.marshaller.ReadableDataContainer#getLongArray(int)
     */
    public long[] getLongArray(int field) {
        return null;
    }

    /*
     * @see com.garvonor.marshaller.ReadableDataContainer#getByteArray(int)
     */
    public byte[] getByteArray(int field) {
        return null;
    }

    /*
     * @see com.garvonor.marshaller.ReadableDataContainer#getBoolean(java.lang.String)
     */
    public Boolean getBoolean(String key) {
        return null;
    }

    /*
     * @see com.garvonor.marshaller.WritableDataContainer#put(int, com.emc.centera.packet.SmartPacket[])
     */
    public void put(int field, SmartPacket[] value) {
		/* not implemented */
    }

    /*
     * @see com.garvonor.marshaller.ReadableDataContainer#getPacketArray(int)
     */
    public SmartPacket[] getPacketArray(int field) {
        return null;
    }

    /* (non-Javadoc)
     * @see com.garvonor.marshaller.ReadableDataContainer#getLong(java.lang.String)
     */
    public Long getLong(String key) {
        return null;
    }

    /**
     *
     * @see com.garvonor.marshaller.ReadableDataContainer#asObject()
     */
    public Object asObject() {
        return null;
    }
}
