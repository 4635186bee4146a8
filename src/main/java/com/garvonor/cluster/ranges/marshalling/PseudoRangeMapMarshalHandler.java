/*
 * Serializes a PseudoRangeMap by delegating to the generic HashMapNodeHandler. Marshal unwraps the
 * inner map through getPseudoRangeCollMap and writes it, and unmarshal reads a Map back and wraps
 * it in a new PseudoRangeMap, so the stored layout is that of a plain map.
 */
package com.garvonor.cluster.ranges.marshalling;

import com.garvonor.cluster.range.advancedimpl.PseudoRangeMap;
import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;
import com.garvonor.marshaller.handlers.HashMapNodeHandler;

import java.util.Map;

public class PseudoRangeMapMarshalHandler implements MarshalHandler {

    @Override
    public Object unmarshal(Class clazz, ReadableDataContainer dataContainer, MarshalController controller) throws MarshallerException {

        HashMapNodeHandler handler = new HashMapNodeHandler();
        // The map handler receives the incoming clazz unchanged; its result must be a Map or this
        // cast throws ClassCastException.
        Map map = (Map) handler.unmarshal(clazz, dataContainer, controller);
        
        return new PseudoRangeMap(map);
    }

    @Override
    public void marshal(Object object, MarshalController controller, WritableDataContainer dataContainer) throws MarshallerException {

        PseudoRangeMap pseudoRangeMap = (PseudoRangeMap) object;
        Map map = pseudoRangeMap.getPseudoRangeCollMap();

        HashMapNodeHandler handler = new HashMapNodeHandler();
        handler.marshal(map, controller, dataContainer);
    }
}
