/*
 * Writes a RangeOwners collection as one nested container per owner, named by that owner's id, and
 * reads it back by unmarshalling every child container into a new RangeOwners.
 */
package com.garvonor.cluster.ranges.marshalling;

import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.RangeOwners;
import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

import java.util.List;

public class RangeOwnersMarshalHandler implements MarshalHandler
{
    public Object unmarshal(Class clazz, 
    					  ReadableDataContainer rdc, 
    					  MarshalController mc)
    	throws MarshallerException
    {
        // construct a new RangeOwners
        RangeOwners rangeOwners = new RangeOwners();
        
        // get the rangeowners
        List containers = rdc.getDataContainers();
        
        // Child names are ignored here, so the owner id used as the container name only matters on
        // the write side; the id itself is restored from each owner's own container.
        for (int i = 0; i < containers.size(); i++)
        {
            ReadableDataContainer oInnerContainer = (ReadableDataContainer) containers.get(i);
            // The cast fails with ClassCastException if the controller yields something other than
            // a RangeOwner for a child.
            RangeOwner oRangeOwner = (RangeOwner) mc.unmarshal(oInnerContainer);
            rangeOwners.add(oRangeOwner);
        }
    	
        return rangeOwners;
    }

    public void marshal(Object o, 
    					MarshalController mc, 
    					WritableDataContainer wdc)
    	throws MarshallerException
    {
    	RangeOwners rangeOwners = (RangeOwners) o;
        
        int size = rangeOwners.size();
        
        for (int i = 0; i < size; i++)
        {
            RangeOwner rangeOwner = rangeOwners.get(i);
            // Unlike the other collection handlers, the sub-container name is taken from the
            // owner's id rather than a fixed constant.
            WritableDataContainer rangeOwnerDataContainer = mc.marshal(rangeOwner.getId(), rangeOwner, null);
            wdc.put(rangeOwnerDataContainer);
        }
    }
}
