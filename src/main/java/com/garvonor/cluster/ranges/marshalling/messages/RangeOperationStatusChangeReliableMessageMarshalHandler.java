/*
 * Converts a RangeOperationStatusChangeReliableMessage to and from a data container. The status is
 * stored as its integer id in slot 0. The range, the range owner and the range operation are each
 * handed to the MarshalController, which writes them as named child containers and later
 * unmarshals them by looking up those names. Every part is optional: marshal skips null parts, and
 * unmarshal turns a missing part back into null.
 */
package com.garvonor.cluster.ranges.marshalling.messages;

import com.garvonor.cluster.range.advancedimpl.RangeOperationStatusChangeReliableMessage;
import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;
import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

/**
 * Marshalhandler for RangeOperationStatusChangeReliableMessage
 */
public class RangeOperationStatusChangeReliableMessageMarshalHandler implements MarshalHandler{

    /**
     * The status id slot. unmarshal uses -1 as the default when the slot is missing and then
     * leaves the status null.
     */
    private static final int RANGE_OPERATION_STATUS_ID = 0;

    /**
     * Child container names. marshal passes them to controller.marshal and unmarshal looks them up
     * by the same strings, so both sides must use identical values.
     */
    private static final String RANGE_OPERATION = "rangeoperation";
    private static final String RANGE_OWNER = "rangeowner";
    private static final String RANGE = "range";


    public Object unmarshal(Class clazz, ReadableDataContainer dataContainer, MarshalController controller) throws MarshallerException {
        ReadableDataContainer c = dataContainer.getDataContainer(RANGE);
        Range range = null;
        if (c != null) {
            // The controller picks the handler for the child container, and the cast expects that
            // child to have been written from a Range.
            range = (Range) controller.unmarshal(c);
        }
        c = dataContainer.getDataContainer(RANGE_OPERATION);
        RangeOperation rangeOperation = null;
        if (c != null) {
            rangeOperation = (RangeOperation) controller.unmarshal(c);
        }
        c = dataContainer.getDataContainer(RANGE_OWNER);
        RangeOwner rangeOwner = null;
        if (c != null) {
            rangeOwner = (RangeOwner) controller.unmarshal(c);
        }
        // The -1 default applies when the slot was never written, which is what marshal does when
        // the status is null.
        int id = dataContainer.getInt(RANGE_OPERATION_STATUS_ID, -1);

        RangeOperationStatus rangeOperationStatus = null;
        if (id != -1) {
            // Maps the stored integer back to a status object through RangeOperationStatus.
            rangeOperationStatus = RangeOperationStatus.getRangeOperationStatus(id);
        }
        // The first constructor argument is null; the owner, operation, status and range come from
        // the container.
        return new RangeOperationStatusChangeReliableMessage(null, rangeOwner, rangeOperation, rangeOperationStatus, range);
    }

    public void marshal(Object object, MarshalController controller, WritableDataContainer dataContainer) throws MarshallerException {
        RangeOperationStatusChangeReliableMessage rangeOperationStatusChangeReliableMessage = (RangeOperationStatusChangeReliableMessage) object;
        RangeOperationStatus rangeOperationStatus = rangeOperationStatusChangeReliableMessage.getRangeOperationStatus();
        if (rangeOperationStatus != null) dataContainer.put(RANGE_OPERATION_STATUS_ID, rangeOperationStatus.getId());
        WritableDataContainer c = null;
        Range range = rangeOperationStatusChangeReliableMessage.getRange();
        if (range != null) {
            // Each part is marshalled into its own named container and then attached. Attachment
            // order does not matter because unmarshal finds children by name.
            c = controller.marshal(RANGE, range, null);
            dataContainer.put(c);
        }
        RangeOwner rangeOwner = rangeOperationStatusChangeReliableMessage.getRangeOwner();
        if (rangeOwner != null) {
            c = controller.marshal(RANGE_OWNER, rangeOwner, null);
            dataContainer.put(c);
        }
        RangeOperation rangeOperation = rangeOperationStatusChangeReliableMessage.getRangeOperation();
        if (rangeOperation != null) {
            c = controller.marshal(RANGE_OPERATION, rangeOperation, null);
            dataContainer.put(c);

        }
    }
}
