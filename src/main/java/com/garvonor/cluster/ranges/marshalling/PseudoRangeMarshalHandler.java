/*
 * Stores a PseudoRange's two string bounds in numbered slots, the exclusive upper bound in slot 0
 * and the inclusive lower bound in slot 1, and rebuilds the range from them.
 */
package com.garvonor.cluster.ranges.marshalling;

import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;
import com.garvonor.storageserver.range.PseudoRange;

public class PseudoRangeMarshalHandler implements MarshalHandler {

    private static final int UPPER_ID = 0;
    private static final int LOWER_ID = 1;

    @Override
    public Object unmarshal(Class clazz, ReadableDataContainer dataContainer, MarshalController controller) throws MarshallerException {

        String upper = dataContainer.getString(UPPER_ID);
        String lower = dataContainer.getString(LOWER_ID);

        // The constructor takes the lower bound first, the reverse of the slot numbering, so
        // swapping these arguments would silently invert the range.
        return new PseudoRange(lower, upper);
    }

    @Override
    public void marshal(Object object, MarshalController controller, WritableDataContainer dataContainer) throws MarshallerException {

        PseudoRange pseudoRange = (PseudoRange) object;

        String upper = pseudoRange.getExclusiveUpperBound();
        String lower = pseudoRange.getInclusiveLowerBound();

        // A null bound is skipped rather than written, which leaves its slot empty for getString
        // on the way back.
        if (upper != null) {
            dataContainer.put(UPPER_ID, upper);
        }

        if (lower != null) {
            dataContainer.put(LOWER_ID, lower);
        }
    }
}
