/*
 * Feeds status and statistics packets into the real-time and in-memory DAOs through their packet
 * handlers, then checks the data series that result. Values reach an online node, and a node sent
 * status 17, which the tests treat as offline, gets a gap instead of its value. Generated
 * statistics (a rate, an average and an aggregate) are computed from the stored points. Every test
 * shares one mapping in which index 0 is Writes and index 1 is Reads. The last test writes packets
 * into an IndexedCircularStorage, replays them into a fresh DAO with a DiskLoader thread, then
 * saves the generated definitions to a file and loads them into another DAO.
 */
package com.garvonor.analyzer.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.emc.centera.remote.StatPacket;
import com.emc.centera.remote.StatusPacket;
import com.garvonor.analyzer.DiskLoader;
import com.garvonor.analyzer.ViewerUtils;

import java.io.File;

import org.junit.Test;

/**
 * The live packet path: status and statistics packets go into the real-time DAO and, through the
 * circular storage, are replayed into a DAO again; generated statistics are saved and loaded.
 */
public class LivePacketPathTest {

    /**
     * idx 0 maps to Node.Writes, displayed as Writes in ops; idx 1 maps to Node.Reads, displayed
     * as Reads with no unit. getStatisticInfo(0) returning Writes shows that the DAO index follows
     * idx.
     */
    private static final String sMAPPING =
        "<statistic idx=\"0\" id=\"Node.Writes\" displayname=\"Writes\" unit=\"ops\"/>"
        + "<statistic idx=\"1\" id=\"Node.Reads\" displayname=\"Reads\"/>";

    /**
     * The node ID fills both the target ID and the subject, and the target name is the node ID
     * with "-name" appended.
     */
    private static StatusPacket Status(String pNode, int pCode, long pTime) throws Exception {
        StatusPacket vStatus = new StatusPacket(pCode);
        vStatus.putTargetID(pNode);
        vStatus.putSubject(pNode);
        vStatus.putTargetName(pNode + "-name");
        vStatus.putTimestamp(pTime);
        return vStatus;
    }

    /**
     * The slot at FIRST_STAT_INDEX records where the values begin, so Writes sits at
     * STAT_START_INDEX and Reads right after it, matching idx 0 and 1. The values are stored as
     * strings.
     */
    private static StatPacket Stat(String pNode, long pTime, String pWrites, String pReads) throws Exception {
        StatPacket vStat = new StatPacket(33);
        vStat.putTargetID(pNode);
        vStat.putTimestamp(pTime);
        vStat.StoreInt(StatPacket.FIRST_STAT_INDEX, StatPacket.STAT_START_INDEX);
        vStat.StoreString(StatPacket.STAT_START_INDEX, pWrites);
        vStat.StoreString(StatPacket.STAT_START_INDEX + 1, pReads);
        return vStat;
    }

    @Test
    public void statisticsOfAnOnlineNodeReachTheDaoAndOfflineOnesLeaveAGap() throws Exception {
        RealTimeRemotePacketDAO vDAO = new RealTimeRemotePacketDAO(100);
        vDAO.setStatisticsMapping(sMAPPING);
        vDAO.getRemotePacketHandler().HandlePacket(Status("id1", 16, 1000));
        vDAO.getRemotePacketHandler().HandlePacket(Stat("id1", 1000, "42", "7"));
        // the real-time series is a window of the last points, newest last
        RemotePacketDAO.DataPoints vWrites = vDAO.getStatisticData("id1", 0);
        // The highest index is the newest point, holding Writes 42. Reads has 7 at that same index
        // because both series share the timestamp 1000.
        assertEquals(42.0, vWrites.getRawYValues()[vWrites.getHighestIndex()], 0.0);
        assertEquals(7.0, vDAO.getStatisticData("id1", 1).getRawYValues()[vWrites.getHighestIndex()], 0.0);

        vDAO.getRemotePacketHandler().HandlePacket(Status("id1", 17, 2000));
        vDAO.getRemotePacketHandler().HandlePacket(Stat("id1", 2000, "43", "8"));
        vWrites = vDAO.getStatisticData("id1", 0);
        assertEquals(2000.0, vWrites.getXValues()[vWrites.getHighestIndex()], 0.0);
        // After status 17, the point at time 2000 exists but does not hold the 43 that was sent.
        assertTrue("no value while offline", vWrites.getRawYValues()[vWrites.getHighestIndex()] != 43.0);
        assertEquals("Writes", vDAO.getStatisticInfo(0).getDisplayName());
    }

    @Test
    public void aCompoundStatisticDefinedBeforeTheFirstValuesFollowsThem() throws Exception {
        RealTimeRemotePacketDAO vDAO = new RealTimeRemotePacketDAO(100);
        vDAO.setStatisticsMapping(sMAPPING);
        // Type 4 over Writes, defined before any data and saved later under .Compound.Rate. The
        // points (1000, 10) and (3000, 30) give (30 - 10) / ((3000 - 1000) / 1000) = 10, the value
        // expected below.
        assertTrue(vDAO.CreateNewStatistic("WriteRate", 4, "Writes"));
        vDAO.getRemotePacketHandler().HandlePacket(Status("id3", 16, 1000));
        vDAO.getRemotePacketHandler().HandlePacket(Stat("id3", 1000, "10", "7"));
        vDAO.getRemotePacketHandler().HandlePacket(Stat("id3", 3000, "30", "7"));
        RemotePacketDAO.DataPoints vRate = vDAO.getStatisticData("id3", vDAO.getGeneratedStatisticsInfo()[0].getId());
        assertEquals(10.0, vRate.getRawYValues()[vRate.getHighestIndex()], 0.0);
    }

