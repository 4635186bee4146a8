/*
 * Stores a range owner as its string id at index 0 and its status id at index 1, and rebuilds an
 * owner from those two values.
 */
package com.garvonor.cluster.ranges.marshalling;

import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.RangeOwnerStatus;
import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

public class RangeOwnerMarshalHandler implements MarshalHandler
{
    
    private static final int ID_INDEX = 0;
    private static final int STATUS_INDEX = 1;

    public Object unmarshal(Class clazz,
                            ReadableDataContainer rdc,
                            MarshalController mc)
        throws MarshallerException
    {
        // get the id
        String sId = rdc.getString(ID_INDEX);
        
        // get the status
        int iStatus = rdc.getInt(STATUS_INDEX, -1);
        
        // construct a RangeOwner
        RangeOwner rangeOwner = null;
        
        // A missing status arrives as -1 and goes straight to the status lookup, unlike the
        // operation handlers, which skip the lookup for -1. An owner is always constructed, even
        // from an empty container.
        RangeOwnerStatus rangeOwnerStatus = RangeOwnerStatus.getRangeOwnerStatus(iStatus);
        rangeOwner = new RangeOwner(sId, rangeOwnerStatus);
        
        return rangeOwner;
    }

    public void marshal(Object o,
                        MarshalController mc,
                        WritableDataContainer wdc) 
        throws MarshallerException
    {
    	// The owner's status must be non-null, because its id is read without a check.
    	RangeOwner rangeOwner = (RangeOwner) o;      
        
        // store the id
        wdc.put(ID_INDEX, rangeOwner.getId());
        
        // store the status
        wdc.put(STATUS_INDEX, rangeOwner.getRangeOwnerStatus().getId());
    }
}
