package com.garvonor.marshaller.handlers;

import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

/**
 * This {@link MarshalHandler} writes nothing into the {@link DataContainer}
 * when marshalling and returns null when unmarshalling.
 *
 */
public class NullHandler implements MarshalHandler {
    /**
     * Always returns null.
     */
    public Object unmarshal(Class objClass, ReadableDataContainer dataContainer, MarshalController context) throws MarshallerException{
        // The class and the container contents are ignored, so unmarshalling always yields null.
        return(null);
    }
    /**
     * Writes nothing into the {@link DataContainer}.
     */
    public void marshal(Object object, MarshalController context, WritableDataContainer dataContainer) throws MarshallerException{
    }
}
