/*
 * Builds an XML marshaller that can read and write the range model: a range definition, its
 * collections of ranges, owners and operations, the single range, owner and operation types, and
 * three status enumerations. The constructor registers one marshal handler per class with the
 * inherited handler factory. It then maps each of the same fifteen classes to a short XML type
 * name in the inherited type translator. Classes are resolved from fully qualified name strings
 * through classForName and cached in static fields, so every instance after the first reuses the
 * Class objects the first one loaded. Because the names are strings, a renamed or moved model
 * class only shows up at runtime, when construction throws NoClassDefFoundError.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.XMLMarshaller;
import com.garvonor.marshaller.handlers.CollectionMarshalHandler;
import com.garvonor.marshaller.handlers.ConstructorMarshalHandler;
import com.garvonor.marshaller.handlers.EnumerationMarshalHandler;
import com.garvonor.marshaller.handlers.SerializingMarshalHandler;
import com.garvonor.marshaller.typetranslators.BasicTypeTranslator;

/**
 XMLMarshaller preconfigured with the marshal handlers and type names used for range definitions,
 range owners, ranges and range operations.
 */
public class RangeDefinitionXMLMarshaller extends XMLMarshaller
{

    /**
     * All setup happens here, with nothing deferred. If any step throws MarshallerException, the
     * exception is printed and the instance is still returned, holding only the handlers and
     * translations added before the failing step.
     */
    public RangeDefinitionXMLMarshaller () {
        super();

        try {
            // Each registration tests the cached static field twice, once for the key and once for
            // the handler argument. The first test loads and stores the class, so the second finds
            // it set and both arguments are the same Class object. RangeDefinition is written
            // through its constructor using four named properties, three of which are the
            // collection types registered next.
            getMarshalHandlerFactory().addMarshalHandler(rangeDefinitionClass == null ? (rangeDefinitionClass = classForName("com.garvonor.cluster.ranges.RangeDefinition")) : rangeDefinitionClass,
                    new ConstructorMarshalHandler(rangeDefinitionClass == null ? (rangeDefinitionClass = classForName("com.garvonor.cluster.ranges.RangeDefinition")) : rangeDefinitionClass,
                            new String[]{"RangeOperations", "Ranges", "RangeOwners", "Timestamp"}));

            // Ranges, RangeOwners and RangeOperations get collection handlers built from their
            // class alone, with no property names, unlike the constructor-based types.
            getMarshalHandlerFactory().addMarshalHandler(rangesClass == null ? (rangesClass = classForName("com.garvonor.cluster.ranges.Ranges")) : rangesClass,
                    new CollectionMarshalHandler(rangesClass == null ? (rangesClass = classForName("com.garvonor.cluster.ranges.Ranges")) : rangesClass));

            getMarshalHandlerFactory().addMarshalHandler(rangeOwnersClass == null ? (rangeOwnersClass = classForName("com.garvonor.cluster.ranges.RangeOwners")) : rangeOwnersClass,
                    new CollectionMarshalHandler(rangeOwnersClass == null ? (rangeOwnersClass = classForName("com.garvonor.cluster.ranges.RangeOwners")) : rangeOwnersClass));

            getMarshalHandlerFactory().addMarshalHandler(rangeOperationsClass == null ? (rangeOperationsClass = classForName("com.garvonor.cluster.ranges.distribution.framework.RangeOperations")) : rangeOperationsClass,
                    new CollectionMarshalHandler(rangeOperationsClass == null ? (rangeOperationsClass = classForName("com.garvonor.cluster.ranges.distribution.framework.RangeOperations")) : rangeOperationsClass));

            // Range and RangeOwner name RangeStatus and RangeOwnerStatus properties, whose
            // enumeration handlers are registered further down. Neither these property name lists
            // nor the class name strings are checked by the compiler, so they must be kept in step
            // with the model classes by hand.
            getMarshalHandlerFactory().addMarshalHandler(rangeClass == null ? (rangeClass = classForName("com.garvonor.cluster.ranges.Range")) : rangeClass,
                    new ConstructorMarshalHandler(rangeClass == null ? (rangeClass = classForName("com.garvonor.cluster.ranges.Range")) : rangeClass, new String[] {"Lower", "Upper", "RangeOwner", "RangeStatus"}));

            getMarshalHandlerFactory().addMarshalHandler(rangeOwnerClass == null ? (rangeOwnerClass = classForName("com.garvonor.cluster.ranges.RangeOwner")) : rangeOwnerClass,
                    new ConstructorMarshalHandler(rangeOwnerClass == null ? (rangeOwnerClass = classForName("com.garvonor.cluster.ranges.RangeOwner")) : rangeOwnerClass, new String[] {"Id", "RangeOwnerStatus"}));

            // The operation types come in two shapes. Init, Cleanup and Keep share the four names
            // RangeOwner, Range, RangeOperationStatus and Timestamp. Copy and Repair add
            // SourceRange between Range and RangeOperationStatus, giving five.
            getMarshalHandlerFactory().addMarshalHandler(
                    initRangeOperationClass == null ? (initRangeOperationClass = classForName("com.garvonor.cluster.ranges.distribution.implementation.InitRangeOperation")) : initRangeOperationClass,
                    new ConstructorMarshalHandler(
                            initRangeOperationClass == null ? (initRangeOperationClass = classForName("com.garvonor.cluster.ranges.distribution.implementation.InitRangeOperation")) : initRangeOperationClass,
                            new String[] {"RangeOwner", "Range", "RangeOperationStatus", "Timestamp"}));

            getMarshalHandlerFactory().addMarshalHandler(
                    copyRangeOperationClass == null ? (copyRangeOperationClass = classForName("com.garvonor.cluster.ranges.distribution.implementation.CopyRangeOperation")) : copyRangeOperationClass,
                    new ConstructorMarshalHandler(
                            copyRangeOperationClass == null ? (copyRangeOperationClass = classForName("com.garvonor.cluster.ranges.distribution.implementation.CopyRangeOperation")) : copyRangeOperationClass,
                            new String[] {"RangeOwner", "Range", "SourceRange", "RangeOperationStatus", "Timestamp"}));

            getMarshalHandlerFactory().addMarshalHandler(
                    cleanupRangeOperationClass == null ? (cleanupRangeOperationClass = classForName("com.garvonor.cluster.ranges.distribution.implementation.CleanupRangeOperation")) : cleanupRangeOperationClass,
                    new ConstructorMarshalHandler(
                            cleanupRangeOperationClass == null ? (cleanupRangeOperationClass = classForName("com.garvonor.cluster.ranges.distribution.implementation.CleanupRangeOperation")) : cleanupRangeOperationClass,
                            new String[] {"RangeOwner", "Range", "RangeOperationStatus", "Timestamp"}));

            // CleanupDatabaseRangeOperation is the one operation type given a
            // SerializingMarshalHandler instead of a constructor handler, so no property names are
            // listed for it here.
            getMarshalHandlerFactory().addMarshalHandler(
                    cleanupDatabaseRangeOperationClass == null ? (cleanupDatabaseRangeOperationClass = classForName("com.garvonor.cluster.ranges.distribution.implementation.CleanupDatabaseRangeOperation")) : cleanupDatabaseRangeOperationClass,
                    new SerializingMarshalHandler());

            getMarshalHandlerFactory().addMarshalHandler(
                    keepRangeOperationClass == null ? (keepRangeOperationClass = classForName("com.garvonor.cluster.ranges.distribution.implementation.KeepRangeOperation")) : keepRangeOperationClass,
                    new ConstructorMarshalHandler(
                            keepRangeOperationClass == null ? (keepRangeOperationClass = classForName("com.garvonor.cluster.ranges.distribution.implementation.KeepRangeOperation")) : keepRangeOperationClass,
                            new String[] {"RangeOwner", "Range", "RangeOperationStatus", "Timestamp"}));

            getMarshalHandlerFactory().addMarshalHandler(
                    repairRangeOperationClass == null ? (repairRangeOperationClass = classForName("com.garvonor.cluster.ranges.distribution.implementation.RepairRangeOperation")) : repairRangeOperationClass,
                    new ConstructorMarshalHandler(
                            repairRangeOperationClass == null ? (repairRangeOperationClass = classForName("com.garvonor.cluster.ranges.distribution.implementation.RepairRangeOperation")) : repairRangeOperationClass,
                            new String[] {"RangeOwner", "Range", "SourceRange", "RangeOperationStatus", "Timestamp"}));

            // Each status enumeration handler is given two method names as strings: getDescription
            // and a type-specific one such as getRangeStatus. The compiler does not check these
            // names, so they must match the enumeration class by hand.
            getMarshalHandlerFactory().addMarshalHandler(rangeStatusClass == null ? (rangeStatusClass = classForName("com.garvonor.cluster.ranges.RangeStatus")) : rangeStatusClass,
                new EnumerationMarshalHandler(rangeStatusClass == null ? (rangeStatusClass = classForName("com.garvonor.cluster.ranges.RangeStatus")) : rangeStatusClass, "getDescription", "getRangeStatus"));

            getMarshalHandlerFactory().addMarshalHandler(rangeOperationStatusClass == null ? (rangeOperationStatusClass = classForName("com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus")) : rangeOperationStatusClass,
                new EnumerationMarshalHandler(rangeOperationStatusClass == null ? (rangeOperationStatusClass = classForName("com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus")) : rangeOperationStatusClass, "getDescription",
                        "getRangeOperationStatus"));

            getMarshalHandlerFactory().addMarshalHandler(rangeOwnerStatusClass == null ? (rangeOwnerStatusClass = classForName("com.garvonor.cluster.ranges.RangeOwnerStatus")) : rangeOwnerStatusClass,
                new EnumerationMarshalHandler(rangeOwnerStatusClass == null ? (rangeOwnerStatusClass = classForName("com.garvonor.cluster.ranges.RangeOwnerStatus")) : rangeOwnerStatusClass, "getDescription",
                        "getRangeOwnerStatus"));

            // translations
            BasicTypeTranslator bt = (BasicTypeTranslator)getTypeTranslator();

            // By this point every field used below was set by the handler registrations above, so
            // each ternary just returns the cached class. The fifteen translations cover exactly
            // the fifteen classes given handlers. The cast just before this block assumes the
            // inherited type translator is a BasicTypeTranslator and throws ClassCastException
            // otherwise.
            bt.addTranslation(rangeDefinitionClass == null ? (rangeDefinitionClass = classForName("com.garvonor.cluster.ranges.RangeDefinition")) : rangeDefinitionClass, "RangeDefinition");
            bt.addTranslation(rangeOwnerClass == null ? (rangeOwnerClass = classForName("com.garvonor.cluster.ranges.RangeOwner")) : rangeOwnerClass, "RangeOwner");
            bt.addTranslation(rangeClass == null ? (rangeClass = classForName("com.garvonor.cluster.ranges.Range")) : rangeClass, "Range");
            bt.addTranslation(rangeOwnersClass == null ? (rangeOwnersClass = classForName("com.garvonor.cluster.ranges.RangeOwners")) : rangeOwnersClass, "RangeOwners");
            bt.addTranslation(rangesClass == null ? (rangesClass = classForName("com.garvonor.cluster.ranges.Ranges")) : rangesClass, "Ranges");
            bt.addTranslation(rangeOperationsClass == null ? (rangeOperationsClass = classForName("com.garvonor.cluster.ranges.distribution.framework.RangeOperations")) : rangeOperationsClass, "RangeOperations");
            bt.addTranslation(initRangeOperationClass == null ? (initRangeOperationClass = classForName("com.garvonor.cluster.ranges.distribution.implementation.InitRangeOperation")) : initRangeOperationClass, "InitRangeOperation");
            bt.addTranslation(copyRangeOperationClass == null ? (copyRangeOperationClass = classForName("com.garvonor.cluster.ranges.distribution.implementation.CopyRangeOperation")) : copyRangeOperationClass, "CopyRangeOperation");
            bt.addTranslation(cleanupRangeOperationClass == null ? (cleanupRangeOperationClass = classForName("com.garvonor.cluster.ranges.distribution.implementation.CleanupRangeOperation")) : cleanupRangeOperationClass, "CleanupRangeOperation");
            bt.addTranslation(cleanupDatabaseRangeOperationClass == null ? (cleanupDatabaseRangeOperationClass = classForName("com.garvonor.cluster.ranges.distribution.implementation.CleanupDatabaseRangeOperation")) : cleanupDatabaseRangeOperationClass, "CleanupDatabaseRangeOperation");
            bt.addTranslation(keepRangeOperationClass == null ? (keepRangeOperationClass = classForName("com.garvonor.cluster.ranges.distribution.implementation.KeepRangeOperation")) : keepRangeOperationClass, "KeepRangeOperation");
            bt.addTranslation(repairRangeOperationClass == null ? (repairRangeOperationClass = classForName("com.garvonor.cluster.ranges.distribution.implementation.RepairRangeOperation")) : repairRangeOperationClass, "RepairRangeOperation");

            bt.addTranslation(rangeOperationStatusClass == null ? (rangeOperationStatusClass = classForName("com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus")) : rangeOperationStatusClass, "RangeOperationStatus");
            bt.addTranslation(rangeOwnerStatusClass == null ? (rangeOwnerStatusClass = classForName("com.garvonor.cluster.ranges.RangeOwnerStatus")) : rangeOwnerStatusClass, "RangeOwnerStatus");
            bt.addTranslation(rangeStatusClass == null ? (rangeStatusClass = classForName("com.garvonor.cluster.ranges.RangeStatus")) : rangeStatusClass, "RangeStatus");
        }
        catch(MarshallerException e) {
            // Only MarshallerException is caught. NoClassDefFoundError from classForName is an
            // Error and passes through, so a missing model class fails construction outright
            // rather than being printed.
            e.printStackTrace();
        }
    }

