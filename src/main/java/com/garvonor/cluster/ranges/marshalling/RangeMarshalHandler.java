/*
 * Writes a Range in numbered slots as its upper and lower longs, its covered flag and its status
 * id, with the owner in a nested "rangeowner" container marshalled by the controller. Unmarshal
 * reads these back into a new Range.
 */
package com.garvonor.cluster.ranges.marshalling;

import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.RangeStatus;
import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

/**
 * MarshalHandler for the Range object. 
 */
public class RangeMarshalHandler implements MarshalHandler {

    private static final int ID_UPPER = 0;
    private static final int ID_LOWER = 1;
    private static final int ID_COVERED = 2;
    private static final int ID_STATUS = 3;
    private static final String RANGE_OWNER = "rangeowner";

    /**
     * {@inheritDoc}
     */
    @Override
    public Object unmarshal(Class clazz, ReadableDataContainer dataContainer, MarshalController controller) throws MarshallerException {

        // Absent slots fall back to -1 for the bounds and status, and to false for covered.
        long upper = dataContainer.getLong(ID_UPPER, -1);
        long lower = dataContainer.getLong(ID_LOWER, -1);
        boolean covered = dataContainer.getBoolean(ID_COVERED, false);
        int status = dataContainer.getInt(ID_STATUS, -1);
        RangeStatus rangeStatus = RangeStatus.getRangeStatus(status);
        ReadableDataContainer ownerContainer = dataContainer.getDataContainer(RANGE_OWNER);
        // The owner container is read without a null check, so this relies on marshal having
        // always written one.
        RangeOwner rangeOwner = (RangeOwner) controller.unmarshal(ownerContainer);

        // The constructor takes lower before upper, and the covered flag is applied afterwards
        // through its setter.
        Range range = new Range(lower, upper, rangeOwner, rangeStatus);
        range.setCovered(covered);
        return range;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void marshal(Object object, MarshalController controller, WritableDataContainer dataContainer) throws MarshallerException {

        Range range = (Range) object;
        
        dataContainer.put(ID_UPPER, range.getUpper());
        dataContainer.put(ID_LOWER, range.getLower());
        RangeOwner owner = range.getRangeOwner();
        WritableDataContainer ownerContainer = controller.marshal(RANGE_OWNER, owner, null);
        dataContainer.put(ownerContainer);
        
        dataContainer.put(ID_COVERED, range.isCovered());
        // Status is stored as its numeric id, which RangeStatus.getRangeStatus maps back on read.
        dataContainer.put(ID_STATUS, range.getRangeStatus().getId());
    }
}
