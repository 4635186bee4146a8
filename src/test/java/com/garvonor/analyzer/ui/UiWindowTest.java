/*
 * Drives the analyzer's main window end to end against the cluster that StandInFixture serves on
 * sPort, sharing one frame and its ConnectionManager across all tests. Tests that talk to the
 * cluster connect first when not connected, so no test depends on the order the tests run in. Each
 * test opens a module or frame through a menu item or a direct call and, where it reads cells or
 * output, polls from the test thread in 10 ms steps up to a fixed budget. It then checks rows or
 * text and closes what it opened. Swing actions go through invokeAndWait so they finish on the
 * event thread before polling starts.
 */
package com.garvonor.analyzer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvonor.analyzer.ATSListModule;
import com.garvonor.analyzer.AccessInfo;
import com.garvonor.analyzer.Analyzer;
import com.garvonor.analyzer.BasicTableModel;
import com.garvonor.analyzer.ConnectionManager;
import com.garvonor.analyzer.ConsolidatedLogging;
import com.garvonor.analyzer.GetZipVersionModule;
import com.garvonor.analyzer.NodeListModule;
import com.garvonor.analyzer.StandInFixture;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.XmlParams;
import com.garvonor.analyzer.data.IndexedCircularStorage;
import com.garvonor.analyzer.dev.ranges.BinRangesModule;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The analyzer window against the stand-in cluster (needs a display: run under xvfb-run).
 */
public class UiWindowTest extends StandInFixture {

    /**
     * Set once by openWindow; it stays null when the display assumption skips the class, which is
     * why closeWindow checks it.
     */
    private static AnalyzerFrame sFrame;

    @BeforeClass
    public static void openWindow() throws Exception {
        // On a headless JVM the assumption makes JUnit skip every test in the class instead of
        // failing them.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        Analyzer.main(new String[0]);
        // the Analyzer is one per JVM: an earlier test may have made it without a window
        ViewerUtils.getAnalyzer().setVisible(true);
        // The frame is fetched through ViewerUtils after main, not from main itself, so the shared
        // Analyzer is used whoever created it.
        sFrame = ViewerUtils.getAnalyzer().getFrame();
    }

    @AfterClass
    public static void closeWindow() throws Exception {
        // Null only when openWindow was skipped, so there is nothing to close.
        if (sFrame != null) {
            // Drops whatever connection the last test left open before the window is hidden.
            sFrame.getConnectionManager().Disconnect();
            sFrame.setVisible(false);
        }
    }

    /**
     * Local login as admin on the fixture's port; the tests connect with "secret" and expect
     * "wrong" to be refused.
     */
    private static AccessInfo Login(String pPassword) {
        return new AccessInfo("standin", "127.0.0.1", sPort, "admin", pPassword);
    }

    /**
     * Menu titles in bar order; getMenu gives null for a slot that is not a JMenu, and such slots
     * are skipped.
     */
    private static List Texts(JMenuBar pBar) {
        List vNames = new ArrayList();
        for (int i = 0; i < pBar.getMenuCount(); i++) {
            if (pBar.getMenu(i) != null) {
                vNames.add(pBar.getMenu(i).getText());
            }
        }
        return vNames;
    }

    /** The item of a menu bar's Lists menu, null without one. */
    private static JMenuItem ListsItem(JMenuBar pBar, String pItem) {
        // Only a menu titled exactly "Lists" is searched, through the loop condition; the first
        // item with the given text wins, across all such menus.
        for (int m = 0; m < pBar.getMenuCount(); m++) {
            JMenu vMenu = pBar.getMenu(m);
            for (int i = 0; vMenu != null && "Lists".equals(vMenu.getText()) && i < vMenu.getItemCount(); i++) {
                if (pItem.equals(vMenu.getItem(i).getText())) {
                    return vMenu.getItem(i);
                }
            }
        }
        return null;
    }