    @Test
    public void theAverageLeavesTheGapsOfAnOfflineSpellOutOfTheCount() throws Exception {
        MemoryRemotePacketDAO vDAO = new MemoryRemotePacketDAO();
        vDAO.setStatisticsMapping(sMAPPING);
        vDAO.getRemotePacketHandler().HandlePacket(Status("id4", 16, 1000));
        vDAO.getRemotePacketHandler().HandlePacket(Stat("id4", 1000, "10", "1"));
        // going offline and back online leaves gap points in the series
        vDAO.getRemotePacketHandler().HandlePacket(Status("id4", 17, 2000));
        vDAO.getRemotePacketHandler().HandlePacket(Stat("id4", 2000, "11", "1"));
        vDAO.getRemotePacketHandler().HandlePacket(Status("id4", 16, 3000));
        vDAO.getRemotePacketHandler().HandlePacket(Stat("id4", 3000, "30", "1"));
        // Type 7 over Writes. The gap at 2000 keeps the 11 out, so the value is (10 + 30) / 2 = 20
        // rather than (10 + 11 + 30) / 3 = 17.
        assertTrue(vDAO.CreateNewStatistic("AvgWrites", 7, "Writes"));
        RemotePacketDAO.DataPoints vAverage = vDAO.getStatisticData("id4", vDAO.getGeneratedStatisticsInfo()[0].getId());
        assertEquals(20.0, vAverage.getRawYValues()[vAverage.getHighestIndex()], 0.0);
    }

    @Test(timeout = 10000)
    public void theAggregateSkipsAPointWithoutASubjectOnAnotherNode() throws Exception {
        MemoryRemotePacketDAO vDAO = new MemoryRemotePacketDAO();
        vDAO.setStatisticsMapping(sMAPPING);
        // id5 has Writes 1, 2 and 3 at times 1000, 2000 and 3000. id6 has 10 at 1000, a point at
        // 1500 with a null third argument, and 30 at 3000.
        vDAO.addStatistic("id5", null, 1000, 0, "1");
        vDAO.addStatistic("id5", null, 2000, 0, "2");
        vDAO.addStatistic("id5", null, 3000, 0, "3");
        vDAO.addStatistic("id6", null, 1000, 0, "10");
        vDAO.getStatisticData("id6", 0).addDataPoint(1500, 0, null);
        vDAO.addStatistic("id6", null, 3000, 0, "30");
        assertTrue(vDAO.CreateNewStatistic("AllWrites", 5, "Writes"));
        // Type 5 puts its series under the target "Aggregate". A highest index of 2 means three
        // points, so the 1500 point is skipped. The sums are 1 + 10 = 11 at index 0 and 3 + 30 =
        // 33 at index 2.
        RemotePacketDAO.DataPoints vSum = vDAO.getStatisticData("Aggregate", vDAO.getGeneratedStatisticsInfo()[0].getId());
        assertEquals(2, vSum.getHighestIndex());
        assertEquals(11.0, vSum.getRawYValues()[0], 0.0);
        assertEquals(33.0, vSum.getRawYValues()[2], 0.0);
    }

    private static void Store(IndexedCircularStorage pStorage, com.emc.centera.remote.RemotePacket pPacket) throws Exception {
        // Stores the packet's internal byte form with its size, which is what the DiskLoader reads
        // back.
        pStorage.Add(pPacket.AsInternalBytes(), pPacket.getSizeAsBytes());
    }

    @Test
    public void recordedPacketsAreReplayedFromTheStorage() throws Exception {
        File vFile = File.createTempFile("live", ".dat");
        // Only the unique name is kept. The file is deleted so that the storage does not start
        // from an existing file.
        vFile.delete();
        IndexedCircularStorage vStorage = new IndexedCircularStorage(vFile.getAbsolutePath(), 100);
        Store(vStorage, Status("id2", 16, 1000));
        Store(vStorage, Stat("id2", 1000, "5", "6"));
        Store(vStorage, Stat("id2", 2000, "9", "6"));

        MemoryRemotePacketDAO vDAO = new MemoryRemotePacketDAO();
        vDAO.setStatisticsMapping(sMAPPING);
        DiskLoader vLoader = new DiskLoader(vStorage, vDAO.getRemotePacketHandler());
        // The loader runs on its own thread, and join waits for the whole replay before the count
        // is read.
        vLoader.Start();
        vLoader.join();
        // The two stat packets give two Writes points; the status packet adds none.
        assertEquals(2, vDAO.getStatisticData("id2", 0).getXValues().length);

        assertTrue(vDAO.CreateNewStatistic("WriteRate", 4, "Writes"));
        File vDefinitions = File.createTempFile("statistics", ".cml");
        ViewerUtils.DoSaveStatistics(vDefinitions, vDAO.getGeneratedStatisticsInfo());
        MemoryRemotePacketDAO vOther = new MemoryRemotePacketDAO();
        vOther.setStatisticsMapping(sMAPPING);
        assertTrue(ViewerUtils.DoLoadStatistics(vDefinitions, vOther));
        // The loaded definition must come back with its full generated name.
        assertEquals(".Compound.Rate.WriteRate", vOther.getGeneratedStatisticsInfo()[0].getName());
        vStorage.Close();
    }
}
