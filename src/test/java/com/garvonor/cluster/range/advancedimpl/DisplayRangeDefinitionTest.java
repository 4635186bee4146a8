/*
 * Tests the DisplayRangeDefinition command line and the range definition marshallers on a fixed
 * definition from createRangeDefinition. The display helper captures what main prints by swapping
 * System.out and restoring it afterward, so options can be checked as text. The file is converted
 * in place between formats and read back with RangeDefinitionMarshaller, which the tests use to
 * write their input files. A last test loads a stored reliable message alongside a record written
 * as fixed bytes and checks the timestamps each comes back with.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.emc.centera.logging.StdOutErrLogger;
import com.garvonor.cluster.range.reliable.DBReliableMessageQueuePersister;
import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.RangeOwnerStatus;
import com.garvonor.cluster.ranges.RangeOwners;
import com.garvonor.cluster.ranges.RangeStatus;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperations;
import com.garvonor.cluster.ranges.distribution.implementation.InitRangeOperation;
import com.garvonor.marshaller.Marshaller;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HexFormat;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * DisplayRangeDefinition on a range definition file written by the module's own marshaller:
 * three owners (one unavailable), four ranges (one incomplete) and one running init operation.
 */
public class DisplayRangeDefinitionTest {

    /**
     * A fresh directory per test, removed after it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Both owners split the key space at 0x800000 (8388608) up to 0x1000000 (16777216), so every
     * key is owned twice, which the sanity check tests on; timestamps are 1000.
     */
    static RangeDefinition createRangeDefinition() {
        RangeOwner node1 = new RangeOwner("node1", RangeOwnerStatus.ASSIGNED);
        RangeOwner node2 = new RangeOwner("node2", RangeOwnerStatus.ASSIGNED);
        RangeOwners owners = new RangeOwners();
        owners.add(node1);
        owners.add(node2);
        owners.add(new RangeOwner("node3", RangeOwnerStatus.UNAVAILABLE));
        Ranges ranges = new Ranges();
        ranges.add(new Range(0, 0x800000, node1));
        ranges.add(new Range(0x800000, 0x1000000, node1));
        ranges.add(new Range(0, 0x800000, node2));
        ranges.add(new Range(0x800000, 0x1000000, node2, RangeStatus.INCOMPLETE));
        RangeOperations operations = new RangeOperations();
        // The operation's range is a new object with the same bounds and owner as node2's
        // incomplete range.
        operations.add(new InitRangeOperation(node2, new Range(0x800000, 0x1000000, node2), RangeOperationStatus.RUNNING, 1000L));
        return new RangeDefinition(operations, ranges, owners, 1000L);
    }

    /**
     * Written with RangeDefinitionMarshaller, the same class the first test later reads the
     * converted file back with.
     */
    private File writeDefinition() throws Exception {
        File file = folder.newFile("rangeDefinition.ser");
        new RangeDefinitionMarshaller().marshalToFile(createRangeDefinition(), file);
        return file;
    }

