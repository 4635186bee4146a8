/*
 * Checks IndexedCircularStorage as a ring of records: its capacity bound, dropping the oldest
 * records, reopening from the file, clearing, and a mode that closes the storage when it is full.
 * It also checks CircularStorageHandler, which stores packets without blocking (the test has to
 * poll) and lists the nodes it has seen as XML. Each test uses its own path from NewFile, and
 * Retrieve(0) is always the oldest record kept.
 */
package com.garvonor.analyzer.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.emc.centera.remote.LogPacket;
import com.emc.centera.remote.RemotePacket;
import com.emc.centera.remote.StatusPacket;

import java.io.File;

import org.junit.Test;

/**
 * The circular storages that keep the recorded packets, and the storage handler the recorder
 * writes through.
 */
public class PacketStoragesTest {

    /**
     * Returns only a unique path with no file on it; deleteOnExit removes whatever a storage
     * writes there when the JVM ends.
     */
    private static File NewFile() throws Exception {
        File vFile = File.createTempFile("storage", ".dat");
        vFile.delete();
        vFile.deleteOnExit();
        return vFile;
    }

    @Test
    public void fullStorageDropsTheOldestRecordsAndKeepsThemOnDisk() throws Exception {
        File vFile = NewFile();
        // Capacity 3: after record0 to record4, only record2, record3 and record4 remain, and
        // index 0 is record2.
        IndexedCircularStorage vStorage = new IndexedCircularStorage(vFile.getAbsolutePath(), 3);
        for (int i = 0; i < 5; i++) {
            vStorage.Add(("record" + i).getBytes());
        }
        assertEquals(3, vStorage.NumberOfRecords());
        assertEquals("record2", new String(vStorage.Retrieve(0)));
        vStorage.Close();

        // Reopened with capacity 0, it still reports 3 records and finds record4 at index 2, so
        // both come from the file.
        IndexedCircularStorage vReopened = new IndexedCircularStorage(vFile.getAbsolutePath(), 0);
        assertEquals(3, vReopened.NumberOfRecords());
        assertEquals("record4", new String(vReopened.Retrieve(2)));
        vReopened.Close();
    }

    @Test
    public void reopenedStorageAppendsAfterARecordThatWrapped() throws Exception {
        File vFile = NewFile();
        IndexedCircularStorage vStorage = new IndexedCircularStorage(vFile.getAbsolutePath(), 3);
        // Four adds into three slots drop record0 and wrap the ring once, leaving record1 to
        // record3.
        for (int i = 0; i < 4; i++) {
            vStorage.Add(("record" + i).getBytes());
        }
        vStorage.Close();

        IndexedCircularStorage vReopened = new IndexedCircularStorage(vFile.getAbsolutePath(), 3);
        // This add drops record1, so record3 at index 1 and record4 at index 2 show that the
        // reopened storage continues after the wrapped position.
        vReopened.Add("record4".getBytes());
        assertEquals("record3", new String(vReopened.Retrieve(1)));
        assertEquals("record4", new String(vReopened.Retrieve(2)));
        vReopened.Close();
    }

    @Test
    public void clearedStorageClosedWithoutAddsOpensAgain() throws Exception {
        File vFile = NewFile();
        IndexedCircularStorage vStorage = new IndexedCircularStorage(vFile.getAbsolutePath(), 3);
        vStorage.Add("record0".getBytes());
        // Cleared after one add and closed with nothing added since; a reopened storage must
        // report 0 records, not record0.
        vStorage.clear();
        vStorage.Close();
        assertEquals(0, new IndexedCircularStorage(vFile.getAbsolutePath(), 3).NumberOfRecords());
    }

    @Test
    public void longRecordingStorageClosesWhenFull() throws Exception {
        // With the third argument true, the third Add finds the storage full and closes it instead
        // of dropping "a", so "a" and "b" remain.
        IndexedCircularStorage vStorage = new IndexedCircularStorage(NewFile().getAbsolutePath(), 2, true);
        vStorage.Add("a".getBytes());
        vStorage.Add("b".getBytes());
        vStorage.Add("c".getBytes());
        assertTrue(vStorage.IsClosed());
        assertEquals(2, vStorage.NumberOfRecords());
    }

    @Test
    public void storageHandlerStoresPacketsAndListsTheNodes() throws Exception {
        IndexedCircularStorage vStorage = new IndexedCircularStorage(NewFile().getAbsolutePath(), 100);
        CircularStorageHandler vHandler = new CircularStorageHandler(vStorage);
        StatusPacket vStatus = new StatusPacket(16);
        vStatus.putTargetID("id1");
        vStatus.putSubject("id1");
        vStatus.putTargetName("node1");
        // The status packet names node id1; it is what puts systemid="id1" into getNodesXml.
        vHandler.HandlePacket(vStatus);
        LogPacket vLog = new LogPacket(11);
        vLog.putTargetID("id1");
        vLog.putMessage("hello");
        vHandler.HandlePacket(vLog);
        // Storing happens outside this thread, so the test polls for up to 200 × 10 ms = 2 s until
        // both packets appear.
        for (int i = 0; (i < 200) && (vStorage.NumberOfRecords() < 2); i++) {
            Thread.sleep(10);
        }
        assertEquals(2, vStorage.NumberOfRecords());
        RemotePacket vBack = new RemotePacket();
        // Index 1 is the log packet, the second one handled; after the round trip its event type
        // reads 0.
        byte[] vBytes = vStorage.Retrieve(1);
        vBack.FromBytes(vBytes, vBytes.length);
        assertEquals(0, vBack.getEventType());
        // indexOf > 0 requires the attribute to be present somewhere after the start of the XML.
        assertTrue(vHandler.getNodesXml().indexOf("systemid=\"id1\"") > 0);
        vStorage.Close();
    }
}
