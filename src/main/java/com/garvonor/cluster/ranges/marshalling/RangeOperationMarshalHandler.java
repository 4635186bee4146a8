/*
 * Converts range operations to and from data containers. The timestamp and status id are stored
 * under numeric keys, and the range, range owner and source range are stored as named nested
 * containers. marshal writes each part only when it is present. unmarshal reads every part back
 * with defaults, then picks the concrete operation type by comparing the requested class against
 * lazily loaded Class objects. Nested Range and RangeOwner values go through the
 * MarshalController, so their own handlers shape those sub-containers.
 */
package com.garvonor.cluster.ranges.marshalling;

import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;
import com.garvonor.cluster.ranges.distribution.implementation.BasicRangeOperation;
import com.garvonor.cluster.ranges.distribution.implementation.CleanupDatabaseRangeOperation;
import com.garvonor.cluster.ranges.distribution.implementation.CleanupRangeOperation;
import com.garvonor.cluster.ranges.distribution.implementation.CopyRangeOperation;
import com.garvonor.cluster.ranges.distribution.implementation.InitRangeOperation;
import com.garvonor.cluster.ranges.distribution.implementation.KeepRangeOperation;
import com.garvonor.cluster.ranges.distribution.implementation.RepairRangeOperation;
import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

public class RangeOperationMarshalHandler implements MarshalHandler 
{
    /**
     * Numeric keys for the two primitive values; unmarshal reads with the same ids marshal writes,
     * so renumbering either breaks reading of data written earlier.
     */
    private static final int TIMEMSTAMP_ID = 0;
    private static final int OPERATIONSTATUS_ID = 1;
    
    // fields
    private static final String SOURCERANGE = "sourcerange";
    /**
     * Names of the nested containers; SOURCERANGE is written only for repair and copy operations
     * but is looked for on every unmarshal.
     */
    private static final String RANGEOWNER = "rangeowner";
    private static final String RANGE = "range";

    /**
     * Rebuilds an operation from the container. The type checks use ==, so clazz must be exactly
     * one of the six supported classes; a subclass or any other class ends in
     * IllegalArgumentException.
     */
    public Object unmarshal(Class clazz,
                            ReadableDataContainer rdc,
                            MarshalController mc)
        throws MarshallerException
    {
        
        // get the timestamp
        long lTimestamp = rdc.getLong(TIMEMSTAMP_ID, -1L);
        
        // get the status
        int iStatus = rdc.getInt(OPERATIONSTATUS_ID, -1);
        // A missing status leaves the -1 default, so the lookup is skipped and the status stays
        // null; an operation marshalled without a status therefore comes back with a null status.
        RangeOperationStatus oStatus = null;
        if(iStatus != -1)
            oStatus = RangeOperationStatus.getRangeOperationStatus(iStatus);
        
        // get all other containers
        ReadableDataContainer container;
        
        // range
        Range oRange = null;
        // Each nested value is optional: a missing container leaves the variable null, and the
        // chosen constructor receives null.
        container = rdc.getDataContainer(RANGE);
        if(container != null)
            oRange = (Range) mc.unmarshal(container);
        
        // source range
        Range oSourceRange = null;
        // Read for every type, but only the copy and repair constructors take it; for the other
        // types a stored source range is dropped.
        container = rdc.getDataContainer(SOURCERANGE);
        if(container != null)
            oSourceRange = (Range) mc.unmarshal(container);
        
        // range owner
        RangeOwner oRangeOwner = null;
        container = rdc.getDataContainer(RANGEOWNER);
        if(container != null)
            oRangeOwner = (RangeOwner) mc.unmarshal(container);
        
        // check the class of the operation and construct the correct operation.
        BasicRangeOperation oResult = null;
        
        // Each branch loads and caches its Class on first use, then compares by identity. The
        // constructor chosen decides which values are used; for example,
        // CleanupDatabaseRangeOperation takes only owner, status and timestamp, so range and
        // source range are ignored.
        if(clazz == (cleanupDatabaseRangeOperationClass == null ? cleanupDatabaseRangeOperationClass = loadClass("com.garvonor.cluster.ranges.distribution.implementation.CleanupDatabaseRangeOperation") : cleanupDatabaseRangeOperationClass))
            oResult = new CleanupDatabaseRangeOperation(oRangeOwner, oStatus, lTimestamp);
        else if(clazz == (cleanupRangeOperationClass == null ? cleanupRangeOperationClass = loadClass("com.garvonor.cluster.ranges.distribution.implementation.CleanupRangeOperation") : cleanupRangeOperationClass))
            oResult = new CleanupRangeOperation(oRangeOwner, oRange, oStatus, lTimestamp);
        else if(clazz == (copyRangeOperationClass == null ? copyRangeOperationClass = loadClass("com.garvonor.cluster.ranges.distribution.implementation.CopyRangeOperation") : copyRangeOperationClass))
            oResult = new CopyRangeOperation(oRangeOwner, oRange, oSourceRange, oStatus, lTimestamp);
        else if(clazz == (initRangeOperationClass == null ? initRangeOperationClass = loadClass("com.garvonor.cluster.ranges.distribution.implementation.InitRangeOperation") : initRangeOperationClass))
            oResult = new InitRangeOperation(oRangeOwner, oRange, oStatus, lTimestamp);
        else if(clazz == (keepRangeOperationClass == null ? keepRangeOperationClass = loadClass("com.garvonor.cluster.ranges.distribution.implementation.KeepRangeOperation") : keepRangeOperationClass))
            oResult = new KeepRangeOperation(oRangeOwner, oRange, oStatus, lTimestamp);
        else if(clazz == (repairRangeOperationClass == null ? repairRangeOperationClass = loadClass("com.garvonor.cluster.ranges.distribution.implementation.RepairRangeOperation") : repairRangeOperationClass))
            oResult = new RepairRangeOperation(oRangeOwner, oRange, oSourceRange, oStatus, lTimestamp);
        else
            throw new IllegalArgumentException("unsupported range operation class");
        
        return oResult;
    }

