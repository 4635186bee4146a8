/*
 * Turns a collection into child containers named "i" plus the element's position, and rebuilds an
 * ArrayList from such children. Unmarshal reads each child's index from its name and pads with
 * nulls up to it, so gaps in the numbering come back as null entries at the same positions.
 */
package com.garvonor.marshaller.handlers;

import com.emc.centera.util.NumberParser;
import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * MarshalHandler that writes the arraylist to a datacontainer where the keys are returned as iXX where XX works as the index of the entry:
 * <br/>
 * when serializing i0...i(@CollectionClass.size())
 */
public class ArrayListMarshalHandler implements MarshalHandler {

    /* (non-Javadoc)
     * @see com.garvonor.marshaller.MarshalHandler#unmarshal(java.lang.Class, com.garvonor.marshaller.ReadableDataContainer, com.garvonor.marshaller.MarshalController)
     */
    public Object unmarshal(Class objClass, ReadableDataContainer dataContainer, MarshalController controller) throws MarshallerException {
        Object object = null;
        int index = 0;

        // The result is always an ArrayList, whatever objClass asks for.
        object = new ArrayList();
        Collection c = (Collection) object;
        Iterator i = dataContainer.getDataContainers().iterator();
        while (i.hasNext()) {
            ReadableDataContainer subDataContainer = (ReadableDataContainer) i.next();
            String name = subDataContainer.getName();
            // Parses the number after the leading "i", starting at the second character of the
            // name.
            int next = NumberParser.parseInt(name, 1, name.length() - 1, 10);
            // Pads with nulls to reach the parsed index: children i0 and i2 give index 0, add,
            // index 1; next is 2, so one null is added, then the element, giving [a, null, b]. If
            // next is not above index (a repeated or lower number), nothing is padded and the
            // element is simply appended.
            while (index < next) {
                c.add(null);
                index++;
            }
            c.add(controller.unmarshal(subDataContainer));
            index++;
        }

        return object;
    }

    /* (non-Javadoc)
     * @see com.garvonor.marshaller.MarshalHandler#marshal(java.lang.Object, com.garvonor.marshaller.MarshalController, com.garvonor.marshaller.WritableDataContainer)
     */
    public void marshal(Object object, MarshalController controller, WritableDataContainer dataContainer) throws MarshallerException {

        Collection collection = (Collection) object;

        Iterator i = collection.iterator();
        int index = 0;
        while (i.hasNext()) {
            // Names are numbered from zero in iteration order, so for a List they match its
            // positions.
            dataContainer.put(controller.marshal("i" + index, i.next(), null));
            index++;
        }

    }

}
