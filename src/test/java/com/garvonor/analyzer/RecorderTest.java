/*
 * Records the fixture's cluster on sPort from start to finish. A pre-recording task fills in the
 * configuration, the recorder polls for about half a second into a real-time DAO and its own
 * storage, and the storage is written into a jar and converted. The jar is then unpacked into a
 * fresh configuration and loaded into a memory DAO, the way a snapshot is loaded. Each stage reads
 * what the stage before it left in the configuration or the jar, so the steps have to run in this
 * order.
 */
package com.garvonor.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garvonor.analyzer.data.DAOUtils;
import com.garvonor.analyzer.data.FileStructureCreator;
import com.garvonor.analyzer.data.MemoryRemotePacketDAO;
import com.garvonor.analyzer.data.RealTimeRemotePacketDAO;
import com.garvonor.remote.api.ManageabilityClient;

import java.io.File;
import java.util.jar.JarFile;

import org.junit.Test;

/**
 * Recording a cluster (the real-time and statistics frames): the recorder polls the stand-in,
 * the packets reach the real-time DAO and the recording, the recording jar is written and
 * converted into the packet file store.
 */
public class RecorderTest extends StandInFixture {

    @Test
    public void recordsStatusAndStatisticsOfEveryNode() throws Exception {
        ManageabilityClient vClient = new ManageabilityClient(null);
        vClient.Connect("admin", "secret", "127.0.0.1", sPort);
        File vJar = File.createTempFile("recording", ".jar");
        // Only the unique name is kept; deleting the empty file frees the path for the jar that is
        // created later.
        vJar.delete();
        AnalyzerConfiguration vConfiguration = new AnalyzerConfiguration(vJar.getAbsolutePath(), 1000, 100, 0, false, null,
            "<transaction prefix=\"#WRITE\" status=\"STATUS\"/>");
        // The task must leave statistics.cml in the configuration, because the DAO's statistics
        // mapping below is read from it.
        new Recorder.PreRecordingTask(vConfiguration, vClient).go(false);
        assertTrue(vConfiguration.getConfig("statistics.cml").indexOf("id=\"node.used\"") > 0);

        Recorder vRecorder = new Recorder(vClient, vConfiguration);
        vRecorder.PreRecordingSettings();
        assertEquals(4, vRecorder.getNumberOfNodes());
        RealTimeRemotePacketDAO vDAO = new RealTimeRemotePacketDAO(100);
        vDAO.setStatisticsMapping(vConfiguration.getConfig("statistics.cml"));
        vRecorder.Record(vDAO.getRemotePacketHandler());
        // Recording runs for 500 ms before it stops, and the counts below come from what arrived
        // in that time.
        Thread.sleep(500);
        vRecorder.Stop();
        vClient.Disconnect();

        assertEquals(4, vDAO.getNodeNames().length);
        assertEquals(vRecorder.getNumberOfStatistics(), vDAO.getStatistics(vDAO.getNodeNames()[0]).length);
        // The storage may still be filling, so the test polls up to 100 times at 10 ms for at
        // least eight records.
        for (int i = 0; (i < 100) && (vRecorder.getCurrentStorage().NumberOfRecords() < 8); i++) {
            Thread.sleep(10);
        }
        assertTrue(vRecorder.getCurrentStorage().NumberOfRecords() >= 8);
        // nodes.cml is set and the storage closed before CreateJarFile, since the jar is later
        // checked for a nodes.cml entry.
        vConfiguration.setConfig("nodes.cml", vRecorder.getNodesXml());
        vRecorder.getCurrentStorage().Close();
        vConfiguration.CreateJarFile(false, false).getTask().go(false);

        // After conversion the jar holds entries per node, such as DATA/<node>/STATUS for the
        // first node.
        FileStructureCreator.ConvertDATFile(vJar.getAbsolutePath(), 100, false);
        JarFile vJarFile = new JarFile(vJar);
        assertNotNull(vJarFile.getEntry("nodes.cml"));
        assertNotNull(vJarFile.getEntry("DATA/" + vDAO.getNodeNames()[0] + "/STATUS"));
        vJarFile.close();

        // loaded again as the statistics frame loads a snapshot
        AnalyzerConfiguration vLoaded = new AnalyzerConfiguration(vJar.getAbsolutePath(), 0, 0, 0, false, null, null);
        // The configuration is built from the jar path alone. FileStructureAvailable's result is
        // passed into UnpackJarFile.
        vLoaded.UnpackJarFile(vLoaded.FileStructureAvailable(), true, false).getTask().go(false);
        MemoryRemotePacketDAO vSnapshot = new MemoryRemotePacketDAO();
        vSnapshot.setStatisticsMapping(vLoaded.getConfig("statistics.cml"));
        vSnapshot.setFileStructure(vLoaded.getFileStructure());
        DAOUtils.ParseInitialNodeListAndUpdateDAO(vLoaded.getFile("initial_node_list.cml"), vSnapshot);
        assertEquals(4, vSnapshot.getNodeNames().length);
        // The snapshot maps a node id to its name: node-1 resolves to c001n01.
        assertEquals("c001n01", vSnapshot.getNodeName("node-1"));
        assertEquals(vRecorder.getNumberOfStatistics(), vSnapshot.getStatisticsInfo().length);
    }
}
