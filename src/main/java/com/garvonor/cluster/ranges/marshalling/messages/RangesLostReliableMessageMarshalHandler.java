/*
 * Converts a RangesLostReliableMessage to and from a data container with two slots: the range
 * owner's id as a string and a long timestamp. The owner is stored only by its id and is rebuilt
 * on read as a new RangeOwner from that id, so no other owner state is carried.
 */
package com.garvonor.cluster.ranges.marshalling.messages;

import com.garvonor.cluster.range.advancedimpl.RangesLostReliableMessage;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

public class RangesLostReliableMessageMarshalHandler implements MarshalHandler{
    private static final int RANGE_OWNER_ID = 0;
    private static final int TIMESTAMP = 1;

    public Object unmarshal(Class clazz, ReadableDataContainer dataContainer, MarshalController controller) throws MarshallerException {
        String rangeOwnerID = dataContainer.getString(RANGE_OWNER_ID);
        // The timestamp is read without a default value, and marshal always writes it.
        long timestamp = dataContainer.getLong(TIMESTAMP);
        RangeOwner owner = null;
        // A missing owner id gives a null owner in the rebuilt message.
        if (rangeOwnerID != null) {
            owner = new RangeOwner(rangeOwnerID);
        }
        return new RangesLostReliableMessage(null, owner, timestamp );
    }

    public void marshal(Object object, MarshalController controller, WritableDataContainer dataContainer) throws MarshallerException {
        RangesLostReliableMessage rangesLostReliableMessage = (RangesLostReliableMessage) object;
        RangeOwner owner = rangesLostReliableMessage.getRangeOwner();
        // Only the owner's id is written, not a nested container.
        if (owner != null) dataContainer.put(RANGE_OWNER_ID, owner.getId());
        dataContainer.put(TIMESTAMP, rangesLostReliableMessage.getTimestamp());
    }
}
