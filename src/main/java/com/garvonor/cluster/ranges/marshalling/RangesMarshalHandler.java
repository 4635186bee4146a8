/*
 * Writes a Ranges collection as one nested container per range, each named "range" and built
 * through the controller. It reads the collection back by unmarshalling every child container into
 * a new Ranges.
 */
package com.garvonor.cluster.ranges.marshalling;

import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

import java.util.List;

public class RangesMarshalHandler implements MarshalHandler
{
    public Object unmarshal(Class clazz, 
    					  ReadableDataContainer rdc, 
    					  MarshalController mc)
    	throws MarshallerException
    {
        // construct a new Ranges
        Ranges ranges = new Ranges();
        
        // get the ranges
        List containers = rdc.getDataContainers();
        
        // All child containers are taken as ranges in the order returned, whatever their names; an
        // empty container gives an empty Ranges.
        for (int i = 0; i < containers.size(); i++)
        {
            ReadableDataContainer oInnerContainer = (ReadableDataContainer) containers.get(i);
            Range oRange = (Range) mc.unmarshal(oInnerContainer);
            ranges.add(oRange);
        }
    	
        return ranges;
    }

    public void marshal(Object o, 
    					MarshalController mc, 
    					WritableDataContainer wdc)
    	throws MarshallerException
    {
    	Ranges ranges = (Ranges) o;
        
        int size = ranges.size();

        for (int i = 0; i < size; i++)
        {
            Range range = ranges.get(i);
            // The literal matches the value of RANGE in RangeOperationMarshalHandler, but the two
            // are not linked, so a change to one is not reflected in the other.
            WritableDataContainer rangeDataContainer = mc.marshal("range", range, null);
            wdc.put(rangeDataContainer);
        }
    }
}