    /**
     * Clicks a Lists item, connected, and returns the module of that class it opened on the
     * desktop once its table has pRows rows.
     */
    private static BasicDesktopModule Open(final JMenuItem pItem, Class pModule, int pRows) throws Exception {
        // Connects only when needed, so repeated Open calls reuse one session.
        if (!sFrame.getConnectionManager().IsConnected()) {
            assertTrue(sFrame.getConnectionManager().Connect(Login("secret")));
        }
        // The click runs on the event thread and is waited for, so the new internal frame is on
        // the desktop before the search below.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                pItem.doClick();
            }
        });
        BasicDesktopModule vModule = null;
        // The frame list is read once, right after the click, from the desktop pane found in the
        // content pane.
        JInternalFrame[] vFrames = ((JDesktopPane) Find(sFrame.getContentPane(), JDesktopPane.class, null)).getAllFrames();
        // When several frames hold a module of this class, the last one in the array is kept.
        for (int i = 0; i < vFrames.length; i++) {
            if (vFrames[i] instanceof DesktopFrame && pModule.isInstance(((DesktopFrame) vFrames[i]).getModule())) {
                vModule = (BasicDesktopModule) ((DesktopFrame) vFrames[i]).getModule();
            }
        }
        // Up to 1000 × 10 ms, about 10 s; the wait ends early once pRows rows arrive, and the
        // exact assert then fails on too few or too many.
        for (int i = 0; i < 1000 && vModule.getTableModel().getNumRows() < pRows; i++) {
            Thread.sleep(10);
        }
        assertEquals(pRows, vModule.getTableModel().getNumRows());
        return vModule;
    }

    /** Refreshes a module until the cell shows the value. */
    private static void RefreshUntil(final BasicDesktopModule pModule, int pRow, int pColumn, String pValue) throws Exception {
        // PerformCommand runs on the event thread to start one refresh; the loop below only waits
        // for its result.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                pModule.PerformCommand();
            }
        });
        BasicTableModel vModel = pModule.getTableModel();
        // equals is called on pValue, so a null cell just keeps the loop waiting; the budget is
        // again about 10 s.
        for (int i = 0; i < 1000 && !pValue.equals(vModel.getTableDataItem(pRow, pColumn)); i++) {
            Thread.sleep(10);
        }
        assertEquals(pValue, vModel.getTableDataItem(pRow, pColumn));
    }

    /** Lists > ATS State shows the stand-in's cube; forcing it and redetecting change the next refresh. */
    @Test
    public void atsStateShowsTheCubesAndFollowsForceAndRedetect() throws Exception {
        // One row expected: cube 1, with its power supply state in column 1.
        BasicDesktopModule vModule = Open(ListsItem(sFrame.getAnalyzerMenuBar(), "ATS State"), ATSListModule.class, 1);
        assertEquals("1", vModule.getTableModel().getTableDataItem(0, 0));
        assertEquals("Not present", vModule.getTableModel().getTableDataItem(0, 1));
        // The force command goes straight through the client, not the UI, so only a refresh can
        // bring the change onto the table.
        sFrame.getConnectionManager().getClient().IssueForceRedundantPowerSupplyCommand("1");
        RefreshUntil(vModule, 0, 1, "Present");
        sFrame.getConnectionManager().getClient().IssueRedetectRedundantPowerSupplyCommand();
        RefreshUntil(vModule, 0, 1, "Not present");
        // Closing the frame keeps it out of later desktop searches, which take the last matching
        // frame.
        vModule.getFrame().doDefaultCloseAction();
    }

    /** Lists > Zip Versions lists the version of each node. */
    @Test
    public void zipVersionsListTheNodes() throws Exception {
        // Four rows, one per node; column 1 of the first row holds the version string.
        BasicDesktopModule vModule = Open(ListsItem(sFrame.getAnalyzerMenuBar(), "Zip Versions"), GetZipVersionModule.class, 4);
        assertEquals("3.1.0", vModule.getTableModel().getTableDataItem(0, 1));
        vModule.getFrame().doDefaultCloseAction();
    }

    /**
     * Lists > Ranges, which the menus have only in the development edition, shows the range
     * definition in the principal's folder, as the stand-in's range script reads it.
     */
    @Test
    public void developmentRangesShowThePrincipalsRangeDefinition() throws Exception {
        // Two menu bars built the same way: index 0 from no arguments, index 1 from the
        // "development" argument.
        JMenuBar[] vBars = new JMenuBar[2];
        for (int i = 0; i < 2; i++) {
            ViewerUtils.setArguments(i == 0 ? new String[0] : new String[] { "development" });
            vBars[i] = new JMenuBar();
            // Each bar gets File (with Exit) and Commands before MenuCreation fills in the rest
            // for the frame.
            vBars[i].add(new JMenu("File")).add("Exit");
            vBars[i].add(new JMenu("Commands"));
            new AnalyzerMenuListener().MenuCreation(sFrame, vBars[i]);
        }
        // Arguments go back to none so later menus are built as in the normal edition.
        ViewerUtils.setArguments(new String[0]);
        assertEquals(null, ListsItem(vBars[0], "Ranges"));
        // The file goes under the temp directory in the folder of node c001n01 for this port,
        // where the module is expected to read it.
        File vDefinition = new File(System.getProperty("java.io.tmpdir"), "standin-nodes-" + sPort + "/c001n01/rangeDefinition.xml");
        // Format slots in order: lower bound, upper bound, owner id, status.
        String vRange = "<Element Type=\"Range\"><Lower>%d</Lower><Upper>%d</Upper><RangeOwner><Id>%s</Id></RangeOwner>"
            + "<RangeStatus>%s</RangeStatus></Element>";
        FileWriter vWriter = new FileWriter(vDefinition);
        // Two ranges, 0–8388608 owned by node-1 Complete and 8388608–16777216 owned by node-2
        // Incomplete, hence the two rows Open waits for.
        vWriter.write("<Object Type=\"RangeDefinition\"><Ranges Type=\"Ranges\">" + String.format(vRange, 0, 8388608, "node-1", "Complete")
            + String.format(vRange, 8388608, 16777216, "node-2", "Incomplete") + "</Ranges></Object>");
        vWriter.close();
        try {
            BasicDesktopModule vModule = Open(ListsItem(vBars[1], "Ranges"), BinRangesModule.class, 2);
            vModule.getFrame().doDefaultCloseAction();
        } finally {
            // Deleted in finally so a failed Open leaves no definition behind for later runs on
            // the same port.
            vDefinition.delete();
        }
    }

    /** The window opens with its own menus, the menu file's Tools, the statistics and log menus, and help. */
    @Test
    public void windowOpensWithItsMenus() {
        assertTrue(sFrame.isVisible());
        List vMenus = Texts(sFrame.getAnalyzerMenuBar());
        // containsAll ignores order and extra menus; the full title list is the failure message.
        assertTrue(vMenus.toString(), vMenus.containsAll(java.util.Arrays.asList(
            new String[] { "File", "Commands", "Statistics", "Logs", "Lists", "Tools", "Windows", "Help" })));
        // the help set loads: Help offers its index
        JMenuBar vBar = sFrame.getAnalyzerMenuBar();
        // The last menu titled Help is kept; if there is none, the getItem call below throws
        // instead of failing the assert.
        javax.swing.JMenu vHelp = null;
        for (int i = 0; i < vBar.getMenuCount(); i++) {
            if (vBar.getMenu(i) != null && "Help".equals(vBar.getMenu(i).getText())) {
                vHelp = vBar.getMenu(i);
            }
        }
        assertEquals("Index...", vHelp.getItem(0).getText());
    }

    /** A wrong password is refused with the connection's own message; the right one connects. */
    @Test
    public void wrongPasswordIsRefusedThenTheNodesShow() throws Exception {
        ConnectionManager vManager = sFrame.getConnectionManager();
        // Disconnecting first makes the refused login a fresh attempt whatever state earlier tests
        // left.
        vManager.Disconnect();
        assertFalse(vManager.Connect(Login("wrong")));
        // The refusal is checked through the manager's error text, not an exception.
        assertEquals("Authentication failed. Please check if username and password are correct.", vManager.getErrorString());
        assertTrue(vManager.Connect(Login("secret")));

        final NodeListModule[] vModule = new NodeListModule[1];
        // Built and installed on the event thread; the one-slot array carries the module out of
        // the anonymous class, whose captured locals must be final.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                vModule[0] = new NodeListModule(sFrame);
                sFrame.getFrameManager().InstallFrame(new DesktopFrame(vModule[0]), false);
            }
        });
        // Up to 500 × 10 ms, about 5 s, for the four node rows.
        for (int i = 0; i < 500 && vModule[0].getTableModel().getNumRows() < 4; i++) {
            Thread.sleep(10);
        }
        // The count is asserted through getTable rather than the model the loop polled.
        assertEquals(4, vModule[0].getTable().getNumRows());
        vModule[0].getFrame().doDefaultCloseAction();
    }

    /** The log frame reads the nodes' logs from the stand-in into its storage. */
    @Test
    public void logFrameStoresTheNodeLogs() throws Exception {
        ConnectionManager vManager = sFrame.getConnectionManager();
        if (!vManager.IsConnected()) {
            assertTrue(vManager.Connect(Login("secret")));
        }
        LogFrame vFrame = LogFrame.CreateLogFrame(sFrame, 1, null);
        try {
            // A first Poll fills the storage; the size total is read between two polls, so
            // equality after the second Poll shows a repeated round adds no duplicate records.
            vFrame.Poll();
            FilteredLogPanel vPanel = (FilteredLogPanel) Find(vFrame.getContentPane(), FilteredLogPanel.class, null);
            IndexedCircularStorage vStorage = vPanel.getLogStorage();
            // each line of each node's log once, however many rounds ran
            com.garvonor.remote.api.ManageabilityCommandResult vSizes = vManager.getClient().IssueGetPostMortemLogSizeCommand();
            long vLines = 0;
            // Sums the log size in each node's reply; with four nodes that is four replies added
            // together.
            for (int i = 0; i < vSizes.getNumberOfReplies(); i++) {
                vLines += new com.garvonor.remote.api.GetPostMortemLogSizeCommandReply(vSizes.getReply(i)).getLogSize();
            }
            vFrame.Poll();
            assertTrue(vLines > 0);
            assertEquals(vLines, vStorage.NumberOfRecords());
            // Level numbers the frame maps names to: warning 5, critical 6.
            assertEquals(5, LogFrame.getLevel("warning"));
            assertEquals(6, LogFrame.getLevel("critical"));
        } finally {
            // The frame is disposed even when an assert fails.
            vFrame.dispose();
        }
    }

    /** The CLI frame runs the CLI against the stand-in. */
    @Test
    public void cliFrameRunsTheCli() throws Exception {
        ConnectionManager vManager = sFrame.getConnectionManager();
        if (!vManager.IsConnected()) {
            assertTrue(vManager.Connect(Login("secret")));
        }
        final CLIFrame vCli = new CLIFrame(sFrame, "CLI");
        vCli.Start(vManager.getInfo());
        try {
            final JTextArea vOut = (JTextArea) Find(vCli.getContentPane(), JTextArea.class, null);
            final JTextField vIn = (JTextField) Find(vCli.getContentPane(), JTextField.class, null);
            // Waits up to about 10 s for the "Config#" prompt before sending a command.
            for (int i = 0; i < 1000 && vOut.getText().indexOf("Config#") < 0; i++) {
                Thread.sleep(10);
            }
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // postActionEvent fires the field's action listeners, as pressing Enter would.
                    vIn.setText("show config version");
                    vIn.postActionEvent();
                }
            });
            for (int i = 0; i < 1000 && vOut.getText().indexOf("Number of nodes: 4") < 0; i++) {
                Thread.sleep(10);
            }
            // On failure the whole CLI output is the message.
            assertTrue(vOut.getText(), vOut.getText().indexOf("Number of nodes: 4") >= 0);
        } finally {
            vCli.dispose();
        }
    }

    /** Consolidated Logging shows each node's FilePool log lines of the period that match its events. */
    @Test
    public void consolidatedLoggingShowsTheMatchingLogLines() throws Exception {
        ConnectionManager vManager = sFrame.getConnectionManager();
        if (!vManager.IsConnected()) {
            assertTrue(vManager.Connect(Login("secret")));
        }
        // A fixed absolute directory; the test is skipped, not failed, when it can be neither
        // found nor made.
        File vDir = new File("/home/filepool/FP/Logfiles");
        Assume.assumeTrue(vDir.isDirectory() || vDir.mkdirs());
        // The nanoTime token makes the matching lines unique to this run.
        String vToken = "consolidated" + System.nanoTime();
        File vLog = new File(vDir, vToken + ".log");
        SimpleDateFormat vFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        FileWriter vWriter = new FileWriter(vLog);
        // Three lines: the first and third carry the token, the second does not; the third is
        // stamped 5 × 3600000 ms, that is 5 hours, back.
        vWriter.write(vFormat.format(new Date()) + " DISK 3 failed " + vToken + "\n"
            + vFormat.format(new Date()) + " disk 3 ok\n"
            + vFormat.format(new Date(System.currentTimeMillis() - 5 * 3600000L)) + " disk 2 failed " + vToken + "\n");
        vWriter.close();
        final XmlParams vParams = new XmlParams();
        // The event's value is the pattern disk.* followed by the token, so only lines containing
        // the token can match it.
        vParams.fromString("<parameter name=\"events\"><event type=\"fp\" subst=\"?i\" value=\"disk.*"
            + vToken + "\"/></parameter>");
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    new ConsolidatedLogging(sFrame, null, vParams);
                }
            });
        } finally {
            vLog.delete();
            // Removes the directory and then its parents while the path stays under /home/;
            // File.delete fails on a non-empty directory, which ends the loop.
            for (File vParent = vDir; vParent.getPath().startsWith("/home/") && vParent.delete(); vParent = vParent.getParentFile()) {
            }
        }
        JInternalFrame vFrame = null;
        JInternalFrame[] vFrames = ((JDesktopPane) Find(sFrame.getContentPane(), JDesktopPane.class, null)).getAllFrames();
        for (int i = 0; i < vFrames.length; i++) {
            // Keeps the last frame titled "Consolidated logging", null if none.
            vFrame = "Consolidated logging".equals(vFrames[i].getTitle()) ? vFrames[i] : vFrame;
        }
        com.klg.jclass.table.TableDataModel vRows = ((FilteredLogPanel) Find(vFrame.getContentPane(), FilteredLogPanel.class, null)).getTable().getDataSource();
        // Waits up to about 5 s for four rows; the extra 100 ms sleep lets late rows arrive so the
        // exact count can catch them.
        for (int i = 0; i < 500 && vRows.getNumRows() < 4; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        assertEquals(4, vRows.getNumRows());
        // The message is taken to be the last column, and its label is checked before its cell.
        int vMessage = vRows.getNumColumns() - 1;
        assertEquals("Message", vRows.getTableColumnLabel(vMessage));
        assertEquals("DISK 3 failed " + vToken, vRows.getTableDataItem(0, vMessage));
        vFrame.doDefaultCloseAction();
    }

    /** The diagnostics console opens on the desktop and lists the stand-in's nodes. */
    @Test
    public void diagnosticsConsoleListsTheNodes() throws Exception {
        ConnectionManager vManager = sFrame.getConnectionManager();
        if (!vManager.IsConnected()) {
            assertTrue(vManager.Connect(Login("secret")));
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The console is opened on the event thread and is in place once invokeAndWait
                // returns.
                sFrame.DoDiagnostics();
            }
        });
        // Looked up by class anywhere under the content pane, and later closed as the internal
        // frame it is cast to.
        Component vConsole = Find(sFrame.getContentPane(), com.garvonor.analyzer.diagnostics.DiagnosticsConsole.class, null);
        assertTrue(vConsole != null);
        javax.swing.JTable vTable = (javax.swing.JTable) Find((Container) vConsole, javax.swing.JTable.class, null);
        for (int i = 0; i < 1000 && vTable.getRowCount() < 4; i++) {
            Thread.sleep(10);
        }
        assertEquals(4, vTable.getRowCount());
        ((javax.swing.JInternalFrame) vConsole).doDefaultCloseAction();
    }

    /** Two nodes with the same static settings are similar; a different address is not. */
    @Test
    public void nodesWithTheSameStaticSettingsCompareAsSimilar() {
        // Only the names differ between the first two nodes; all three use static addressing.
        NodeInfo vFirst = new NodeInfo("c001n01");
        NodeInfo vSecond = new NodeInfo("c001n02");
        NodeInfo vOther = new NodeInfo("c001n03");
        vFirst.usesDHCP(false);
        vSecond.usesDHCP(false);
        vOther.usesDHCP(false);
        vFirst.setIPAddress("10.0.0.5");
        vSecond.setIPAddress("10.0.0.5");
        vOther.setIPAddress("10.0.0.6");
        assertTrue(vFirst.compareInfo(vSecond));
        assertFalse(vFirst.compareInfo(vOther));
    }
}
