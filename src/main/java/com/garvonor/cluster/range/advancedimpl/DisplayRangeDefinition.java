/*
 * Command-line tool that reads a marshalled range definition from a file, can convert that file in
 * place between two formats, and then acts on the loaded definition. It can print selected ranges,
 * owners or operations, write a copy with all operations cleared, run a light sanity check, dump
 * the BLC and reliable-message databases, print the timestamp and export XML. Flags are found by
 * whether they appear anywhere in the arguments, and a flag that takes a value reads it from the
 * argument right after it. The actions always run in the fixed order of the code, whatever order
 * the flags were given in.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwnerStatus;
import com.garvonor.cluster.ranges.RangeStatus;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;
import com.garvonor.cluster.ranges.marshalling.RangeMarshalHandlerFactory;
import com.garvonor.cluster.ranges.marshalling.RangeTypeTranslator;
import com.garvonor.marshaller.BasicMarshaller;
import com.garvonor.marshaller.Marshaller;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.datacontainers.AdvancedSmartPacketDataContainerFactory;
import com.garvonor.platformsupport.PlatformAPIHelper;
import com.garvonor.platformsupport.lib.PlatformAPI;
import com.garvonor.storageserver.BlcDumper;
import com.garvonor.storageserver.EnhancedDBKeyDumper;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DisplayRangeDefinition {

    public static void main(String[] args) throws MarshallerException {
        // At least two arguments are needed, so a filename with no flags prints the usage and
        // exits.
        if (args.length <= 1) {
            System.out.println("Usage:");
            System.out
                    .println("\tDisplayRangeDefinition <filename> [-ranges|-incompleteranges] [-owners|-unavailableowners] [-operations|-runningoperations] [-xml <filename>] [-sanitycheck]  [-databasedump] [-messagequeuedump] [-timestamp] [-clearoperations <filename>] [-convert [smartpacket|serializable]]");
            return;
        }
        List argsList = Arrays.asList(args);
        boolean showRanges = argsList.contains("-ranges");
        boolean showIncompleteRanges = argsList.contains("-incompleteranges");
        boolean showOwners = argsList.contains("-owners");
        boolean showUnavailableOwners = argsList.contains("-unavailableowners");
        boolean showOperations = argsList.contains("-operations");
        boolean showRunningOperations = argsList.contains("-runningoperations");
        boolean convertToXml = argsList.contains("-xml");
        boolean sanityCheck = argsList.contains("-sanitycheck");
        boolean databaseDump = argsList.contains("-databasedump");
        boolean messageQueueDump = argsList.contains("-messagequeuedump");
        boolean showTimestamp = argsList.contains("-timestamp");
        boolean clearOperations = argsList.contains("-clearoperations");
        boolean convert = argsList.contains("-convert");

        // The input file must be the first argument, because position 0 is never checked for being
        // a flag.
        String filename = args[0];
        Marshaller marshaller = null;
        Marshaller unmarshaller = null;
        RangeDefinition rangeDefinition = null;

        if (convert) {
            // The word after -convert names the target format, and if -convert is the last
            // argument, get throws IndexOutOfBoundsException.
            String format = (String) argsList.get(argsList.indexOf("-convert") + 1);

            // For the "serializable" target the file is read with this BasicMarshaller and
            // rewritten with RangeDefinitionMarshaller, and "smartpacket" swaps the two roles.
            unmarshaller = new BasicMarshaller(new RangeMarshalHandlerFactory(),
                    new AdvancedSmartPacketDataContainerFactory(), new RangeTypeTranslator());
            marshaller = new RangeDefinitionMarshaller();

            if (format.equals("smartpacket")) {
                Marshaller marshallerTmp = marshaller;
                marshaller = unmarshaller;
                unmarshaller = marshallerTmp;
            } else if (!format.equals("serializable")) {
                throw new IllegalArgumentException("Unknown conversion format: <" + format + ">");
            }

            File file = new File(filename);
            rangeDefinition = (RangeDefinition) unmarshaller.unmarshalFromFile(file);
            // The conversion overwrites the input file, and all later flags act on the definition
            // that was read before the write.
            marshaller.marshalToFile(rangeDefinition, file);
        } else {
            unmarshaller = new RangeDefinitionMarshaller();
            rangeDefinition = (RangeDefinition) unmarshaller.unmarshalFromFile(new File(filename));
            // With no conversion, one marshaller both reads the file and, for -clearoperations,
            // writes the output.
            marshaller = unmarshaller;
        }

        if (showRanges) {
            System.out.println("Ranges:");
            rangeDefinition.getRanges().print();
        }
        if (showIncompleteRanges) {
            System.out.println("Incomplete Ranges:");
            rangeDefinition.getRanges().findWithStatus(RangeStatus.INCOMPLETE).print();
        }
        if (showOwners) {
            System.out.println("Owners:");
            rangeDefinition.getRangeOwners().print();
        }
        if (showUnavailableOwners) {
            System.out.println("Unavailable Owners:");
            rangeDefinition.getRangeOwners().findWithStatus(RangeOwnerStatus.UNAVAILABLE).print();
        }
        if (showOperations) {
            System.out.println("Operations:");
            rangeDefinition.getRangeOperations().print();
        }
        if (showRunningOperations) {
            System.out.println("Running Operations:");
            rangeDefinition.getRangeOperations().findWithStatus(RangeOperationStatus.RUNNING)
                    .print();
        }
        if (clearOperations) {
            System.out
                    .println("CAUTION: This doesn't effect the RangeDefinition that is used on the Cluster, instead a new RangeDefinition is created which can then be manually distributed when the cluster is down");
            int argPos = argsList.indexOf("-clearoperations");
            // The output goes to the file named after the flag, and the input file is left as it
            // was.
            String outputFilename = (String) argsList.get(argPos + 1);

            rangeDefinition.getRangeOperations().clear();
            // After a conversion this writes in the target format, since marshaller then holds the
            // writer.
            marshaller.marshalToFile(rangeDefinition, new File(outputFilename));
        }

        if (sanityCheck) {
            checkRangesStabilityLight(rangeDefinition);
        }

        if (databaseDump) {
            dumpDatabase();
        }

        if (messageQueueDump) {
            // Passes the marshaller that read the input, which after a conversion is the one for
            // the old format, not the format now on disk.
            dumpMessageQueue(unmarshaller);
        }

        if (showTimestamp) {
            System.out.println("Timestamp:" + new Date(rangeDefinition.getTimestamp()));
        }

        if (convertToXml) {
            int argPos = argsList.indexOf("-xml");
            String xmlFilename = (String) argsList.get(argPos + 1);

            Marshaller xmlMarshaller = new RangeDefinitionXMLMarshaller();
            xmlMarshaller.marshalToFile(rangeDefinition, new File(xmlFilename));
        }
    }

    /**
     * Dumps rangesReliableMessageQueue.db from the db directory under the update log home into a
     * fixed file in /var/tmp, giving the key printer the marshaller it was passed.
     */
    private static void dumpMessageQueue(Marshaller marshaller) {
        String dbLocation = new PlatformAPIHelper(PlatformAPI.getContainerLayoutAPI())
                .getUpdateLogHome();
        new EnhancedDBKeyDumper(new File(dbLocation, "db").getAbsolutePath(),
                "rangesReliableMessageQueue.db", "/var/tmp/messagequeuedump.log",
                new ReliableMessageDBKeyPrinter(marshaller)).Dump();
    }

    /**
     * Dumps the BLC home into a fixed log file in /var/tmp.
     */
    private static void dumpDatabase() {
        new BlcDumper(new PlatformAPIHelper(PlatformAPI.getContainerLayoutAPI()).getBLCHome(),
                "/var/tmp/blcdump.log").Dump();
    }

    /**
     * Performs a sanity check on the ranges.
     * 
     * @param rangeDefinition
     */
    protected static void checkRangesStabilityLight(RangeDefinition rangeDefinition) {
        boolean allOk = true;
        Iterator rangeIterator = rangeDefinition.getRanges().iterator();
        // The threshold is the smaller of 2 and the number of ASSIGNED owners: with 1 assigned
        // owner it is 1, and with 0 every count passes.
        int expectedLeastNumOwningRanges = 2;

        int numAvailableRangeOwners = rangeDefinition.getRangeOwners().countWithStatus(RangeOwnerStatus.ASSIGNED);
        if (numAvailableRangeOwners < expectedLeastNumOwningRanges)
            expectedLeastNumOwningRanges = numAvailableRangeOwners;
        
        while (rangeIterator.hasNext()) {
            Range range = (Range) rangeIterator.next();

            long lower = range.getLower();

            int owningRanges = rangeDefinition.getRanges().countOwningRanges(range.getLower());
            // The && short-circuits, so after the first failure assertTrue is not called again and
            // only that first failure is printed.
            allOk = allOk
                    && assertTrue(owningRanges >= expectedLeastNumOwningRanges,
                            "Expected atleast " + expectedLeastNumOwningRanges
                            + " owning ranges, but found only " + owningRanges + " for "
                            + range.getLower());
            // Also checks the key just below each lower bound, which belongs to the neighbouring
            // range, and skips it at 0 so that -1 is never queried.
            if (lower > 0) {
                owningRanges = rangeDefinition.getRanges().countOwningRanges(range.getLower() - 1);
                allOk = allOk
                        && assertTrue(owningRanges >= expectedLeastNumOwningRanges,
                                "Expected atleast " + expectedLeastNumOwningRanges
                                + " owning ranges, but found only " + owningRanges + " for "
                                + (range.getLower() - 1));
            }
        }
        // When any check fails, nothing is printed here beyond that one failure message.
        if (allOk)
            System.out.println("Ranges are OK");
    }

    /**
     * Prints desc only when the condition is false, and returns the condition unchanged so the
     * results can be chained.
     */
    private static boolean assertTrue(boolean condition, String desc) {
        if (!condition)
            System.out.println(desc);
        return condition;
    }
}
