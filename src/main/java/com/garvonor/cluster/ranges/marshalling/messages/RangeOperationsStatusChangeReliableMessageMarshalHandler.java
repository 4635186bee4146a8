/*
 * Converts a RangeOperationsStatusChangeReliableMessage, which carries a whole RangeOperations
 * object, to and from a data container. Numbered slots hold the status id, the last range
 * definition timestamp and a string id. The range owner and the range operations are handed to the
 * MarshalController as named child containers. Null fields are skipped on write and come back as
 * null on read, while marshal writes the timestamp unconditionally.
 */
package com.garvonor.cluster.ranges.marshalling.messages;

import com.garvonor.cluster.range.advancedimpl.RangeOperationsStatusChangeReliableMessage;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperations;
import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

/**
 * Marshalhandler for RangeOperationsStatusChangeReliableMessage.
 * This Handler is for when the whole RangeOperations object is marshalled
 */
public class RangeOperationsStatusChangeReliableMessageMarshalHandler implements MarshalHandler{

    /**
     * Slots for the flat values. -1 is the read default for both the status id and the timestamp.
     */
    private static final int RANGE_OPERATION_STATUS_ID = 0;
    private static final int LAST_TIMESTAMP_ID = 1;
    private static final int ID_ID = 2;

    /**
     * Child container names. unmarshal finds each part by exactly these strings, so renaming one
     * breaks reading containers already written.
     */
    private static final String RANGE_OPERATIONS = "rangeoperations";
    private static final String RANGE_OWNER = "rangeowners";


    public Object unmarshal(Class clazz, ReadableDataContainer dataContainer, MarshalController controller) throws MarshallerException {
        ReadableDataContainer c = dataContainer.getDataContainer(RANGE_OPERATIONS);
        RangeOperations rangeOperations = null;
        if (c != null) {
            // The controller unmarshals the child with whichever handler it chooses, and the cast
            // expects a RangeOperations to have been written there.
            rangeOperations = (RangeOperations) controller.unmarshal(c);
        }
        c = dataContainer.getDataContainer(RANGE_OWNER);
        RangeOwner rangeOwner = null;
        if (c != null) {
            rangeOwner = (RangeOwner) controller.unmarshal(c);
        }
        int id = dataContainer.getInt(RANGE_OPERATION_STATUS_ID, -1);
        String theID = dataContainer.getString(ID_ID);
        // The -1 default is returned only if the slot is absent; marshal always writes this slot.
        long timestamp = dataContainer.getLong(LAST_TIMESTAMP_ID, -1);
        RangeOperationStatus rangeOperationStatus = null;
        if (id != -1) {
            // The status object is looked up from the stored id only when a status was written;
            // otherwise it stays null.
            rangeOperationStatus = RangeOperationStatus.getRangeOperationStatus(id);
        }
        // The first constructor argument is null; the owner, operations, status, id and timestamp
        // all come from the container.
        return new RangeOperationsStatusChangeReliableMessage(null, rangeOwner, rangeOperations, rangeOperationStatus, theID, timestamp);
    }

    public void marshal(Object object, MarshalController controller, WritableDataContainer dataContainer) throws MarshallerException {
        RangeOperationsStatusChangeReliableMessage rangeOperationStatusChangeReliableMessage = (RangeOperationsStatusChangeReliableMessage) object;
        RangeOperationStatus rangeOperationStatus = rangeOperationStatusChangeReliableMessage.getRangeOperationStatus();
        if (rangeOperationStatus != null) dataContainer.put(RANGE_OPERATION_STATUS_ID, rangeOperationStatus.getId());
        String s = rangeOperationStatusChangeReliableMessage.getId();
        if (s != null) dataContainer.put(ID_ID, s);
        // Written unconditionally, unlike the optional fields around it.
        dataContainer.put(LAST_TIMESTAMP_ID, rangeOperationStatusChangeReliableMessage.getLastRangeDefinitionTimestamp());
        WritableDataContainer c = null;
        RangeOwner rangeOwner = rangeOperationStatusChangeReliableMessage.getRangeOwner();
        if (rangeOwner != null) {
            // The owner and the operations are each marshalled by the controller into a child
            // container carrying the given name and then attached here. Their order does not
            // matter because reads are by name.
            c = controller.marshal(RANGE_OWNER, rangeOwner, null);
            dataContainer.put(c);
        }
        RangeOperations rangeOperations = rangeOperationStatusChangeReliableMessage.getRangeOperations();
        if (rangeOperations != null) {
            c = controller.marshal(RANGE_OPERATIONS, rangeOperations, null);
            dataContainer.put(c);

        }
    }
}
