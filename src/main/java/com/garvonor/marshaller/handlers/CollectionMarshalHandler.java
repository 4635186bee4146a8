package com.garvonor.marshaller.handlers;

import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Marshals and unmarshals a Collection. If an actual class is given in the constructor, an instance of that class will be created
 * through its no-argument constructor. If no class is given during construction, an instance of ArrayList is created.
 * <p/>
 * The data container will contain as many subdatacontainers as the collection has elements. The subdatacontainers are obtained
 * from the marshalcontroller and no explicit names are given for these subcontainers. Therefore when unmarshalling these elements must
 * be kept unprocessed between the component start tag and end tag. No other elements may be interleaved.
 */
public class CollectionMarshalHandler implements MarshalHandler {

    private Class clazz;

    public CollectionMarshalHandler() {
        super();
    }

    /**
     * The class needs an accessible no-argument constructor and must implement Collection.
     * Otherwise unmarshal throws a MarshallerException or ClassCastException.
     */
    public CollectionMarshalHandler(Class clazz) {
        this.clazz = clazz;
    }

    /* (non-Javadoc)
     * @see com.garvonor.marshaller.MarshalHandler#unmarshal(java.lang.Class, com.garvonor.marshaller.ReadableDataContainer, com.garvonor.marshaller.MarshalController)
     */
    public Object unmarshal(Class objClass, ReadableDataContainer dataContainer, MarshalController controller) throws MarshallerException {
        Collection c = null;
        if (clazz == null) {
            c = new ArrayList();
        } else {
            try {
                // An interface or abstract class gives InstantiationException, and an inaccessible
                // constructor gives IllegalAccessException. Both are wrapped.
                c = (Collection) clazz.newInstance();
            } catch (InstantiationException e) {
                throw new MarshallerException(e);
            } catch (IllegalAccessException e) {
                throw new MarshallerException(e);
            }
        }

        Iterator i = dataContainer.getDataContainers().iterator();

        while (i.hasNext()) {
            ReadableDataContainer subDataContainer = (ReadableDataContainer) i.next();
            // Elements are added in child order. A Set collapses duplicates, and a sorted
            // collection reorders by its own rules.
            c.add(controller.unmarshal(subDataContainer));
        }

        return c;

    }

    /* (non-Javadoc)
     * @see com.garvonor.marshaller.MarshalHandler#marshal(java.lang.Object, com.garvonor.marshaller.MarshalController, com.garvonor.marshaller.WritableDataContainer)
     */
    public void marshal(Object object, MarshalController controller, WritableDataContainer dataContainer) throws MarshallerException {

        Collection collection = (Collection) object;

        Iterator i = collection.iterator();
        while (i.hasNext()) {
            // Every element gets the same name "Element", so child order is the only link to
            // position. Nulls are passed to the controller like any element.
            dataContainer.put(controller.marshal("Element", i.next(), null));
        }

    }

}
