/*
 * Stores a range operation status as its single integer id under key 0 and rebuilds the status by
 * looking that id up.
 */
package com.garvonor.cluster.ranges.marshalling;

import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;
import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

public class RangeOperationStatusMarshalHandler implements MarshalHandler
{
    private static final int OPERATIONSTATUS_ID = 0;

    public Object unmarshal(Class clazz, 
    					  ReadableDataContainer rdc, 
    					  MarshalController mc)
    	throws MarshallerException
    {
        // get the rangeoperation status id
        int rangeOperationId = rdc.getInt(OPERATIONSTATUS_ID, -1);
    	
        // -1 is the default for a missing id, so a container without one unmarshals to null
        // instead of going through the lookup.
        if(rangeOperationId != -1)
        {
        	return RangeOperationStatus.getRangeOperationStatus(rangeOperationId);
        }
        else
        {
        	return null;
        }
    }

    public void marshal(Object o, 
    					MarshalController mc, 
    					WritableDataContainer wdc)
    	throws MarshallerException
    {
    	// o must be a non-null RangeOperationStatus; its id is the only state written.
    	RangeOperationStatus rangeOperationStatus = (RangeOperationStatus) o;

    	int id = rangeOperationStatus.getId();
    	
        // store the rangeoperation status id
        wdc.put(OPERATIONSTATUS_ID, id);
    }
}
