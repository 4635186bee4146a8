/*
 * Registers with the base translator a short name for each of fourteen range classes: the core
 * range, owner and operation types, plus the six concrete operation types. Each class is loaded by
 * name the first time it is needed and cached in a static field, so later instances reuse the same
 * Class objects. Every short name equals the simple class name.
 */
package com.garvonor.cluster.ranges.marshalling;

import com.garvonor.marshaller.typetranslators.BasicTypeTranslator;

public class RangeTypeTranslator 
    extends BasicTypeTranslator
{

    /**
     * All fourteen classes are loaded here. If any is missing, construction fails with
     * NoClassDefFoundError and no translator is created. For example,
     * com.garvonor.cluster.ranges.Range is registered as Range.
     */
    public RangeTypeTranslator()
    {
        addTranslation(rangeDefinitionClass == null ? rangeDefinitionClass = loadClass("com.garvonor.cluster.ranges.RangeDefinition") : rangeDefinitionClass, "RangeDefinition");
        addTranslation(rangeClass == null ? rangeClass = loadClass("com.garvonor.cluster.ranges.Range") : rangeClass, "Range");
        addTranslation(rangesClass == null ? rangesClass = loadClass("com.garvonor.cluster.ranges.Ranges") : rangesClass, "Ranges");
        addTranslation(rangeOperationClass == null ? rangeOperationClass = loadClass("com.garvonor.cluster.ranges.distribution.framework.RangeOperation") : rangeOperationClass, "RangeOperation");
        addTranslation(rangeOperationsClass == null ? rangeOperationsClass = loadClass("com.garvonor.cluster.ranges.distribution.framework.RangeOperations") : rangeOperationsClass, "RangeOperations");
        addTranslation(rangeOperationStatusClass == null ? rangeOperationStatusClass = loadClass("com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus") : rangeOperationStatusClass, "RangeOperationStatus");
        addTranslation(rangeOwnerClass == null ? rangeOwnerClass = loadClass("com.garvonor.cluster.ranges.RangeOwner") : rangeOwnerClass, "RangeOwner");
        addTranslation(rangeOwnersClass == null ? rangeOwnersClass = loadClass("com.garvonor.cluster.ranges.RangeOwners") : rangeOwnersClass, "RangeOwners");

        // The concrete operation types get their own names next to RangeOperation;
        // RangeOperationMarshalHandler matches on these exact classes, not on the base type.
        addTranslation(cleanupDatabaseRangeOperationClass == null ? cleanupDatabaseRangeOperationClass = loadClass("com.garvonor.cluster.ranges.distribution.implementation.CleanupDatabaseRangeOperation") : cleanupDatabaseRangeOperationClass, "CleanupDatabaseRangeOperation");
        addTranslation(cleanupRangeOperationClass == null ? cleanupRangeOperationClass = loadClass("com.garvonor.cluster.ranges.distribution.implementation.CleanupRangeOperation") : cleanupRangeOperationClass, "CleanupRangeOperation");
        addTranslation(copyRangeOperationClass == null ? copyRangeOperationClass = loadClass("com.garvonor.cluster.ranges.distribution.implementation.CopyRangeOperation") : copyRangeOperationClass, "CopyRangeOperation");
        addTranslation(initRangeOperationClass == null ? initRangeOperationClass = loadClass("com.garvonor.cluster.ranges.distribution.implementation.InitRangeOperation") : initRangeOperationClass, "InitRangeOperation");
        addTranslation(keepRangeOperationClass == null ? keepRangeOperationClass = loadClass("com.garvonor.cluster.ranges.distribution.implementation.KeepRangeOperation") : keepRangeOperationClass, "KeepRangeOperation");
        addTranslation(repairRangeOperationClass == null ? repairRangeOperationClass = loadClass("com.garvonor.cluster.ranges.distribution.implementation.RepairRangeOperation") : repairRangeOperationClass, "RepairRangeOperation");
    }

    /**
     * Static caches shared by all instances; each stays null until the first constructor call
     * loads it.
     */
    static Class rangeDefinitionClass;
    static Class rangeClass;
    static Class rangesClass;
    static Class rangeOperationClass;
    static Class rangeOperationsClass;
    static Class rangeOperationStatusClass;
    static Class rangeOwnerClass;
    static Class rangeOwnersClass;
    static Class cleanupDatabaseRangeOperationClass;
    static Class cleanupRangeOperationClass;
    static Class copyRangeOperationClass;
    static Class initRangeOperationClass;
    static Class keepRangeOperationClass;
    static Class repairRangeOperationClass;

    /**
     * Follows the same loading rule as RangeOperationMarshalHandler: a ClassNotFoundException
     * becomes a NoClassDefFoundError carrying it as the cause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
        }
    }
}
