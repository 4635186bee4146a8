/*
 * Passes both marshalling directions unchanged to a SerializingMarshalHandler, so it behaves
 * exactly like that handler.
 */
package com.garvonor.marshaller.handlers;

import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

/**
 * Marshal handler that delegates the marshalling to the SerializingMarshalHandler.
 */
public class DefaultMarshalHandler implements MarshalHandler {

    /**
     * A single delegate created in the constructor and used for every call on this instance.
     */
    private MarshalHandler handler;

    /**
    * Constructor for DefaultMarshalHandler.
    */
    public DefaultMarshalHandler() {
        super();
        // Each DefaultMarshalHandler gets its own delegate, so no state is shared between
        // instances through this field.
        handler = new SerializingMarshalHandler();
    }

    /* (non-Javadoc)
     * @see com.garvonor.marshaller.MarshalHandler#unmarshal(java.lang.Class, com.garvonor.marshaller.ReadableDataContainer, com.garvonor.marshaller.MarshalController)
     */
    public Object unmarshal(Class objClass, ReadableDataContainer dataContainer, MarshalController controller) throws MarshallerException {
        return handler.unmarshal(objClass, dataContainer, controller);
    }

    /* (non-Javadoc)
     * @see com.garvonor.marshaller.MarshalHandler#marshal(java.lang.Object, com.garvonor.marshaller.MarshalController, com.garvonor.marshaller.WritableDataContainer)
     */
    public void marshal(Object object, MarshalController controller, WritableDataContainer dataContainer) throws MarshallerException {
        handler.marshal(object, controller, dataContainer);

    }

}
