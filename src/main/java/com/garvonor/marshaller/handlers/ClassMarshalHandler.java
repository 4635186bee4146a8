/*
 * Stores a Class as its name in the container's unnamed value and resolves that name again with
 * Class.forName when reading.
 */
package com.garvonor.marshaller.handlers;

import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

import java.util.logging.Level;
import java.util.logging.Logger;

/**Marshals and unmarshals a class instance.
 * 
 */
public class ClassMarshalHandler implements MarshalHandler {

    /* (non-Javadoc)
     * @see com.garvonor.marshaller.MarshalHandler#unmarshal(java.lang.Class, com.garvonor.marshaller.ReadableDataContainer, com.garvonor.marshaller.MarshalController)
     */
    public Object unmarshal(Class objClass, ReadableDataContainer dataContainer, MarshalController controller) throws MarshallerException {
        String value = dataContainer.getString("");

        Class clazz = null;

        try {
            // Class.forName loads through this class's loader and initializes the class. An
            // unknown name is logged and null is returned rather than an exception being thrown.
            clazz = Class.forName(value);
        } catch (ClassNotFoundException e) {
            Logger.getLogger("BasicMarshaller").log(Level.SEVERE, "Unable to obtain class:" + value, e);
        }

        return clazz;
    }

    /* (non-Javadoc)
     * @see com.garvonor.marshaller.MarshalHandler#marshal(java.lang.Object, com.garvonor.marshaller.MarshalController, com.garvonor.marshaller.WritableDataContainer)
     */
    public void marshal(Object object, MarshalController controller, WritableDataContainer dataContainer) throws MarshallerException {
        // A null object writes nothing, so no unnamed value is stored.
        if (object != null) {
            Class clazz = (Class) object;
            dataContainer.put("", clazz.getName());
        }
    }
}
