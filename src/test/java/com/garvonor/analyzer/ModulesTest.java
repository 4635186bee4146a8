package com.garvonor.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvonor.analyzer.ui.BasicDesktopModule;
import com.garvonor.analyzer.ui.ObneroListTable;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ShellCommandResult;
import com.emc.centera.util.FormatUtils;
import com.klg.jclass.table.TableDataModel;

import java.io.File;
import java.io.FileWriter;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The modules issue their commands through the client and turn the stand-in's answers into their
 * table models.
 */
public class ModulesTest extends StandInFixture {

    /**
     * Shared by every test in the class; it is connected once and disconnected once, so no test
     * may disconnect it.
     */
    private static TestDesktop sDesktop;

    @BeforeClass
    public static void connect() throws Exception {
        sDesktop = ConnectedDesktop();
    }

    @AfterClass
    public static void disconnect() throws Exception {
        sDesktop.mManager.Disconnect();
    }

    /** Waits until the module's update thread has filled the table model. */
    /** A report definition file with the given content; returns its path. */
    private static String Report(String pDefinition) throws Exception {
        // createTempFile gives each call a new unique path, so every test reads its own
        // definition.
        File vReport = File.createTempFile("report", ".cml");
        FileWriter vWriter = new FileWriter(vReport);
        vWriter.write(pDefinition);
        vWriter.close();
        return vReport.getAbsolutePath();
    }

    /**
     * Polls up to 300 times at 10 ms each, about three seconds, until the model has at least
     * pAtLeast rows. The empty invokeAndWait lets the event thread finish any queued work, so
     * model updates posted there are visible at the next check. The count is returned even when
     * the wait runs out, so the caller's assertion shows how many rows actually arrived.
     */
    private static int Rows(BasicDesktopModule pModule, int pAtLeast) throws Exception {
        for (int i = 0; (i < 300) && (pModule.getTableModel().getNumRows() < pAtLeast); i++) {
            Thread.sleep(10);
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        }
        return pModule.getTableModel().getNumRows();
    }

    @Test
    public void shellCommandModuleListsTheOutputOfEveryNode() throws Exception {
        // The shell command is passed base64-encoded and is aimed at the single node c001n02. The
        // expected output "node c001n02" shows that $NODE_NAME expands on that node.
        ShellCommandModule vModule = new ShellCommandModule(sDesktop, "systemname", "c001n02",
            com.garvonor.remote.api.ManageabilityClient.GENERIC_SHELL_COMMAND,
            FormatUtils.EncodeBase64("echo node $NODE_NAME".getBytes()));
        // One row, because only one node was targeted.
        assertEquals(1, Rows(vModule, 1));
        ShellCommandResult vFirst = (ShellCommandResult) vModule.getTableModel().getRecordList().get(0);
        assertEquals("node c001n02", vFirst.getResult().trim());
    }

    @Test
    public void nodeAndServiceModulesFillTheirTables() throws Exception {
        assertEquals(4, Rows(new AllNodesModule(sDesktop), 4));
        assertTrue(Rows(new AllServicesModule(sDesktop), 1) > 0);
        assertTrue(Rows(new GetZipVersionModule(sDesktop), 1) > 0);
        assertTrue(Rows(new ServiceListModule(sDesktop, "node-2", "c001n02"), 1) > 0);
        assertTrue(Rows(new ComponentListModule(sDesktop, "node-2", "c001n02"), 1) > 0);
        assertTrue(Rows(new ComponentConfigModule(sDesktop, "node-2", "c001n02", "storageserver"), 1) > 0);
    }