    /**
     * Class cache shared by all instances and filled on the first constructor run. There is no
     * synchronization, so two first constructions running at once may each load the same names.
     */
    static java.lang.Class rangeDefinitionClass = null;
    static java.lang.Class rangesClass = null;
    static java.lang.Class rangeOwnersClass = null;
    static java.lang.Class rangeOperationsClass = null;
    static java.lang.Class rangeClass = null;
    static java.lang.Class rangeOwnerClass = null;
    static java.lang.Class initRangeOperationClass = null;
    static java.lang.Class copyRangeOperationClass = null;
    static java.lang.Class cleanupRangeOperationClass = null;
    static java.lang.Class cleanupDatabaseRangeOperationClass = null;
    static java.lang.Class keepRangeOperationClass = null;
    static java.lang.Class repairRangeOperationClass = null;

    /**
     * The three enumeration classes are kept apart from the model classes; they are the only ones
     * given an EnumerationMarshalHandler.
     */
    static java.lang.Class rangeStatusClass = null;
    static java.lang.Class rangeOperationStatusClass = null;
    static java.lang.Class rangeOwnerStatusClass = null;


    // Loads a class by name; a missing class is reported as NoClassDefFoundError
    static Class classForName(String s)
    {
        try
        {
            // Class.forName resolves the name with this class's defining loader and initializes
            // the class, so each model class's static initializers run, at the latest, when a
            // marshaller is first constructed.
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // Rewrapping the checked ClassNotFoundException as an Error lets the constructor's
            // ternaries call this without declaring or catching it. initCause keeps the original
            // exception, with the missing class name, in the stack trace.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }


}