    /**
     * The timestamp is always written; every other part is written only when non-null, which is
     * why unmarshal treats each one as optional.
     */
    public void marshal(Object o,
                        MarshalController mc,
                        WritableDataContainer wdc) 
        throws MarshallerException
    {
        
        // cast the object
        RangeOperation rangeOperation = (RangeOperation) o;
        
        // get the timestamp
        long lTimestamp = rangeOperation.getTimestamp();
        wdc.put(TIMEMSTAMP_ID, lTimestamp);
        
        // get the operation status
        RangeOperationStatus oStatus = rangeOperation.getRangeOperationStatus();
        // With no status, no id is written; unmarshal then sees the -1 default and yields a null
        // status.
        if(oStatus != null)
        {
            int iStatus = oStatus.getId();
            wdc.put(OPERATIONSTATUS_ID, iStatus);
        }
        
        // store the range
        Range oRange = rangeOperation.getRange();
        if(oRange != null)
        {
            // The controller builds a sub-container named RANGE for the range, and put attaches it
            // to this container.
            WritableDataContainer cont = mc.marshal(RANGE, oRange, null);
            wdc.put(cont);
        }
        
        // store the rangeowner
        RangeOwner oRangeOwner = rangeOperation.getRangeOwner();
        if(oRangeOwner != null)
        {
            WritableDataContainer cont = mc.marshal(RANGEOWNER, oRangeOwner, null);
            wdc.put(cont);
        }
        
        // check if we need to process an extra source range
        if(rangeOperation instanceof RepairRangeOperation)
        {
            // Repair operations carry a second range, stored under SOURCERANGE so unmarshal can
            // pass it to the RepairRangeOperation constructor.
            Range oSourceRange = ((RepairRangeOperation)rangeOperation).getSourceRange();
            
            if(oSourceRange != null)
            {
                WritableDataContainer cont = mc.marshal(SOURCERANGE, oSourceRange, null);
                wdc.put(cont);
            }
        }
        
        // check if we need to process an extra source range
        if(rangeOperation instanceof CopyRangeOperation)
        {
            // Copy operations store their source range under the same name, mirroring the repair
            // branch.
            Range oSourceRange = ((CopyRangeOperation)rangeOperation).getSourceRange();
            
            if(oSourceRange != null)
            {
                WritableDataContainer cont = mc.marshal(SOURCERANGE, oSourceRange, null);
                wdc.put(cont);
            }
        }
    }
    
    /**
     * Class cache filled on the first comparison in unmarshal; these fields are separate from the
     * same-named fields in RangeTypeTranslator.
     */
    static Class cleanupDatabaseRangeOperationClass;
    static Class cleanupRangeOperationClass;
    static Class copyRangeOperationClass;
    static Class initRangeOperationClass;
    static Class keepRangeOperationClass;
    static Class repairRangeOperationClass;
    
    /**
     * Loads a class by fully qualified name. A missing class is rethrown as NoClassDefFoundError
     * with the ClassNotFoundException as its cause, so callers handle no checked exception.
     */
    static Class loadClass(String className)
        {
            try
            {
                return Class.forName(className);
            }
            catch(ClassNotFoundException cnfe)
            {
                throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(cnfe);
            }
        }
}
