package com.garvonor.marshaller.handlers;

import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This {@link MarshalHandler} implementation handles the marshalling and 
 * unmarshalling of {@link Map} objects. Each entry is written as an "Element"
 * container holding a "Key" and a "Value". Unmarshalling creates a {@link HashMap};
 * if a key occurs more than once (via the {@link Object#equals(Object)} test),
 * the later value replaces the earlier one.
 *
 */
public class HashMapNodeHandler implements MarshalHandler{
    
    /**
     * Default Constructor.
     */
    public HashMapNodeHandler(){
        super();
    }
    
    public Object unmarshal(Class objClass, ReadableDataContainer dataContainer, MarshalController context) throws MarshallerException{
        HashMap                 object = new HashMap();
        Object        key = null;
        Object        value = null;
        // Sub container names are not checked; each one only has to hold "Key" and "Value"
        // children.
        Iterator                i = dataContainer.getDataContainers().iterator();
        ReadableDataContainer   sDC = null;
        while(i.hasNext()){
            sDC = (ReadableDataContainer)i.next();
            key = context.unmarshal(sDC.getDataContainer("Key"));
            value = context.unmarshal(sDC.getDataContainer("Value"));
            // The result is always a HashMap whatever objClass is, e.g. a marshalled TreeMap comes
            // back unsorted.
            object.put(key,value);
        }
        return(object);
    }
    public void marshal(Object object, MarshalController context, WritableDataContainer dataContainer) throws MarshallerException{
        WritableDataContainer           subDataContainer = null;
        Object                          key = null;
        Object                          value = null;
        Iterator                        keyIterator = ((Map)object).keySet().iterator();
        // Keys and values are paired only by position. The map's keySet() and values() must
        // therefore iterate in the same order, and the map must not change while it is being
        // marshalled.
        Iterator                        valueIterator = ((Map)object).values().iterator();
        while(keyIterator.hasNext()){
            subDataContainer = context.createDataContainer();
            subDataContainer.setName("Element");
            key = keyIterator.next();
            value = valueIterator.next();
            subDataContainer.put(context.marshal("Key", key, null));
            subDataContainer.put(context.marshal("Value", value, null));
            dataContainer.put(subDataContainer);
        }
    }
}
