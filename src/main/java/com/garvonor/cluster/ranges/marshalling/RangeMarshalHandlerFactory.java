/*
 * Registers a marshal handler for each range type with the base factory, keyed by the type's
 * Class. Each Class is resolved by name on first use and cached in a static field, so later
 * factories reuse it. RangeDefinition maps to the nested-container RangeDefinitionMarshalHandler.
 * The six concrete range operation classes each get their own RangeOperationMarshalHandler
 * instance.
 */
package com.garvonor.cluster.ranges.marshalling;

import com.garvonor.marshaller.handlers.BasicMarshalHandlerFactory;

/**
 * Marshalling factory.
 */
public class RangeMarshalHandlerFactory extends BasicMarshalHandlerFactory {

    /**
     * Each field starts null and is set the first time a constructor resolves its class; later
     * constructions reuse the cached Class.
     */
    static java.lang.Class rangeDefinitionClass;
    static java.lang.Class rangeClass;
    static java.lang.Class rangesClass;
    static java.lang.Class rangeOperationsClass;
    static java.lang.Class rangeOwnerClass;
    static java.lang.Class rangeOwnersClass;
    static java.lang.Class rangeOperationStatusClass;
    static java.lang.Class cleanupDatabaseRangeOperationClass;
    static java.lang.Class cleanupRangeOperationClass;
    static java.lang.Class copyRangeOperationClass;
    static java.lang.Class initRangeOperationClass;
    static java.lang.Class keepRangeOperationClass;
    static java.lang.Class repairRangeOperationClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that carries
     * the original exception as its cause, so a class absent from the classpath makes the
     * constructor throw.
     */
    static java.lang.Class classForName(java.lang.String pClassName) {
        try {
            return java.lang.Class.forName(pClassName);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    public RangeMarshalHandlerFactory() {
        // Each line uses the cached Class when it is set, otherwise resolves and stores it, then
        // pairs it with a new handler instance.
        addMarshalHandler((rangeDefinitionClass == null) ? (rangeDefinitionClass = classForName("com.garvonor.cluster.ranges.RangeDefinition")) : rangeDefinitionClass, new RangeDefinitionMarshalHandler());
        addMarshalHandler((rangeClass == null) ? (rangeClass = classForName("com.garvonor.cluster.ranges.Range")) : rangeClass, new RangeMarshalHandler());
        addMarshalHandler((rangesClass == null) ? (rangesClass = classForName("com.garvonor.cluster.ranges.Ranges")) : rangesClass, new RangesMarshalHandler());
        // The RangeOperations collection gets its own handler, and the "rangeoperations" container
        // of a RangeDefinition is marshalled with it.
        addMarshalHandler((rangeOperationsClass == null) ? (rangeOperationsClass = classForName("com.garvonor.cluster.ranges.distribution.framework.RangeOperations")) : rangeOperationsClass, new RangeOperationsMarshalHandler());
        addMarshalHandler((rangeOwnerClass == null) ? (rangeOwnerClass = classForName("com.garvonor.cluster.ranges.RangeOwner")) : rangeOwnerClass, new RangeOwnerMarshalHandler());
        addMarshalHandler((rangeOwnersClass == null) ? (rangeOwnersClass = classForName("com.garvonor.cluster.ranges.RangeOwners")) : rangeOwnersClass, new RangeOwnersMarshalHandler());
        addMarshalHandler((rangeOperationStatusClass == null) ? (rangeOperationStatusClass = classForName("com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus")) : rangeOperationStatusClass, new RangeOperationStatusMarshalHandler());

        // Operations are registered per concrete class, each with a fresh
        // RangeOperationMarshalHandler instance rather than one shared handler.
        addMarshalHandler((cleanupDatabaseRangeOperationClass == null) ? (cleanupDatabaseRangeOperationClass = classForName("com.garvonor.cluster.ranges.distribution.implementation.CleanupDatabaseRangeOperation")) : cleanupDatabaseRangeOperationClass, new RangeOperationMarshalHandler());
        addMarshalHandler((cleanupRangeOperationClass == null) ? (cleanupRangeOperationClass = classForName("com.garvonor.cluster.ranges.distribution.implementation.CleanupRangeOperation")) : cleanupRangeOperationClass, new RangeOperationMarshalHandler());
        addMarshalHandler((copyRangeOperationClass == null) ? (copyRangeOperationClass = classForName("com.garvonor.cluster.ranges.distribution.implementation.CopyRangeOperation")) : copyRangeOperationClass, new RangeOperationMarshalHandler());
        addMarshalHandler((initRangeOperationClass == null) ? (initRangeOperationClass = classForName("com.garvonor.cluster.ranges.distribution.implementation.InitRangeOperation")) : initRangeOperationClass, new RangeOperationMarshalHandler());
        addMarshalHandler((keepRangeOperationClass == null) ? (keepRangeOperationClass = classForName("com.garvonor.cluster.ranges.distribution.implementation.KeepRangeOperation")) : keepRangeOperationClass, new RangeOperationMarshalHandler());
        addMarshalHandler((repairRangeOperationClass == null) ? (repairRangeOperationClass = classForName("com.garvonor.cluster.ranges.distribution.implementation.RepairRangeOperation")) : repairRangeOperationClass, new RangeOperationMarshalHandler());
    }
}
