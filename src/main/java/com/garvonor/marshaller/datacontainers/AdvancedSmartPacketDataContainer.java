package com.garvonor.marshaller.datacontainers;

import com.emc.centera.packet.PacketException;
import com.emc.centera.packet.SmartPacket;
import com.emc.centera.util.ByteArray;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Introduces optimization on the get and put methods in Base Smart Packet Data Container,
 * this is done by forcing implicit contracts.
 */
public class AdvancedSmartPacketDataContainer extends SmartPacketDataContainer {

    /**
     * Field ids below DATA_OFFSET hold the container header and the two index tables; subclass
     * data starts at DATA_OFFSET.
     */
    final static int VERSION_ID = 0;
    final static int NAME_ID = 1;
    final static int TYPE_ID = 2;

    // Contains the names of DCs in this DC
    final static int CONTAINERS_IDXS = 3;
    // Contains the string specified keys
    final static int STRINGKEYS_IDXS = 4;
    // Start of DC data in a smart packet
    final static int DATA_OFFSET = 5;
    // Start of Strings in a smart packet
    final static int STRINGKEYS_OFFSET = 5000;
    // Start of contained DCs in a smart packet
    final static int CONTAINERS_OFFSET = 10000;

    /**
     * Position i in this list is the slot CONTAINERS_OFFSET + i of the nested container with that
     * name; the two must stay in step.
     */
    private List containerIndexes;
    /**
     * Position i in this list is the slot STRINGKEYS_OFFSET + i of the value stored under that
     * key.
     */
    private List stringKeysIndexes;

    /**
     * Creates a new instance of AdvancedSmartPacketDataContainer
     *
     * @param bytes byte array containing the data
     *
     * @throws MarshallerException
     */
    public AdvancedSmartPacketDataContainer(ByteArray bytes) throws MarshallerException {
        // The index tables are read after the superclass has set up smartPacket, since
        // initIndexesFromSmartPacket reads from it.
        super(bytes, NAME_ID, TYPE_ID, VERSION_ID, DATA_OFFSET);
        initIndexesFromSmartPacket();
    }

    /**
     * Creates a new instance of AdvancedSmartPacketDataContainer
     *
     * @param smartPacket smart packet containing the data
     *
     * @throws MarshallerException
     */
    public AdvancedSmartPacketDataContainer(SmartPacket smartPacket) throws MarshallerException {
        super(smartPacket, NAME_ID, TYPE_ID, VERSION_ID, DATA_OFFSET);
        initIndexesFromSmartPacket();
    }

    /**
     * Creates a new instance of AdvancedSmartPacketDataContainer
     * with empty index tables, to be used to write data fields
     */
    public AdvancedSmartPacketDataContainer() throws MarshallerException {
        super(NAME_ID, TYPE_ID, VERSION_ID, DATA_OFFSET);
        containerIndexes = new ArrayList();
        stringKeysIndexes = new ArrayList();
    }

    /**
     * Populate the index tables with the data from a packet
     *
     * @throws MarshallerException
     */
    private void initIndexesFromSmartPacket() throws MarshallerException {
        // look for the contained DCs
        try {
            if (smartPacket.HasField(CONTAINERS_IDXS)) {
                // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList to let
                // a container read from bytes take further put calls that add to this index.
                containerIndexes = new ArrayList(Arrays.asList(smartPacket.getStringArray(CONTAINERS_IDXS)));
            } else {
                // An absent index field means no entries, which matches save deleting the field
                // when the list is empty.
                containerIndexes = new ArrayList(0);
            }
        } catch (PacketException e) {
            throw new MarshallerException("Invalid container index");
        }
        // look for the string keys
        try {
            if (smartPacket.HasField(STRINGKEYS_IDXS)) {
                stringKeysIndexes = new ArrayList(Arrays.asList(smartPacket.getStringArray(STRINGKEYS_IDXS)));
            } else {
                stringKeysIndexes = new ArrayList(0);
            }
        } catch (PacketException e) {
            throw new MarshallerException("Invalid stringkey index");
        }
    }

