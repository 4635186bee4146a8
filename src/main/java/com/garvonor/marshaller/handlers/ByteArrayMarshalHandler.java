package com.garvonor.marshaller.handlers;

import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

/**
 * MarshalHandler that will reads and writes a byte array into a data container. The Value is saved in the container
 * under the name "Bytes".
 */
public class ByteArrayMarshalHandler implements MarshalHandler {

    /* (non-Javadoc)
     * @see com.garvonor.marshaller.MarshalHandler#unmarshal(java.lang.Class, com.garvonor.marshaller.ReadableDataContainer, com.garvonor.marshaller.MarshalController)
     */
    public Object unmarshal(Class objClass, ReadableDataContainer dataContainer, MarshalController controller) throws MarshallerException {
        // A null array writes no "Bytes" value. The result for a null original therefore depends
        // on how getBytes treats a missing key.
        return dataContainer.getBytes("Bytes");
    }

    /* (non-Javadoc)
     * @see com.garvonor.marshaller.MarshalHandler#marshal(java.lang.Object, com.garvonor.marshaller.MarshalController, com.garvonor.marshaller.WritableDataContainer)
     */
    public void marshal(Object object, MarshalController controller, WritableDataContainer dataContainer) throws MarshallerException {
        if (object != null) {
            byte[] bytes = (byte[]) object;
            // XMLWriterDataContainer stores this value as Base64 text.
            dataContainer.put("Bytes", bytes);
        }
    }

}
