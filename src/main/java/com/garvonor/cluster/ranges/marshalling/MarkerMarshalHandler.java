/*
 * Writes a Marker as four values in fixed numbered slots (run id, pseudo range key, operation
 * timestamp and progress contribution) and reads them back in the same order to construct a new
 * Marker.
 */
package com.garvonor.cluster.ranges.marshalling;

import com.garvonor.cluster.range.advancedimpl.Marker;
import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

public class MarkerMarshalHandler implements MarshalHandler {

   private static final int RUN_ID = 0;
   private static final int PSEUDORANGEKEY_ID = 1;
   private static final int OPERATIONTIMESTAMP_ID = 2;
   private static final int PROGRESSCONTRIBUTION_ID = 3;
   

   @Override
    public Object unmarshal(Class clazz, ReadableDataContainer dataContainer, MarshalController controller) throws MarshallerException {

        // Each long slot falls back to -1 when absent, so a missing run id, timestamp or
        // contribution comes back as -1 rather than failing. The constructor takes the values in
        // slot order 0 to 3.
        return new Marker(dataContainer.getLong(RUN_ID, -1l),
                dataContainer.getString(PSEUDORANGEKEY_ID),
                dataContainer.getLong(OPERATIONTIMESTAMP_ID, -1l),
                dataContainer.getLong(PROGRESSCONTRIBUTION_ID, -1l)
                );
       
    }

    @Override
    public void marshal(Object object, MarshalController controller, WritableDataContainer dataContainer) throws MarshallerException {
    	
        Marker marker = (Marker) object;
        
        dataContainer.put(RUN_ID, marker.getRunID());
        dataContainer.put(PSEUDORANGEKEY_ID, marker.getPseudoRangeKey());
        dataContainer.put(OPERATIONTIMESTAMP_ID, marker.getOperationTimestamp());
        dataContainer.put(PROGRESSCONTRIBUTION_ID, marker.getProgressContribution());
        
    }
}