    @Test
    public void serviceGridGivesNoServiceForASelectedRowOfGencounts() throws Exception {
        final AllServicesModule vModule = new AllServicesModule(sDesktop);
        assertTrue(Rows(vModule, 1) > 0);
        final Object[] vSelected = { "unset", null };
        // The selection and the reads run on the event thread, and the array carries the results
        // out. Slot 0 starts as "unset", so a null afterwards proves that getSelectedService was
        // called and returned null.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            ((ObneroListTable) vModule.getTable()).setSelection(0, -1, 0, Integer.MAX_VALUE);
            vSelected[1] = vModule.getTable().getSelectedRow();
            vSelected[0] = vModule.getSelectedService();
        } });
        // Row 0 is selected, yet no service is given for it.
        assertEquals(0, vSelected[1]);
        assertNull(vSelected[0]);
    }

    @Test
    public void deviceListRunsItsPerlScriptOnTheNode() throws Exception {
        DeviceListModule vModule = new DeviceListModule(sDesktop, "node-1", "c001n01");
        assertTrue(Rows(vModule, 1) > 0);
    }

    @Test
    public void reportModuleShowsTheStatisticsOfTheNodes() throws Exception {
        // Two statistics: Used, with a unit and a total summary, and Objects, with neither. The
        // report must show 4 rows, one per node, and 3 columns, one per statistic plus one more.
        String vReport = Report("<report name=\"Usage\">\n <statistic display=\"Used\" name=\"node.used\" unit=\"B\" summarize=\"total\"/>\n"
            + " <statistic display=\"Objects\" name=\"node.objects\"/>\n</report>\n");
        ReportModule vModule = new ReportModule(sDesktop, vReport, null);
        assertEquals("Usage", vModule.getTitle());
        assertEquals(4, Rows(vModule, 4));
        assertEquals(3, vModule.getTableModel().getNumColumns());
    }

    @Test
    public void transposedReportShowsTheNodesOfTheLatestRefresh() throws Exception {
        String vReport = Report("<report name=\"Usage\">\n <transpose value=\"true\"/>\n <statistic name=\"node.used\"/>\n</report>\n");
        final ReportModule vModule = new ReportModule(sDesktop, vReport, null, false);
        ManageabilityClient vClient = sDesktop.mManager.getClient();
        // The first batch holds the status of all nodes ('*') in a five-slot array whose other
        // slots stay null. The second batch holds the status and the statistics of node-1 alone.
        // Both are fed in that order on the event thread, so the table must follow the later
        // refresh and show only c001n01 as its column 1.
        final ManageabilityCommandResult[] vAll = { vClient.IssueGetNodeStatusCommand("systemid", "*"), null, null, null, null };
        final ManageabilityCommandResult[] vOne = { vClient.IssueGetNodeStatusCommand("systemid", "node-1"),
            vClient.IssueShowStatisticsCommand("systemid", "node-1", "") };
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            vModule.HandleCommandResults(vAll);
            vModule.HandleCommandResults(vOne);
        } });
        // Reads the data source behind the table's view, which is what the transposed layout
        // shows.
        TableDataModel vShown = ((ObneroListTable) vModule.getTable()).getDataView().getDataSource();
        assertEquals(2, vShown.getNumColumns());
        assertEquals("c001n01", vShown.getTableColumnLabel(1));
    }

    @Test
    public void upgradeTaskFollowsTheVersionAndStateOfEveryNode() throws Exception {
        // the distribution state as the principal, the distribution manager, keeps it
        File vStates = new File(System.getProperty("java.io.tmpdir"),
            "standin-nodes-" + System.getProperty("standin.port") + "/c001n01/distribution.states");
        vStates.deleteOnExit();
        FileWriter vWriter = new FileWriter(vStates);
        vWriter.write("c001n03 busy\n");
        vWriter.close();
        UpgradeTask vTask = new UpgradeTask(sDesktop, null);
        // Two refreshes run before the checks, and the expected state must hold after the second
        // one.
        vTask.UpdateUpgradeStates();
        vTask.UpdateUpgradeStates();
        assertEquals(4, vTask.getAllNodeInfo().size());
        UpgradeTask.NodeData vNode = (UpgradeTask.NodeData) vTask.getAllNodeInfo().get("c001n03");
        assertEquals("3.1.0", vNode.getNodeVersion());
        assertEquals("busy", vNode.getNodeStatus());
        assertTrue(vNode.getNodeOnline());
    }

    @Test
    public void historicReportRecordsIntoAJar() throws Exception {
        String vReport = Report("<report name=\"Usage\">\n <statistic display=\"Used\" name=\"node.used\"/>\n</report>\n");
        ReportModule vModule = new ReportModule(sDesktop, vReport, null, false);
        File vJar = File.createTempFile("historic", ".jar");
        // Recording must start. The 300 ms sleep lets it write before it is stopped.
        assertTrue(vModule.StartHistoric(vJar));
        Thread.sleep(300);
        vModule.StopHistoricProcess();
        // The jar must hold a TYPE entry beginning with HISTORIC, the report definition, the node
        // list with node-4 named c001n04, and a STATUS entry under DATA for node-1.
        java.util.jar.JarFile vJarFile = new java.util.jar.JarFile(vJar);
        assertTrue(new String(vJarFile.getInputStream(vJarFile.getEntry("TYPE")).readAllBytes()).startsWith("HISTORIC"));
        assertTrue(new String(vJarFile.getInputStream(vJarFile.getEntry("REPORT")).readAllBytes()).indexOf("node.used") > 0);
        assertTrue(new String(vJarFile.getInputStream(vJarFile.getEntry("nodes.cml")).readAllBytes()).indexOf("id=\"node-4\" name=\"c001n04\"") > 0);
        assertTrue(vJarFile.getEntry("DATA/node-1/STATUS") != null);
        vJarFile.close();
    }

    @Test(timeout = 30000)
    public void filterLogsDownloadBringsBackTheChosenLog() throws Exception {
        File vLogs = java.nio.file.Files.createTempDirectory("logs").toFile();
        FileWriter vWriter = new FileWriter(new File(vLogs, "node.log"));
        vWriter.write("first line\nsecond line\n");
        vWriter.close();
        // One target node, c001n02, whose log directory holds the single log written above.
        FilterUtils.TargetNode vNode = new FilterUtils.TargetNode();
        vNode.setName("c001n02");
        vNode.setLogDir(vLogs.getPath());
        vNode.AddLog("node.log");
        java.util.Hashtable vNodes = new java.util.Hashtable();
        vNodes.put("c001n02", vNode);
        File vOut = java.nio.file.Files.createTempDirectory("download").toFile();
        // The checks that follow expect exactly one file in vOut once getTask returns.
        new FilterUtils(sDesktop, vNodes, vOut.getPath()).getDownloadTask().getTask();
        File[] vFiles = vOut.listFiles();
        assertEquals(1, vFiles.length);
        // The file is gzip-compressed. Its decompressed text must hold an entry path ending in
        // /node.log and the log's two lines unchanged.
        String vArchive = new String(new java.util.zip.GZIPInputStream(new java.io.FileInputStream(vFiles[0])).readAllBytes());
        assertTrue(vArchive.indexOf("/node.log") > 0 && vArchive.indexOf("first line\nsecond line\n") > 0);
    }

    /**
     * A definition with no statistic elements must make the constructor throw AnalyzerException.
     */
    @Test(expected = AnalyzerException.class)
    public void reportWithoutStatisticsIsRefused() throws Exception {
        String vReport = Report("<report name=\"Empty\"/>\n");
        new ReportModule(sDesktop, vReport, null);
    }
}
