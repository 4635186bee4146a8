/*
 * Checks the packet filters, the string filters and the column summarizers on their own, each with
 * input built by hand. Log makes a log packet for a given node, level and thread. sIdentity hands
 * each row back as its own value, so the summarizers see the list elements directly. Each test
 * builds its own filters, so nothing carries over between tests.
 */
package com.garvonor.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.emc.centera.remote.LogPacket;
import com.emc.centera.remote.RemotePacket;
import com.emc.centera.remote.StatPacket;

import java.util.Arrays;

import org.junit.Test;

/**
 * The log filters ExtractLogging and the log panels rest on, and the column summarizers of the
 * node list and the reports.
 */
public class FiltersAndSummarizersTest {

    private static LogPacket Log(String pNode, int pLevel, String pThread) throws Exception {
        LogPacket vLog = new LogPacket(11);
        vLog.putTargetID(pNode);
        vLog.putType(pLevel);
        vLog.putThread(pThread);
        vLog.putMessage("m");
        return vLog;
    }

    @Test
    public void levelFilterPassesTheLevelAndTheOnesAbove() throws Exception {
        // Level 4 with no thread prefix and no node: level 3 is dropped, levels 4 and 7 pass, and
        // the event-9 packet is refused while the last argument is false.
        FilterLogLevels vStatusAndUp = new FilterLogLevels(4, null, null, false);
        assertFalse(vStatusAndUp.accept(Log("n1", 3, "t")));
        assertTrue(vStatusAndUp.accept(Log("n1", 4, "t")));
        assertTrue(vStatusAndUp.accept(Log("n1", 7, "t")));
        assertFalse("watches switched off", vStatusAndUp.accept(new RemotePacket(9, 1)));
    }

    @Test
    public void levelFilterRestrictsThreadPrefixAndNode() throws Exception {
        // The thread prefix and the node together: only packets from n1 whose thread starts with
        // #WRITE pass, at any level from 1 up.
        FilterLogLevels vFilter = new FilterLogLevels(1, "#WRITE", "n1", true);
        assertTrue(vFilter.accept(Log("n1", 5, "#WRITE-12")));
        assertFalse(vFilter.accept(Log("n1", 5, "#READ-12")));
        assertFalse(vFilter.accept(Log("n2", 5, "#WRITE-12")));
        assertTrue("an empty thread prefix is no restriction",
            new FilterLogLevels(1, "", null, true).accept(Log("n2", 5, "#READ-1")));
    }

    @Test
    public void eventFiltersSelectByEventType() throws Exception {
        LogEventFilter vLogs = new LogEventFilter();
        assertTrue(vLogs.accept(Log("n1", 5, "t")));
        // A bare RemotePacket built with 11 passes like a log packet. A StatPacket and an object
        // that is not a packet do not.
        assertTrue(vLogs.accept(new RemotePacket(11, 4)));
        assertFalse(vLogs.accept(new StatPacket(33)));
        assertFalse(vLogs.accept("not a packet"));

        // The filter holds a set of types, here 5 and 0. The StatPacket passes only while 5 is in
        // the set, and the log packet still passes once only 0 is left.
        FilterEventType vTypes = new FilterEventType(5);
        vTypes.AddFilter(0);
        assertTrue(vTypes.accept(new StatPacket(33)));
        vTypes.RemoveFilter(5);
        assertFalse(vTypes.accept(new StatPacket(33)));
        assertTrue(vTypes.accept(Log("n1", 5, "t")));
    }

    @Test
    public void stringFiltersMatchWholeStringOrPrefix() {
        // StringMatchFilter needs an exact match, so a longer string with the same start fails,
        // and so does null. StringPrefixFilter accepts any string that starts with the prefix.
        assertTrue(new StringMatchFilter("#WRITE").accept("#WRITE"));
        assertFalse(new StringMatchFilter("#WRITE").accept("#WRITE-1"));
        assertFalse(new StringMatchFilter("#WRITE").accept(null));
        assertTrue(new StringPrefixFilter("#").accept("#WRITE-1"));
        // Each transaction element adds its prefix, and the filter accepts a string that matches
        // any of them: #READ-2 passes, #DELETE-2 does not.
        Filter vOr = Recorder.CreateTransactionFilter(
            "<transaction prefix=\"#WRITE\" status=\"STATUS\"/><transaction prefix=\"#READ\" status=\"STATUS\"/>");
        assertTrue(vOr.accept("#READ-2"));
        assertFalse(vOr.accept("#DELETE-2"));
    }

    private static final FieldAccessor sIdentity = new BasicFieldAccessor() {
        public Object getValue(Object pRow) {
            return pRow;
        }
    };

    @Test
    public void longSummarizerSumsAveragesAndSkipsWhatIsNoNumber() {
        assertEquals("60", new StatLongSummarizer(StatLongSummarizer.SUM)
            .getValue(Arrays.asList(new Object[] { new Long(10), new Long(20), new Long(30) }), sIdentity));
        // AVERAGE reads numeric strings and skips the others, so (10 + 20) / 2 gives 15, not 30 /
        // 3 = 10.
        assertEquals("15", new StatLongSummarizer(StatLongSummarizer.AVERAGE)
            .getValue(Arrays.asList(new Object[] { "10", "<no information>", "20" }), sIdentity));
        assertEquals("3", new StatIntegerSummarizer(StatLongSummarizer.MINIMUM)
            .getValue(Arrays.asList(new Object[] { new Integer(7), new Integer(3) }), sIdentity));
        // When no value is a number, the summary is an empty string.
        assertEquals("", new StatLongSummarizer(StatLongSummarizer.MAXIMUM)
            .getValue(Arrays.asList(new Object[] { "-" }), sIdentity));
    }
}
