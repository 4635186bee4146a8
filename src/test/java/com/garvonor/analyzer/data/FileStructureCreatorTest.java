/*
 * Writes a recording jar holding log packets for two nodes, converts it with
 * FileStructureCreator.ConvertDATFile and checks the result. MakeRecordingJar fills the
 * configuration's recording storage, closes it and then runs the jar task. After the jar is
 * converted in place at the same path, the test checks its entries and reloads it through a new
 * AnalyzerConfiguration. Finally it reads node1's records back through getOTHERSStorage.
 */
package com.garvonor.analyzer.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.emc.centera.remote.LogPacket;
import com.emc.centera.remote.RemotePacket;
import com.garvonor.analyzer.AnalyzerConfiguration;

import java.io.File;
import java.util.jar.JarFile;

import org.junit.Test;

/**
 * The packet file store: a recording jar (raw packets) is converted into the per node store
 * (DATA/&lt;system id&gt;/OTHER) and read back from the jar.
 */
public class FileStructureCreatorTest {

    /**
     * Writes a recording jar (as the recorder leaves it) whose raw recording holds the log packets
     * given as (system id, level, message).
     */
    public static File MakeRecordingJar(String[][] pLogs) throws Exception {
        // The temp file only reserves a unique name; it is deleted so that no empty file sits at
        // the path the jar task writes.
        File vJar = File.createTempFile("recording", ".jar");
        vJar.delete();
        AnalyzerConfiguration vConfiguration = new AnalyzerConfiguration(vJar.getAbsolutePath(), 1000, 0, 0, false, null, null);
        // Marks the jar as a recording; the converted jar must still hold this TYPE entry.
        vConfiguration.setConfig("TYPE", "RECORDED");
        IndexedCircularStorage vRecording = vConfiguration.getRecording();
        for (int i = 0; i < pLogs.length; i++) {
            LogPacket vLog = new LogPacket(11);
            // Column 0 is both target and system id; the converted jar holds one DATA/<id>/OTHER
            // entry for each distinct value.
            vLog.putTargetID(pLogs[i][0]);
            vLog.putSystemID(pLogs[i][0]);
            // Timestamps 1000, 1001, 1002 follow the row order.
            vLog.putTimestamp(1000L + i);
            // Column 1 is parsed as the packet type; a non-numeric value throws
            // NumberFormatException.
            vLog.putType(Integer.parseInt(pLogs[i][1]));
            vLog.putModule("test");
            vLog.putThread("#WRITE-" + i);
            vLog.putStringValue(LogPacket.THREADGROUP, "main");
            vLog.putMessage(pLogs[i][2]);
            // Stores the packet's internal byte form with its length, as one record.
            vRecording.Add(vLog.AsInternalBytes(), vLog.getSizeAsBytes());
        }
        vRecording.Close();
        // The test opens the jar right after this returns, so it relies on go having written it by
        // then.
        vConfiguration.CreateJarFile(false, false).getTask().go(false);
        return vJar;
    }

    @Test
    public void convertsRecordingIntoNodeStoreAndReadsItBack() throws Exception {
        // node1 appears twice (types 6 and 1) and node2 once, so node1's store should hold 2
        // records, the first being "disk failed".
        File vJar = MakeRecordingJar(new String[][] {
            { "node1", "6", "disk failed" }, { "node2", "4", "started" }, { "node1", "1", "detail" } });

        FileStructureCreator.ConvertDATFile(vJar.getAbsolutePath(), 100, false);

        JarFile vJarFile = new JarFile(vJar);
        assertNotNull(vJarFile.getEntry("DATA/node1/OTHER"));
        assertNotNull(vJarFile.getEntry("DATA/node2/OTHER"));
        // After conversion the raw recording entry is removed while the per-node entries and TYPE
        // remain.
        assertNull("the raw recording is replaced", vJarFile.getEntry(AnalyzerConfiguration.sRECORDING));
        assertNotNull(vJarFile.getEntry("TYPE"));
        vJarFile.close();

        AnalyzerConfiguration vLoaded = new AnalyzerConfiguration(vJar.getAbsolutePath(), 0, 0, 0, false, null, null);
        assertTrue(vLoaded.FileStructureAvailable());
        IndexedCircularStorage vNode1 = new FileStructureCreator(vJar).getOTHERSStorage("node1");
        assertEquals(2, vNode1.NumberOfRecords());
        RemotePacket vPacket = new RemotePacket();
        byte[] vBytes = vNode1.Retrieve(0);
        // Stored bytes are parsed as a plain RemotePacket and then copied into a LogPacket to read
        // the message.
        vPacket.FromBytes(vBytes, vBytes.length);
        LogPacket vLog = new LogPacket();
        vLog.CopyFrom(vPacket);
        assertEquals("disk failed", vLog.getMessage());
    }
}