    /**
     * System.out is swapped for a buffer with autoflush; the finally restores it even if main
     * throws, so later output is not lost.
     */
    private String display(String[] args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            DisplayRangeDefinition.main(args);
        }
        finally {
            System.setOut(out);
        }
        return bytes.toString();
    }

    @Test
    public void displayConvertsAndChecksADefinitionFile() throws Exception {
        File file = writeDefinition();
        String path = file.getPath();

        String shown = display(new String[] { path, "-ranges", "-owners", "-operations", "-sanitycheck" });
        // Splitting on a marker and subtracting one counts its occurrences: four ranges, each
        // printed with a status.
        assertEquals(4, shown.split("status:RangeStatus").length - 1);
        assertTrue(shown, shown.contains("80000-G0000 owner:RangeOwner(node2 assigned) status:RangeStatus.Incomplete"));
        assertTrue(shown.contains("RangeOwner(node3 unavailable)"));
        assertTrue(shown.contains("Init [80000-G0000[ running on: RangeOwner(node2 assigned)"));
        assertTrue(shown.contains("status: RangeOperationStatus.Running"));
        assertTrue(shown.contains("Ranges are OK"));

        File xml = new File(folder.getRoot(), "out.xml");
        // With -xml the definition is written to the given path instead of being printed.
        display(new String[] { path, "-xml", xml.getPath() });
        String text = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
        assertTrue(text, text.startsWith("<Object Type=\"RangeDefinition\">"));
        assertEquals(4, text.split("<Element Type=\"Range\">").length - 1);

        // Conversion rewrites the input file in place; only its first four bytes are checked,
        // against "FSP2" read as ASCII.
        display(new String[] { path, "-convert", "smartpacket" });
        byte[] magic = new byte[4];
        FileInputStream in = new FileInputStream(file);
        in.read(magic);
        in.close();
        assertEquals("FSP2", new String(magic, "US-ASCII"));
        // Converting back to serializable must keep the running operation, and the default
        // marshaller must read the result.
        shown = display(new String[] { path, "-convert", "serializable", "-runningoperations" });
        assertTrue(shown, shown.contains("Init [80000-G0000[ running on: RangeOwner(node2 assigned)"));
        RangeDefinition back = (RangeDefinition) new RangeDefinitionMarshaller().unmarshalFromFile(file);
        assertEquals(1000L, back.getTimestamp());
        assertEquals(4, back.getRanges().size());

        // A path with no options prints the usage text.
        assertTrue(display(new String[] { path }).startsWith("Usage:"));
    }

    @Test
    public void sanityCheckNamesTheFirstKeyWithTooFewOwningRanges() throws Exception {
        RangeDefinition definition = createRangeDefinition();
        // Removing node1's upper range leaves key 8388608 with one owner, node2; the check must
        // print that single line and not the OK message.
        definition.getRanges().remove(definition.getRanges().findWithLower(0x800000, new RangeOwner("node1")));
        File file = folder.newFile("thin.ser");
        new RangeDefinitionMarshaller().marshalToFile(definition, file);
        String shown = display(new String[] { file.getPath(), "-sanitycheck" });
        assertEquals("Expected atleast 2 owning ranges, but found only 1 for 8388608", shown.trim());
        assertFalse(shown.contains("Ranges are OK"));
    }

    @Test
    public void definitionRoundTripsThroughEachMarshaller() throws Exception {
        Marshaller[] marshallers = { new RangeDefinitionMarshaller(), new RangeDefinitionSerializingMarshaller(),
            new RangeDefinitionSmartPacketMarshaller(), new RangeDefinitionFSPMarshaller(), new RangeDefinitionXMLMarshaller() };
        RangeDefinition definition = createRangeDefinition();
        for (int i = 0; i < marshallers.length; i++) {
            // Each marshaller reads back what it wrote in memory; parts are compared through
            // toString, and the class name labels a failure.
            RangeDefinition back = (RangeDefinition) marshallers[i].unmarshal(marshallers[i].marshal(definition));
            String name = marshallers[i].getClass().getName();
            assertEquals(name, definition.getTimestamp(), back.getTimestamp());
            assertEquals(name, definition.getRanges().toString(), back.getRanges().toString());
            assertEquals(name, definition.getRangeOwners().toString(), back.getRangeOwners().toString());
            assertEquals(name, definition.getRangeOperations().toString(), back.getRangeOperations().toString());
        }
    }

    /** A record as stored before the timestamp was written: the message of owner node-2. */
    private static final String RANGES_LOST_RECORD_WITHOUT_TIMESTAMP = "46535032000103000061aced000573720041636f6d2e67"
        + "6172766f6e6f722e636c75737465722e72616e67652e616476616e636564696d706c2e52616e6765734c6f737452656c6961626c654d"
        + "657373616765ffffffffffffffff0c00007870770800066e6f64652d3278";

    @Test
    public void rangesLostMessageKeepsItsTimestampInTheMessageDatabase() throws Exception {
        // The message database directory for this test only.
        File dir = folder.newFolder("db");
        DBReliableMessageQueuePersister persister = new DBReliableMessageQueuePersister(dir.getPath(), "queue.db", new StdOutErrLogger());
        // A message for node1 with timestamp 1000 stored through the persister.
        persister.store(new RangesLostReliableMessage(null, new RangeOwner("node1"), 1000L));
        // A hand-written record is placed beside it under the file name the persister uses for key
        // "0:RANGESLOST:node-2".
        Files.write(new File(new File(dir, "queue.db"), DBReliableMessageQueuePersister.toFileName("0:RANGESLOST:node-2")).toPath(),
            HexFormat.of().parseHex(RANGES_LOST_RECORD_WITHOUT_TIMESTAMP));

        List loaded = persister.load();
        // Both messages load: the hand-written record first, the stored one second.
        assertEquals(2, loaded.size());
        RangesLostReliableMessage older = (RangesLostReliableMessage) loaded.get(0);
        RangesLostReliableMessage back = (RangesLostReliableMessage) loaded.get(1);
        assertEquals("node1", back.getRangeOwner().getId());
        assertEquals(1000L, back.getTimestamp());
        assertEquals("node-2", older.getRangeOwner().getId());
        // The record without a timestamp loads with 0, while the stored message keeps its 1000.
        assertEquals(0L, older.getTimestamp());
    }
}
