/*
 * Converts a RangeDefinition to and from a data container in a packed layout. The timestamp goes
 * in slot 0, the range owners and ranges go in nested containers named "rangeowners" and "ranges"
 * that the controller marshals, and all range operations are packed into one byte array in slot 1.
 * Marshal turns each operation into a SmartPacket through the controller and joins them with
 * length prefixes. Unmarshal walks the same prefixes, rebuilds each packet and hands it back to
 * the controller.
 */
package com.garvonor.cluster.ranges.marshalling;

import com.emc.centera.packet.SmartPacket;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwners;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperations;
import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;
import com.garvonor.marshaller.datacontainers.AdvancedSmartPacketDataContainer;

import java.util.Iterator;

/**
 * MarshalHandler for RangeDefinition
 */
public class RangeDefinitionFSPMarshalHandler implements MarshalHandler {

    private static final int TIMESTAMP_ID = 0;
    private static final int OPERATIONS_ID = 1;
    private static final String RANGE_OPERATION = "rangeoperation";
    private static final String RANGE_OWNERS = "rangeowners";
    private static final String RANGES = "ranges";

    /**
     * {@inheritDoc}
     */
    @Override
    public Object unmarshal(Class clazz, ReadableDataContainer dataContainer, MarshalController controller) throws MarshallerException {

        long timestamp = dataContainer.getLong(TIMESTAMP_ID, -1);

        ReadableDataContainer container;

        RangeOwners rangeOwners = null;
        container = dataContainer.getDataContainer(RANGE_OWNERS);
        // Owners and ranges are optional: a missing nested container leaves the value null.
        if (container != null) {
            rangeOwners = (RangeOwners) controller.unmarshal(container);
        }

        Ranges ranges = null;
        container = dataContainer.getDataContainer(RANGES);
        if (container != null) {
            ranges = (Ranges) controller.unmarshal(container);
        }

        int operationNum;
        int realLength;
        byte[] operations;

        RangeOperations rangeOperations;
        rangeOperations = new RangeOperations();

        operations = dataContainer.getByteArray(OPERATIONS_ID);
        SmartPacket anOperation;
        int pos = 0;
        try {
            // The layout is a 4-byte operation count, then for each operation a 4-byte length
            // followed by that many packet bytes. pos is the read offset and must advance exactly
            // as marshal wrote it.
            operationNum = SmartPacket.getInt(operations, pos);
            pos += 4;

            for (int i = 0; i < operationNum; i++) {
                realLength = SmartPacket.getInt(operations, pos);
                pos += 4;

                anOperation = new SmartPacket();
                anOperation.FromBytes(operations, pos, realLength);
                pos += realLength;

                // The rebuilt packet is wrapped in a data container and unmarshalled through the
                // controller, and the resulting operation is added to the list in stored order.
                rangeOperations.add(controller.unmarshal(new AdvancedSmartPacketDataContainer(anOperation)));
            }
        } catch (Exception e) {
            // Any exception while parsing the packed bytes or unmarshalling an operation is
            // rethrown wrapped in MarshallerException.
            throw new MarshallerException(e);
        }

        return new RangeDefinition(rangeOperations, ranges, rangeOwners, timestamp);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void marshal(Object object, MarshalController controller, WritableDataContainer dataContainer) throws MarshallerException {
        RangeDefinition rangeDefinition = (RangeDefinition) object;

        long timestamp = rangeDefinition.getTimestamp();

        dataContainer.put(TIMESTAMP_ID, timestamp);

        WritableDataContainer container;
        Iterator it = null;

        RangeOwners rangeOwners = rangeDefinition.getRangeOwners();
        if (rangeOwners != null) {
            container = controller.marshal(RANGE_OWNERS, rangeOwners, null);
            dataContainer.put(container);
        }

        Ranges ranges = rangeDefinition.getRanges();
        if (ranges != null) {
            container = controller.marshal(RANGES, ranges, null);
            dataContainer.put(container);
        }

        RangeOperations rangeOperations = rangeDefinition.getRangeOperations();
        SmartPacket packet;

        // Unlike owners and ranges, the operations list is required here, because its size is read
        // without a null check.
        int numOperations = rangeOperations.size();
        SmartPacket[] smartpackets = new SmartPacket[numOperations];
        try {
            RangeOperation operation;
            int operationNum = 0;
            int totalSerSizeOfOperations = 0;

            // The first pass marshals every operation into a SmartPacket and sums their sizes, so
            // the output array can be allocated once.
            for (it = rangeOperations.iterator(); it.hasNext();) {
                operation = (RangeOperation) it.next();
                container = controller.marshal(RANGE_OPERATION, operation, null);
                packet = (SmartPacket) container.asObject();
                smartpackets[operationNum++] = packet;
                
                totalSerSizeOfOperations+=packet.getSizeAsBytes();
            }

            // The size is the packet bytes plus 4 for the count plus 4 per length prefix. For two
            // packets of 10 and 20 bytes that is 30 + 4 + 8 = 42, with prefixes at offsets 4 and
            // 18 and data at offsets 8 and 22.
            byte[] result = new byte[totalSerSizeOfOperations + 4 + numOperations*4];
            SmartPacket.setInt(result, 0, numOperations);
            int pos = 4;

            byte[] toAdd;
            int realLength;
            for (int i = 0; i < numOperations; i++) {
                toAdd = smartpackets[i].AsInternalBytes();
                realLength = smartpackets[i].getSizeAsBytes(); 
                SmartPacket.setInt(result, pos, realLength);
                pos+=4;
                // Only the first getSizeAsBytes bytes of the internal buffer are copied, matching
                // the length just written as the prefix.
                System.arraycopy(toAdd, 0, result, pos, realLength);
                pos+=realLength;
            }

            dataContainer.put(OPERATIONS_ID, result);
        } catch (Exception e) {
            throw new MarshallerException(e);
        }
    }
}
