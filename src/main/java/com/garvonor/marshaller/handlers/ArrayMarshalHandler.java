package com.garvonor.marshaller.handlers;

import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.List;

/** MarshalHandler that will create an array. 
 * <p/>
 * On marshalling, the data container will contain as many subdatacontainers as the array has elements. The subdatacontainers are obtained
 * from the marshalcontroller and no explicit names are given for these subcontainers. Therefore when unmarshalling these elements must
 * be kept unprocessed between the component start tag and end tag. No other elements may be interleaved.
 * <p/>
 * The Component name is a value in the container with name "Component" where the FQN of the component
 * is saved to be able to restore the element type.
 *
 */
public class ArrayMarshalHandler implements MarshalHandler {

    /* (non-Javadoc)
     * @see com.garvonor.marshaller.MarshalHandler#unmarshal(java.lang.Class, com.garvonor.marshaller.ReadableDataContainer, com.garvonor.marshaller.MarshalController)
     */
    public Object unmarshal(Class objClass, ReadableDataContainer dataContainer, MarshalController controller) throws MarshallerException {
        Object object = null;
        try {
            String component = dataContainer.getString("Component");
            
            List dataContainers = dataContainer.getDataContainers();
            // The array length is the child count, and child order is element order.
            object = Array.newInstance(componentClass(component), dataContainers.size());
            int index = 0;
            Iterator i = dataContainers.iterator();
            while (i.hasNext()) {
                ReadableDataContainer subDataContainer = (ReadableDataContainer) i.next();
                // For primitive component types, Array.set unboxes the value, so it must be a
                // wrapper that converts to the component type, such as an Integer for int[].
                Array.set(object, index++, controller.unmarshal(subDataContainer));
            }
        } catch (ClassNotFoundException e) {
            throw new MarshallerException("Exception during deserialization.", e);
        }

        return object;

    }

    /**
     * Class.forName cannot load primitive names such as "int", so they are matched here first.
     */
    private static final Class[] PRIMITIVES = {boolean.class, byte.class, char.class, short.class, int.class, long.class, float.class, double.class};

    private static Class componentClass(String name) throws ClassNotFoundException {
        for (int i = 0; i < PRIMITIVES.length; i++) {
            if (PRIMITIVES[i].getName().equals(name)) {
                return PRIMITIVES[i];
            }
        }
        // Object and nested array types resolve by name. The component of int[][] is named "[I",
        // which Class.forName accepts.
        return Class.forName(name);
    }

    /* (non-Javadoc)
     * @see com.garvonor.marshaller.MarshalHandler#marshal(java.lang.Object, com.garvonor.marshaller.MarshalController, com.garvonor.marshaller.WritableDataContainer)
     */
    public void marshal(Object object, MarshalController controller, WritableDataContainer dataContainer) throws MarshallerException {
        // The component type is stored so that an empty array can still be rebuilt with its
        // element type.
        dataContainer.put("Component", object.getClass().getComponentType().getName());

        for (int i = 0; i < Array.getLength(object); i++) {
            dataContainer.put(controller.marshal("Element", Array.get(object, i), null));
        }

    }

}
