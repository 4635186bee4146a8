/*
 * Writes a RangeOperations collection as a sequence of nested containers, one per operation, each
 * named RANGEOPERATION and built by the controller. It reads the collection back by unmarshalling
 * every child container in turn into a new RangeOperations.
 */
package com.garvonor.cluster.ranges.marshalling;

import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperations;
import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

import java.util.List;

public class RangeOperationsMarshalHandler implements MarshalHandler
{
    // fields
    private static final String RANGEOPERATION = "rangeoperation";

    /**
     * Every child container is treated as an operation, whatever its name, and added in the order
     * getDataContainers returns. A container with no children gives an empty collection.
     */
    public Object unmarshal(Class clazz, 
    					  ReadableDataContainer rdc, 
    					  MarshalController mc)
    	throws MarshallerException
    {
        // construct a new RangeOperations
        RangeOperations rangeOperations = new RangeOperations();
        
        // get the rangeoperations
        List containers = rdc.getDataContainers();
        
        for (int i = 0; i < containers.size(); i++)
        {
            ReadableDataContainer oInnerContainer = (ReadableDataContainer) containers.get(i);
            // The controller decides how each child is decoded; the cast fails with
            // ClassCastException if a child does not yield a RangeOperation.
            RangeOperation operation = (RangeOperation) mc.unmarshal(oInnerContainer);
            rangeOperations.add(operation);
        }
    	
        return rangeOperations;
    }

    public void marshal(Object o, 
    					MarshalController mc, 
    					WritableDataContainer wdc)
    	throws MarshallerException
    {
    	RangeOperations rangeOperations = (RangeOperations) o;
        
        int size = rangeOperations.size();
        
        // Each operation is marshalled through the controller under the same fixed name. That name
        // is not consulted when reading back, since unmarshal takes all children.
        for (int i = 0; i < size; i++)
        {
            RangeOperation operation = rangeOperations.getRangeOperation(i);
            WritableDataContainer rangeOperationDataContainer = mc.marshal(RANGEOPERATION, operation, null);
            wdc.put(rangeOperationDataContainer);
        }
    }
}