    /**
     * Retrieves a contained DC by name
     *
     * @param name the name of the DC we are looking for
     *
     * @return the DC described by name, null if not found
     */
    public ReadableDataContainer getDataContainer(String name) throws MarshallerException {
        // Look for the container in our index
        int i = containerIndexes.indexOf(name);
        if (i != -1) {
            try {
                // A name in the index whose slot is missing means the packet and its index
                // disagree, which is reported rather than treated as not found.
                if (!smartPacket.HasField(CONTAINERS_OFFSET + i)) {
                    throw new MarshallerException("wrong container index : " + i);
                }
                ByteArray bytes = smartPacket.getConstByteArray(CONTAINERS_OFFSET + i);

                // Nested containers are always read back as this class, whatever container type
                // was put in.
                return new AdvancedSmartPacketDataContainer(bytes);
            } catch (PacketException e) {
                throw new MarshallerException("wrong container index", e);
            }
        }

        // An unknown name returns null rather than throwing.
        return null;
    }

    /**
     * Retrieves a List of all the contained data containers
     *
     * @return a List of all the contained data containers
     */
    public List getDataContainers() throws MarshallerException {
        List result = new ArrayList();
        // just run through the internal list of contained DCs, extract them
        // one after the other and add them to the list
        try {
            // Result order follows the index order, that is, the order the containers were put.
            for (int i = 0; i < containerIndexes.size(); i++) {
                if (!smartPacket.HasField(CONTAINERS_OFFSET + i)) {
                    throw new MarshallerException("wrong container index : " + i);
                }
                ByteArray byteArray = smartPacket.getConstByteArray(CONTAINERS_OFFSET + i);

                SmartPacketDataContainer dc = new AdvancedSmartPacketDataContainer(byteArray);
                result.add(dc);
            }
            return result;
        } catch (PacketException e) {
            throw new MarshallerException("wrong container index", e);
        }
    }

