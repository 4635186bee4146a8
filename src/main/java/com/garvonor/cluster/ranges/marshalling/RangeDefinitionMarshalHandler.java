/*
 * Converts a RangeDefinition with each part in a named nested container ("ranges", "rangeowners"
 * and "rangeoperations") marshalled through the controller, plus the timestamp in slot 0. A part
 * that is null is not written and comes back null, so unlike the packed variant the operations
 * list may be absent too.
 */
package com.garvonor.cluster.ranges.marshalling;

import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwners;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperations;
import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

/**
 * MarshalHandler for RangeDefinition
 */
public class RangeDefinitionMarshalHandler implements MarshalHandler {

    private static final int TIMESTAMP_ID = 0;
    private static final String RANGE_OPERATIONS = "rangeoperations";
    private static final String RANGE_OWNERS = "rangeowners";
    private static final String RANGES = "ranges";

    /**
     * {@inheritDoc}
     */
    @Override
    public Object unmarshal(Class clazz, ReadableDataContainer dataContainer, MarshalController controller) throws MarshallerException {

        ReadableDataContainer container;

        Ranges ranges = null;
        container = dataContainer.getDataContainer(RANGES);
        // Each part is fetched by its container name rather than by position, so the read order
        // here differs from the write order in marshal.
        if (container != null) {
            ranges = (Ranges) controller.unmarshal(container);
        }

        RangeOperations rangeOperations = null;
        container = dataContainer.getDataContainer(RANGE_OPERATIONS);
        if (container != null) {
            rangeOperations = (RangeOperations) controller.unmarshal(container);
        }

        RangeOwners rangeOwners = null;
        container = dataContainer.getDataContainer(RANGE_OWNERS);
        if (container != null) {
            rangeOwners = (RangeOwners) controller.unmarshal(container);
        }

        // A missing timestamp reads back as -1.
        long timestamp = dataContainer.getLong(TIMESTAMP_ID, -1);

        // The constructor takes operations, ranges, owners and timestamp in that order, the same
        // as in the packed variant.
        return new RangeDefinition(rangeOperations, ranges, rangeOwners, timestamp);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void marshal(Object object, MarshalController controller, WritableDataContainer dataContainer) throws MarshallerException {
        RangeDefinition rangeDefinition = (RangeDefinition) object;

        long timestamp = rangeDefinition.getTimestamp();

        // The timestamp is always written, even when every other part is null.
        dataContainer.put(TIMESTAMP_ID, timestamp);

        WritableDataContainer container;
        Ranges ranges = rangeDefinition.getRanges();
        if (ranges != null) {
            container = controller.marshal(RANGES, ranges, null);
            dataContainer.put(container);
        }
        RangeOwners rangeOwners = rangeDefinition.getRangeOwners();
        if (rangeOwners != null) {
            container = controller.marshal(RANGE_OWNERS, rangeOwners, null);
            dataContainer.put(container);
        }
        RangeOperations rangeOperations = rangeDefinition.getRangeOperations();
        // The operations go to the controller as one RangeOperations object, and its registered
        // handler writes the individual operations.
        if (rangeOperations != null) {
            container = controller.marshal(RANGE_OPERATIONS, rangeOperations, null);
            dataContainer.put(container);
        }
    }
}
