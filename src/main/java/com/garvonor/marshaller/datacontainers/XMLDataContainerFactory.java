/*
 * Hands out XML containers: a new writer for output, and a reader that parses the supplied bytes;
 * building a container from an object is not supported and yields null.
 */
package com.garvonor.marshaller.datacontainers;

import com.emc.centera.util.ByteArray;
import com.garvonor.marshaller.DataContainerFactory;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

public class XMLDataContainerFactory implements DataContainerFactory {
    public XMLDataContainerFactory() {
        // empty constructor
    }

    public WritableDataContainer createDataContainer() {
        return new XMLWriterDataContainer();
    }

    public ReadableDataContainer createDataContainer(ByteArray bytes) throws
        MarshallerException {
        // Parsing happens at once in the reader's constructor.
        return new XMLReaderDataContainer(bytes);
    }

    public ReadableDataContainer createDataContainer(Object _object) throws
        MarshallerException {
        // creating a container from an object is not supported
        return null;
    }

}
