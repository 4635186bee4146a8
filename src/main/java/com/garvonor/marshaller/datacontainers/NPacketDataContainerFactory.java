/*
 * Defines the key layout shared by the packet containers and creates the containers. Keys 0 to 4
 * hold the version, name, type and the two name lists. Numeric user keys are shifted by KEY_OFFSET
 * (key 3 is stored as 8); the entry with the i-th entry name sits at NAMEDENTRIES_OFFSET + i, and
 * the i-th nested container at CONTAINERS_OFFSET + i (index 2 gives 10002). Readable containers
 * are built over the given bytes, while writable ones start empty.
 */
package com.garvonor.marshaller.datacontainers;

import com.emc.centera.util.ByteArray;
import com.garvonor.marshaller.DataContainerFactory;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

import java.nio.ByteBuffer;

public class NPacketDataContainerFactory implements DataContainerFactory {
	public static final int VERSION_ID = 0;
	public static final int NAME_ID = 1;
	public static final int TYPE_ID = 2;
	public static final int CONTAINERNAMES_ID = 3;
	public static final int ENTRYNAMES_ID = 4;
  
	public static final int KEY_OFFSET = 5;
	public static final int NAMEDENTRIES_OFFSET = 5000;
	public static final int CONTAINERS_OFFSET = 10000;
  
    public WritableDataContainer createDataContainer() throws MarshallerException {
        return new NPacketWritableDataContainer();
    }

    public ReadableDataContainer createDataContainer(ByteArray bytes) throws MarshallerException {
        // Wraps only the offset-to-offset+len window of the backing array and does not copy it.
        return createDataContainer(new ByteBuffer[] {
          ByteBuffer.wrap(bytes.getByteArray(), bytes.getOffset(), bytes.getLen())} );
    }
    
    public ReadableDataContainer createDataContainer(ByteBuffer[] bytes) throws MarshallerException {
        return new NPacketReadableDataContainer(bytes);
    }

    public ReadableDataContainer createDataContainer(Object object) throws MarshallerException {
        throw new UnsupportedOperationException();
    }
}
