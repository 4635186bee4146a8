/*
 * Starts two StandinNode JVMs on loopback, each with its own folder and each naming the other as
 * its peer, and judges them only by files they write. initialized reads a node's serialized range
 * definition, and blobLocations reads its blob location database. The test waits until both nodes
 * hold two complete ranges and no operations, checks the blob records, then kills node2. It waits
 * for node1 to leave that state, restarts node2 on its old folder and port, and waits for both to
 * be complete again. stopNodes destroys every process started, after each test.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeStatus;
import com.garvonor.platformsupport.PlatformAPIHelper;
import com.garvonor.platformsupport.lib.PlatformAPI;
import com.garvonor.storageserver.RecordPacket;
import com.garvonor.storageserver.StorageServerDB;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * AdvancedRangeManager started on the stand-in node server, two nodes (two processes) on
 * loopback: the principal splits the key domain, each node runs its init operations to their
 * end, reports them through the module's reliable status messages, and both blob location
 * databases end up with the blobs of both nodes; a node stopped past range.DownDelay and started
 * again with its own folder runs its operations, and both nodes are complete again.
 */
public class AdvancedRangeManagerTwoNodesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds processes in start order: index 0 is node1, index 1 is node2's first run, and node2's
     * restart is appended after them.
     */
    private final List processes = new ArrayList();

    /**
     * Binds port 0 and releases it; the number is only likely to be free when the node later binds
     * it.
     */
    private static int freePort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    /**
     * Writes the blob ids, one per line, into blobs/blobs.txt before the node starts, and returns
     * the folder so it can be read and reused on restart.
     */
    private File startNode(String id, int port, String peer, String blobs) throws Exception {
        // newFolder fails for an id that already has a folder, so a restart goes through the other
        // overload with the existing folder.
        File dir = folder.newFolder(id);
        new File(dir, "blobs").mkdirs();
        FileWriter writer = new FileWriter(new File(dir, "blobs/blobs.txt"));
        writer.write(blobs);
        writer.close();
        startNode(id, port, peer, dir);
        return dir;
    }

    private void startNode(String id, int port, String peer, File dir) throws Exception {
        File home = new File(dir, "platform");
        // Uses the test's own java and classpath. The -D values shorten the range timings,
        // DownDelay among them, so node2's loss shows on node1 within the 60 s waits. The program
        // arguments are id, port, folder and the peer as "id@port".
        List command = new ArrayList(Arrays.asList(new String[] {
            System.getProperty("java.home") + "/bin/java", "-Dplatformsupport.home=" + home,
            "-Drange.UpDelay=2000", "-Drange.DownDelay=5000", "-Drange.RangeCheckInterval=1000", "-Drange.MinTimeBeforeSync=0",
            "-Dranges.reliable.interval=1000", "-cp", System.getProperty("java.class.path"),
            "com.garvonor.storageserver.StandinNode", id, String.valueOf(port), dir.getPath(), peer }));
        // Output and errors go to <id>.log in the temporary folder's root; appending keeps node2's
        // first run when its restart writes to the same log.
        processes.add(new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File(folder.getRoot(), id + ".log"))).start());
    }

    @After
    public void stopNodes() {
        for (int i = 0; i < processes.size(); i++) {
            ((Process) processes.get(i)).destroy();
        }
    }

    /**
     * False until the file exists, then true only for exactly 2 ranges, both COMPLETE, with no
     * pending range operations.
     */
    private static boolean initialized(File dir) throws Exception {
        File file = new File(dir, "cluster/rangeDefinition.ser");
        if (!file.exists()) {
            return false;
        }
        RangeDefinition definition = (RangeDefinition) new RangeDefinitionMarshaller().unmarshalFromFile(file);
        return definition.getRanges().size() == 2 && definition.getRangeOperations().size() == 0
                && definition.getRanges().countWithStatus(RangeStatus.COMPLETE) == 2;
    }

    private static Map blobLocations(File dir) throws Exception {
        // This property is JVM-wide, so the test saves it beforehand and restores it in finally.
        System.setProperty("platformsupport.home", new File(dir, "platform").getPath());
        return StorageServerDB.read(new File(new PlatformAPIHelper(PlatformAPI.getContainerLayoutAPI()).getBLCHome(),
                StorageServerDB.FILE_NAME));
    }

    @Test
    public void twoNodesInitializeTheirRanges() throws Exception {
        int port1 = freePort();
        int port2 = freePort();
        File node1 = startNode("node1", port1, "node2@" + port2, "0A1B2C3D4E\n9G00100002\n");
        File node2 = startNode("node2", port2, "node1@" + port1, "10000AAAAA\n");

        // Waits at most 60 s, checking every 500 ms.
        long end = System.currentTimeMillis() + 60000;
        while (!(initialized(node1) && initialized(node2)) && System.currentTimeMillis() < end) {
            Thread.sleep(500);
        }
        assertTrue("ranges not initialized in time", initialized(node1) && initialized(node2));

        String old = System.getProperty("platformsupport.home");
        try {
            for (File dir : new File[] { node1, node2 }) {
                Map records = blobLocations(dir);
                // The keys are compared as an ordered list: ascending string order ("0A…" < "10…"
                // < "9G…"), not the order they were written. Each database holds all three blobs
                // from both nodes.
                assertEquals(Arrays.asList(new String[] { "0A1B2C3D4E", "10000AAAAA", "9G00100002" }), new ArrayList(records.keySet()));
                byte[] bytes = (byte[]) records.get("10000AAAAA");
                RecordPacket record = new RecordPacket();
                record.FromBytes(bytes, bytes.length);
                // In both databases, node2's blob lists node2 as its only location.
                assertEquals(Arrays.asList(new String[] { "node2" }), Arrays.asList(record.getLocations()));
            }
        }
        finally {
            // Removes the property if it was unset before, so later code sees the same state as
            // before.
            if (old == null) {
                System.clearProperty("platformsupport.home");
            }
            else {
                System.setProperty("platformsupport.home", old);
            }
        }

        Process process2 = (Process) processes.get(1);
        process2.destroy();
        // waitFor makes sure node2 has exited before the wait for node1 to notice begins.
        process2.waitFor();
        end = System.currentTimeMillis() + 60000;
        // Loops while node1 still reports two complete ranges; the loop ends once node1's
        // definition changes after node2 is down.
        while (initialized(node1) && System.currentTimeMillis() < end) {
            Thread.sleep(500);
        }
        assertFalse("node2 not dropped in time", initialized(node1));
        // Same id, port and folder, so node2 comes back with its existing blobs and files.
        startNode("node2", port2, "node1@" + port1, node2);
        end = System.currentTimeMillis() + 60000;
        while (!(initialized(node1) && initialized(node2)) && System.currentTimeMillis() < end) {
            Thread.sleep(500);
        }
        assertTrue("ranges not initialized again in time", initialized(node1) && initialized(node2));
    }
}