    /**
     * Adds the DC to the smart Packet
     *
     * @param dataContainer the DC to add
     *
     * @exception IllegalArgumentException if the inserted DC is not of the right type
     */
    public void put(WritableDataContainer dataContainer) throws MarshallerException {
        // Only this class is accepted, since its bytes must be readable back by the constructor in
        // getDataContainer; a null argument also fails here.
        if (!(dataContainer instanceof AdvancedSmartPacketDataContainer)) {
            throw new IllegalArgumentException("expected class: <"+AdvancedSmartPacketDataContainer.class+"> but got: <"+(dataContainer!=null?dataContainer.getClass():null)+">");
        }
        ByteArray bytes = dataContainer.asBytes();
        // The slot is taken from the list size before adding, so the first container goes to field
        // 10000, the second to 10001.
        int i = containerIndexes.size();

        // Duplicate names are not rejected; indexOf then finds only the first of them.
        containerIndexes.add(dataContainer.getName());

        try {
            smartPacket.putByteArray(CONTAINERS_OFFSET + i, bytes);
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    /**
     * The index lists are written on save, so they reach the packet only when the superclass
     * saves.
     */
    protected void save() throws PacketException {
        super.save();

        // Add the container indexes
        if (containerIndexes.size() == 0) {
            // An empty list removes any stale index field so that a reread yields an empty list.
            smartPacket.DeleteValue(CONTAINERS_IDXS);
        } else {
            smartPacket.putStringArray(CONTAINERS_IDXS, (String[]) containerIndexes.toArray(new String[containerIndexes.size()]));
        }
        if (stringKeysIndexes.size() == 0) {
            smartPacket.DeleteValue(STRINGKEYS_IDXS);
        } else {
            smartPacket.putStringArray(STRINGKEYS_IDXS, (String[]) stringKeysIndexes.toArray(new String[stringKeysIndexes.size()]));
        }
    }

    /**
     * Put a integer in the Data Container
     *
     * @param key   the field to Set the value for
     * @param value the value to set in the DC
     *
     * @throws MarshallerException
     */
    public void put(int key, int value) throws MarshallerException {
        // Integer keys must stay below STRINGKEYS_OFFSET so they cannot overwrite string-keyed or
        // container slots; keys below DATA_OFFSET are not checked here.
        if (key >= STRINGKEYS_OFFSET) {
            throw new IndexOutOfBoundsException(String.valueOf(key) + " >= " + STRINGKEYS_OFFSET);
        }
        super.put(key, value);
    }

    /**
     * Put a string in the Data Container
     *
     * @param key   the field to Set the value for
     * @param value the value to set in the DC
     *
     * @throws MarshallerException
     */
    public void put(int key, String value) throws MarshallerException {
        if (key >= STRINGKEYS_OFFSET) {
            throw new IndexOutOfBoundsException(String.valueOf(key) + " >= " + STRINGKEYS_OFFSET);
        }
        super.put(key, value);
    }

    /**
     * Put a long in the Data Container
     *
     * @param key   the field to Set the value for
     * @param value the value to set in the DC
     *
     * @throws MarshallerException
     */
    public void put(int key, long value) throws MarshallerException {
        if (key >= STRINGKEYS_OFFSET) {
            throw new IndexOutOfBoundsException(String.valueOf(key) + " >= " + STRINGKEYS_OFFSET);
        }
        super.put(key, value);
    }

    /**
     * Put a array of bytes the Data Container
     *
     * @param key   the field to Set the value for
     * @param value the value to set in the DC
     *
     * @throws MarshallerException
     */
    public void put(int key, byte[] value) throws MarshallerException {
        if (key >= STRINGKEYS_OFFSET) {
            throw new IndexOutOfBoundsException(String.valueOf(key) + " >= " + STRINGKEYS_OFFSET);
        }
        super.put(key, value);
    }

    /**
     * Get a string at the position
     *
     * @param key the position
     */
    public String getString(int key) throws MarshallerException {
        return super.getString(key);
    }

    public void put(int key, boolean value) throws MarshallerException {
        if (key >= STRINGKEYS_OFFSET) {
            throw new IndexOutOfBoundsException(String.valueOf(key) + " >= " + STRINGKEYS_OFFSET);
        }
        super.put(key, value);
    }

    /**
     * Put a boolean in the Data Container
     *
     * @param key   the field to Set the value for
     * @param value the value to set in the DC
     *
     * @throws MarshallerException
     */
    public void put(String key, boolean value) throws MarshallerException {
        // Each put with a string key appends a new slot even if the key already exists; reads find
        // only the first one.
        int i = stringKeysIndexes.size();
        // At most 5000 string keys fit, since slot 5000 + 5000 would reach CONTAINERS_OFFSET.
        if (i >= STRINGKEYS_OFFSET) {
            throw new IllegalArgumentException("too many string indexes: " + i + " >= " + STRINGKEYS_OFFSET);
        }

        stringKeysIndexes.add(key);
        try {
            smartPacket.putBooleanValue(STRINGKEYS_OFFSET + i, value);
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }

    }

    /**
     * Gets the long value from the Data Container
     *
     * @param key              the field to get the value for
     *
     * @return The long value, null if the field was not set
     * @throws MarshallerException
     */

    public Long getLong(String key) throws MarshallerException {
        int i = stringKeysIndexes.indexOf(key);
        if (i != -1) {
            try {
                if (!smartPacket.HasField(STRINGKEYS_OFFSET + i)) {
                    // A key in the index without a field gives null, the same as an unknown key.
                    return null;
                }
                return new Long(smartPacket.getLongValue(STRINGKEYS_OFFSET + i));
            } catch (PacketException e) {
                throw new MarshallerException(e);
            }
        }

        return null;

    }

    /**
     * Put a integer with the given key to the Data Container
     *
     * @param key   the field to set the value for
     * @param value the value to set in the DC
     *
     * @throws MarshallerException
     */
    public void put(String key, int value) throws MarshallerException {
        int i = stringKeysIndexes.size();
        if (i >= STRINGKEYS_OFFSET) {
            throw new IllegalArgumentException("too many string indexes: " + i + " >= " + STRINGKEYS_OFFSET);
        }

        stringKeysIndexes.add(key);
        try {
            smartPacket.putIntValue(STRINGKEYS_OFFSET + i, value);
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    /**
     * Put a string with the given key to the Data Container
     *
     * @param key   the field to set the value for
     * @param value the value to set in the DC
     *
     * @throws MarshallerException
     */
    public void put(String key, String value) throws MarshallerException {
        int i = stringKeysIndexes.size();
        if (i >= STRINGKEYS_OFFSET) {
            throw new IllegalArgumentException("too many string indexes: " + i + " >= " + STRINGKEYS_OFFSET);
        }

        stringKeysIndexes.add(key);
        try {
            smartPacket.putStringValue(STRINGKEYS_OFFSET + i, value);
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    /**
     * Put a long with the given key to the Data Container
     *
     * @param key   the field to set the value for
     * @param value the value to set in the DC
     *
     * @throws MarshallerException
     */
    public void put(String key, long value) throws MarshallerException {
        int i = stringKeysIndexes.size();
        if (i >= STRINGKEYS_OFFSET) {
            throw new IllegalArgumentException("too many string indexes: " + i + " >= " + STRINGKEYS_OFFSET);
        }

        stringKeysIndexes.add(key);
        try {
            smartPacket.putLongValue(STRINGKEYS_OFFSET + i, value);
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    /**
     * Put a byte array with the given key to the Data Container
     *
     * @param key   the field to set the value for
     * @param value the value to set in the DC
     *
     * @throws MarshallerException
     */
    public void put(String key, byte[] value) throws MarshallerException {
        int i = stringKeysIndexes.size();
        if (i >= STRINGKEYS_OFFSET) {
            throw new IllegalArgumentException("too many string indexes: " + i + " >= " + STRINGKEYS_OFFSET);
        }

        stringKeysIndexes.add(key);
        try {
            smartPacket.putByteArray(STRINGKEYS_OFFSET + i, value);
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    /**
     * Gets the integer at the given key from the Data Container
     *
     * @param key          id field
     * @param defaultValue the default value if the field was not set
     *
     * @return the integer represented by the key
     * @throws MarshallerException
     */
    public int getInt(String key, int defaultValue) throws MarshallerException {
        int i = stringKeysIndexes.indexOf(key);
        if (i != -1) {
            try {
                // The packet's default-value getter covers the case of a key indexed but not
                // stored.
                return smartPacket.getIntValue(STRINGKEYS_OFFSET + i, defaultValue);
            } catch (PacketException e) {
                throw new MarshallerException(e);
            }
        }

        return defaultValue;
    }

    /**
     * Gets the byte array at the given key from the Data Container
     *
     * @param key          id field
     *
     * @return the byte array represented by the key
     * @throws MarshallerException
     */
    public byte[] getBytes(String key) throws MarshallerException {
        int i = stringKeysIndexes.indexOf(key);
        if (i != -1) {
            try {
                if (!smartPacket.HasField(STRINGKEYS_OFFSET + i)) {
                    return null;
                }
                return smartPacket.getByteArray(STRINGKEYS_OFFSET + i);
            } catch (PacketException e) {
                throw new MarshallerException(e);
            }
        }

        return null;
    }

    /**
     * Gets the string at the given key from the Data Container
     *
     * @param key          id field
     *
     * @return the string represented by the key
     * @throws MarshallerException
     */
    public String getString(String key) throws MarshallerException {
        int i = stringKeysIndexes.indexOf(key);
        if (i != -1) {
            try {
                if (!smartPacket.HasField(STRINGKEYS_OFFSET + i)) {
                    return null;
                }
                return smartPacket.getStringValue(STRINGKEYS_OFFSET + i);
            } catch (PacketException e) {
                throw new MarshallerException(e);
            }
        }

        return null;
    }

    /**
     * Gets the boolean value from the Data Container
     *
     * @param key              the field to get the value for
     *
     * @return The boolean value
     * @throws MarshallerException
     */
    public Boolean getBoolean(String key) throws MarshallerException {
        int i = stringKeysIndexes.indexOf(key);
        if (i != -1) {
            try {
                if (!smartPacket.HasField(STRINGKEYS_OFFSET + i)) {
                    return null;
                }
                return smartPacket.getBooleanValue(STRINGKEYS_OFFSET + i);
            } catch (PacketException e) {
                throw new MarshallerException(e);
            }
        }

        return null;
    }

    /**
     * Gets the long at the given key from the Data Container
     *
     * @param key          id field
     * @param defaultValue the default value if the field was not set
     *
     * @return the long represented by the key
     * @throws MarshallerException
     */
    public long getLong(String key, long defaultValue) throws MarshallerException {
        int i = stringKeysIndexes.indexOf(key);
        if (i != -1) {
            try {
                return smartPacket.getLongValue(STRINGKEYS_OFFSET + i, defaultValue);
            } catch (PacketException e) {
                throw new MarshallerException(e);
            }
        }

        return defaultValue;
    }

    /**
     * Supplies an empty packet for containers built for writing.
     */
    protected SmartPacket onCreateSmartPacket() throws PacketException {
        return new SmartPacket();
    }
}
