/*
 * Builds a recording jar holding three log records from two nodes, converts it, extracts its log
 * records into a text file and checks the result. The header plus the three records gives four
 * lines.
 */
package com.garvonor.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvonor.analyzer.data.FileStructureCreator;
import com.garvonor.analyzer.data.FileStructureCreatorTest;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * ExtractLogging dumps the log records of a jar of logs into a tab separated file.
 */
public class ExtractLoggingTest {

    @Test
    public void extractsTheLogRecordsOfEveryNode() throws Exception {
        File vJar = FileStructureCreatorTest.MakeRecordingJar(new String[][] {
            { "node1", "6", "disk failed" }, { "node2", "4", "started" }, { "node1", "1", "detail" } });
        // The jar is converted before extraction, the same step RecorderTest runs on its
        // recording.
        FileStructureCreator.ConvertDATFile(vJar.getAbsolutePath(), 100, false);
        File vOut = File.createTempFile("logging", ".txt");

        ExtractLogging vExtract = new ExtractLogging(vJar.getAbsolutePath(), vOut.getAbsolutePath());
        vExtract.ReadJar();

        List vLines = Files.readAllLines(vOut.toPath());
        assertEquals("Timestamp\tType\tSystemID\tThread\tThreadGroup\tModule\tMessage\t", vLines.get(0));
        assertEquals(4, vLines.size());
        // The joined lines are searched: one record must show 1000 and 6 in its first two columns,
        // and node2's record must show main and test in the two columns before its message.
        assertTrue(vLines.toString().indexOf("1000\t6\t") >= 0);
        assertTrue(vLines.toString().indexOf("\tmain\ttest\tstarted\t") >= 0);
    }
}
