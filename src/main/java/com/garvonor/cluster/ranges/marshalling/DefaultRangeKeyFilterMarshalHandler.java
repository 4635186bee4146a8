/*
 * Converts a DefaultRangeKeyFilter to and from a data container: marshal stores the filter's
 * spectrum string array in slot 0, and unmarshal reads that slot back and builds a new filter from
 * it.
 */
package com.garvonor.cluster.ranges.marshalling;

import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;
import com.garvonor.storageserver.range.DefaultRangeKeyFilter;

public class DefaultRangeKeyFilterMarshalHandler implements MarshalHandler {

    private static final int SPECTRUM_ID = 0;

    @Override
    public Object unmarshal(Class clazz, ReadableDataContainer dataContainer, MarshalController controller) throws MarshallerException {
        String[] spectrum;
        spectrum = dataContainer.getStringArray(SPECTRUM_ID);
        return new DefaultRangeKeyFilter(spectrum);
    }

    @Override
    public void marshal(Object object, MarshalController controller, WritableDataContainer dataContainer) throws MarshallerException {
        DefaultRangeKeyFilter filter = (DefaultRangeKeyFilter) object;
        
        String[] spectrum = filter.getSpectrum();
        // A null spectrum writes nothing, so unmarshal then gives the filter whatever the
        // container yields for an empty slot 0.
        if(spectrum != null) {
            dataContainer.put(SPECTRUM_ID, spectrum);
        }
    }
}
