package com.garvonor.analyzer.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvonor.analyzer.AccessInfo;
import com.garvonor.analyzer.BasicFieldAccessor;
import com.garvonor.analyzer.BasicTableModel;
import com.garvonor.analyzer.ReportModule;
import com.garvonor.analyzer.StandInFixture;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.ui.swing.SwingListTable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The analyzer window's parts that work without a window (java.awt.headless): the Swing list
 * table of the node list, the audit log download of "show report audit", the worker of the long
 * tasks.
 */
public class UiPartsTest extends StandInFixture {

    /**
     * Shared by every test; it is connected before the first test and disconnected after the last.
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

    /** Two columns: a name and a number whose text ("9", "10") sorts otherwise than its value. */
    static class NumberModel extends BasicTableModel {
        /**
         * Each record is an Object[] of {name, number}. Count returns the number as text through
         * getValue and the Integer itself through getRawValue, so a sort on raw values puts 9
         * before 10, whereas a text sort would put "10" first.
         */
        NumberModel() {
            AddColumn(new TableColumn("Name", 10, false, new BasicFieldAccessor() {
                public Object getValue(Object pObj) { return ((Object[]) pObj)[0]; }
            }));
            AddColumn(new TableColumn("Count", 6, false, new BasicFieldAccessor() {
                public Object getValue(Object pObj) { return String.valueOf(((Object[]) pObj)[1]); }
                public Object getRawValue(Object pObj) { return ((Object[]) pObj)[1]; }
            }));
        }
    }

    /** Node list job: the Swing table shows the model, sorts on raw values, hides columns, dumps. */
    @Test
    public void swingListTableShowsSortsHidesAndDumps() throws Exception {
        final NumberModel vModel = new NumberModel();
        final SwingListTable[] vTable = new SwingListTable[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // b/10 is added before a/9, so insertion order and numeric order differ.
                vModel.AddRecord(new Object[] { "b", Integer.valueOf(10) });
                vModel.AddRecord(new Object[] { "a", Integer.valueOf(9) });
                vTable[0] = new SwingListTable(sDesktop);
                vTable[0].setDataSource(vModel);
                // The first toggle on view column 1 sorts Count in ascending order.
                vTable[0].getRowSorter().toggleSortOrder(1);
            }
        });
        SwingListTable vT = vTable[0];
        assertEquals(2, vT.getNumRows());
        assertEquals("a", vT.getValueAt(0, 0));   // 9 before 10: sorted as numbers
        // View row 0 maps back to model row 1, where a/9 was added second.
        assertEquals(1, vT.getDataRow(0));
        // Hiding by name leaves one visible column, and the hidden flag is kept on the model's own
        // TableColumn.
        vT.SetColumnHidden("Count", true);
        assertEquals(1, vT.getNumColumns());
        assertTrue(vModel.getTableColumn(1).IsHidden());
        // Unhiding by index puts Count back as the second visible column.
        vT.SetColumnHidden(1, false);
        assertEquals("Count", vT.GetVisibleColumns()[1]);
        StringWriter vText = new StringWriter();
        vT.Dump(new PrintWriter(vText, true));
        // Headers and then each row, with every cell followed by ';'. Rows come in model order, b
        // before a, even though the view is sorted. Removing \r makes the check hold with either
        // line separator.
        assertEquals("Name;Count;\nb;10;\na;9;\n", vText.toString().replace("\r", ""));
    }

    /** A frame whose chart rebuilds are counted. */
    static class CountingFrame extends GraphsFrame {
        /**
         * Counts dataChanged calls, which the test takes as chart rebuilds. Notify and
         * itemStateChanged do nothing, so they cannot add to the count.
         */
        int mRebuilds = 0;
        CountingFrame() { super(sDesktop, "count"); }
        public void Notify(int pEvent) { }
        public void dataChanged(com.klg.jclass.table.JCTableDataEvent pEvent) { mRebuilds++; }
        public void itemStateChanged(java.awt.event.ItemEvent pEvent) { }
    }

    /** Statistics job: the known transactions come and go with the check box; a checked one is charted. */
    @Test
    public void transactionPanelOffersKnownTransactions() throws Exception {
        final CountingFrame vFrame = new CountingFrame();
        final StatisticTransactionPanel vPanel = new StatisticTransactionPanel(sDesktop,
            new com.garvonor.analyzer.data.MemoryRemotePacketDAO(), vFrame, true, true);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The panel's second component is expected to be the check box that shows the
                // known transactions.
                javax.swing.JCheckBox vShow = (javax.swing.JCheckBox) vPanel.getComponent(1);
                // Showing the list gives one row for each entry of
                // ViewerUtils.getTransactionList().
                vShow.doClick();
                assertEquals(ViewerUtils.getTransactionList().length, vPanel.mCheckModel.getRowCount());
                // Checks the first transaction in column 0.
                vPanel.mCheckModel.setValueAt(Boolean.TRUE, 0, 0);
                vShow.doClick();   // the checked one stays
            }
        });
        // After the second click, only the checked transaction is left. It equals column 1 of the
        // first transaction entry, and dataChanged ran once over the whole sequence.
        assertEquals(1, vPanel.mCheckModel.getRowCount());
        assertEquals(ViewerUtils.getTransactionList()[0][1], vPanel.getSelectedTransactions()[0]);
        assertEquals(1, vFrame.mRebuilds);
    }

    /** Print job: a list table prints on one landscape page, nothing on a second. */
    @Test
    public void listTablePrintsOnOnePage() throws Exception {
        final NumberModel vModel = new NumberModel();
        final SwingListTable[] vTable = new SwingListTable[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                vModel.AddRecord(new Object[] { "a", Integer.valueOf(1) });
                vTable[0] = new SwingListTable(sDesktop);
                vTable[0].setDataSource(vModel);
                // Sized to its preferred size so that it has an extent to print.
                vTable[0].setSize(vTable[0].getPreferredSize());
            }
        });
        java.awt.print.PageFormat vPage = new java.awt.print.PageFormat();
        vPage.setOrientation(java.awt.print.PageFormat.LANDSCAPE);
        java.awt.image.BufferedImage vImage = new java.awt.image.BufferedImage(800, 600, java.awt.image.BufferedImage.TYPE_INT_RGB);
        PrintableComponent vPrintable = new PrintableComponent(vTable[0]);
        // Page 0 exists and page 1 does not, so the one-row table fits on a single landscape page.
        assertEquals(java.awt.print.Printable.PAGE_EXISTS, vPrintable.print(vImage.createGraphics(), vPage, 0));
        assertEquals(java.awt.print.Printable.NO_SUCH_PAGE, vPrintable.print(vImage.createGraphics(), vPage, 1));
    }

    /** Print job: a component that fits on the page prints at its own size. */
    @Test
    public void aComponentThatFitsPrintsAtFullSize() throws Exception {
        javax.swing.JLabel vLabel = new javax.swing.JLabel("a");
        vLabel.setSize(100, 50);
        java.awt.Graphics2D vGraphics = new java.awt.image.BufferedImage(800, 600, java.awt.image.BufferedImage.TYPE_INT_RGB).createGraphics();
        new PrintableComponent(vLabel).print(vGraphics, new java.awt.print.PageFormat(), 0);
        // A 100x50 label fits a default page, so printing leaves the x scale of the graphics at
        // 1.0.
        assertEquals(1.0, vGraphics.getTransform().getScaleX(), 0.0);
    }

    /** Print job: a legend statistic scaled by 1000 prints "(scaled: 1,000.0)" below the chart. */
    @Test
    public void printedLegendShowsAThousandfoldScale() throws Exception {
        com.garvonor.analyzer.StatisticInfo vInfo = new com.garvonor.analyzer.StatisticInfo(1, "s", "Disk", "MB");
        vInfo.setColor(java.awt.Color.red);
        // A scaling of 1000 must appear in the legend text as "1,000.0".
        vInfo.setScaling(1000.0);
        NumberModel vModel = new NumberModel();
        vModel.AddRecord(new Object[] { vInfo, Integer.valueOf(1) });
        javax.swing.JLabel vChart = new javax.swing.JLabel();
        vChart.setSize(100, 20);
        StatisticsPanel vPanel = new StatisticsPanel(sDesktop, new com.garvonor.analyzer.data.MemoryRemotePacketDAO(), null);
        // PrintableChart is a nested class reached by reflection. Its constructor takes the outer
        // panel, the chart component and the legend table.
        java.lang.reflect.Constructor vPrintable = Class.forName(StatisticsPanel.class.getName() + "$PrintableChart")
            .getDeclaredConstructor(StatisticsPanel.class, java.awt.Component.class, com.klg.jclass.table.JCTable.class);
        vPrintable.setAccessible(true);
        java.awt.image.BufferedImage vGot = new java.awt.image.BufferedImage(300, 60, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ((PrintableComponent) vPrintable.newInstance(vPanel, vChart, new com.klg.jclass.table.JCTable(vModel)))
            .DrawExtraInformation(vGot.createGraphics());
        // Draws by hand what the legend line should look like, then compares every pixel of the
        // two 300x60 images.
        java.awt.image.BufferedImage vWant = new java.awt.image.BufferedImage(300, 60, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D vGraphics = vWant.createGraphics();
        vGraphics.setFont(new java.awt.Font("Courier", java.awt.Font.BOLD, 12));
        int vHeight = vPanel.getFontMetrics(vGraphics.getFont()).getHeight();
        // Baseline = chart height 20 + margin 10 + one line height. With a 15-pixel line, for
        // example, y = 45.
        int vY = 20 + 10 + vHeight;
        vGraphics.setColor(java.awt.Color.red);
        // A color swatch 80% of the line height on each side, ending at the baseline: with a
        // 15-pixel line it is 15 * 80 / 100 = 12 pixels, so it spans y 33 to 45 at x 10.
        vGraphics.fillRect(10, vY - vHeight * 80 / 100, vHeight * 80 / 100, vHeight * 80 / 100);
        // The text starts two line heights to the right of the margin, at x 40 for a 15-pixel
        // line.
        vGraphics.drawString("Disk MB (scaled: 1,000.0)", 10 + 2 * vHeight, vY);
        assertArrayEquals(vWant.getRGB(0, 0, 300, 60, null, 0, 300), vGot.getRGB(0, 0, 300, 60, null, 0, 300));
    }

    /** Statistics job: closing the Axis dialog with the window's close button, as Cancel, locks no axis. */
    @Test
    public void closingTheAxisDialogLeavesTheAxisAsItWas() throws Exception {
        org.junit.Assume.assumeFalse(java.awt.GraphicsEnvironment.isHeadless());
        ViewerUtils.getAnalyzer(false);   // the dialog's owner, one per JVM: kept hidden here
        final AnalyzerChart vChart = new AnalyzerChart(AnalyzerChart.sREALTIME, AnalyzerChart.sCHART_TYPE_NODE, "s", "n", "storage");
        final StatisticsPanel vPanel = new StatisticsPanel(sDesktop, new com.garvonor.analyzer.data.MemoryRemotePacketDAO(), null);
        final BlockingQueue<Boolean> vLocked = new LinkedBlockingQueue<Boolean>();
        // invokeLater, not invokeAndWait: the lock state is queued only after doChangeAxis
        // returns, and the test thread must stay free to find the dialog and close it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                vPanel.doChangeAxis(vChart);
                vLocked.add(Boolean.valueOf(vChart.isYAxisLocked()));
            }
        });
        java.awt.Window vDialog = null;
        // Polls the window list up to 1000 times at 10 ms each, about ten seconds, for a showing
        // JDialog titled "Axis...".
        for (int i = 0; i < 1000 && vDialog == null; i++) {
            Thread.sleep(10);
            java.awt.Window[] vWindows = java.awt.Window.getWindows();
            for (int w = 0; w < vWindows.length; w++) {
                if (vWindows[w].isShowing() && vWindows[w] instanceof javax.swing.JDialog
                    && "Axis...".equals(((javax.swing.JDialog) vWindows[w]).getTitle())) {
                    vDialog = vWindows[w];
                }
            }
        }
        final java.awt.Window vClosed = vDialog;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // A WINDOW_CLOSING event acts as the click on the window's close button.
                vClosed.dispatchEvent(new java.awt.event.WindowEvent(vClosed, java.awt.event.WindowEvent.WINDOW_CLOSING));
            }
        });
        // Waits up to ten seconds for the value queued after doChangeAxis returns. FALSE means the
        // axis stayed unlocked; null would mean the call never returned in time.
        assertEquals(Boolean.FALSE, vLocked.poll(10, TimeUnit.SECONDS));
    }

    /** Statistics job: a DAO with no statistics list yet (null) still has the tree follow its next change. */
    @Test
    public void statisticTreeFollowsAChangeAfterANullList() throws Exception {
        final com.garvonor.analyzer.data.RemotePacketDAO.DAOListener[] vListener = new com.garvonor.analyzer.data.RemotePacketDAO.DAOListener[1];
        final int[] vCalls = { 0 };
        // A dynamic proxy implements RemotePacketDAO. It keeps the listener passed to
        // addDAOListener and answers null to every other method, except getAllStatisticsInfo after
        // its first call, which returns one StatisticInfo.
        final com.garvonor.analyzer.data.RemotePacketDAO vDAO = (com.garvonor.analyzer.data.RemotePacketDAO) java.lang.reflect.Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] { com.garvonor.analyzer.data.RemotePacketDAO.class },
            new java.lang.reflect.InvocationHandler() {
                public Object invoke(Object pProxy, java.lang.reflect.Method pMethod, Object[] pArgs) {
                    if (pMethod.getName().equals("addDAOListener")) {
                        vListener[0] = (com.garvonor.analyzer.data.RemotePacketDAO.DAOListener) pArgs[0];
                    } else if (pMethod.getName().equals("getAllStatisticsInfo") && vCalls[0]++ > 0) {
                        return new com.garvonor.analyzer.StatisticInfo[] { new com.garvonor.analyzer.StatisticInfo(1, "s", "Disk", "MB") };
                    }
                    return null;
                }
            });
        final StatisticTreePanel vPanel = new StatisticTreePanel(sDesktop, vDAO);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { }   // the first conversion, of the null list, has run
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Fires the captured listener as the DAO would after a change.
                vListener[0].changePerformed(vDAO);
            }
        });
        // Drains any update that the listener posted to the event queue before the tree is read.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { }
        });
        // Two reads: the null list at construction and the list after the change. The root then
        // has one child, matching the single statistic.
        assertEquals(2, vCalls[0]);
        assertEquals(1, vPanel.getTreeModel().getChildCount(vPanel.getTreeModel().getRoot()));
    }

    /** Node list job: Select All hands every row, not only the first, to the node actions. */
    @Test
    public void selectAllSelectsEveryRow() throws Exception {
        final int[][] vRows = new int[1][];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                NumberModel vModel = new NumberModel();
                for (int i = 0; i < 3; i++) {
                    vModel.AddRecord(new Object[] { "n" + i, Integer.valueOf(i) });
                }
                ObneroListTable vTable = new ObneroListTable(sDesktop);
                vTable.setDataSource(vModel);
                vTable.setMultiLineSelection();
                // With multi-line selection on, SelectAll must yield the row indexes 0, 1 and 2.
                vTable.SelectAll();
                vRows[0] = vTable.getSelectedRows();
            }
        });
        assertArrayEquals(new int[] { 0, 1, 2 }, vRows[0]);
    }

    /** Report wizard: a statistic ID dropped as text makes a report that runs under its name, quotes and all. */
    @Test
    public void wizardReportOfADroppedIdRunsUnderItsName() throws Exception {
        final List vInstalled = new ArrayList();
        // Records each frame instead of installing it, so the test can reach the module that the
        // wizard opened.
        final FrameManager vFrames = new FrameManager(null, null) {
            public void InstallFrame(javax.swing.JInternalFrame pFrame, boolean pMaximized) { vInstalled.add(pFrame); }
        };
        // A desktop of its own with its own connection, returning the recording frame manager. It
        // is disconnected after the wizard runs.
        final TestDesktop vDesktop = new TestDesktop() {
            public FrameManager getFrameManager() { return vFrames; }
        };
        assertTrue(vDesktop.mManager.Connect(new AccessInfo("standin", "127.0.0.1", sPort, "admin", "secret")));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ReportWizardModule vWizard = new ReportWizardModule(vDesktop);
                // Hands the wizard the statistic ID as plain text, as a drop would.
                vWizard.addTransferble(new java.awt.datatransfer.StringSelection("node.used"));
                ((JTextField) Find(vWizard, JTextField.class, null)).setText("Disks \"A\" & <B>");
                ((AbstractButton) Find(vWizard, AbstractButton.class, "Run report...")).doClick();
            }
        });
        vDesktop.mManager.Disconnect();
        // Running the report must open exactly one frame.
        assertEquals(1, vInstalled.size());
        // The title holds quotes, an ampersand and angle brackets, characters that are special in
        // XML, and must come back unchanged.
        assertEquals("Disks \"A\" & <B>", ((ReportModule) ((DesktopFrame) vInstalled.get(0)).getModule()).getTitle());
    }

    /** CLI "show report audit": the audit log, with the login of the set-up, comes as one XML document. */
    @Test
    public void auditDownloadWritesOneDocument() {
        StringWriter vText = new StringWriter();
        // From the epoch to now, so every audit entry is in range, including the admin login made
        // by the set-up.
        DownloadAuditModule.DownloadInformation vInfo = DownloadAuditModule.DoDownload(new Date(0), new Date(),
            DownloadAuditModule.sFORMAT_XML, sDesktop.mManager.getClient(), new PrintWriter(vText), null);
        String vXml = vText.toString();
        assertTrue(vXml.startsWith("<?xml"));
        assertTrue(vXml.trim().endsWith("</auditlog>"));
        // No error is reported, and the byte count is positive.
        assertNull(vInfo.getError());
        assertTrue(vXml.contains("user=\"admin\" type=\"login\""));
        assertTrue(vInfo.getBytes() > 0);
    }

    /** Long tasks: construct() runs on the worker's thread, then finished() on the event thread. */
    @Test
    public void swingWorkerRunsOffTheCallingThread() throws InterruptedException {
        // Kept so that construct can tell it ran on a different thread.
        final Thread vCaller = Thread.currentThread();
        final BlockingQueue<Boolean> vSeen = new LinkedBlockingQueue<Boolean>();
        // Each callback queues one Boolean. finished follows construct, so the two polls read
        // their answers in that order.
        SwingWorker vWorker = new SwingWorker() {
            public Object construct() {
                vSeen.add(Boolean.valueOf(Thread.currentThread() != vCaller));
                return null;
            }
            public void finished() {
                vSeen.add(Boolean.valueOf(SwingUtilities.isEventDispatchThread()));
            }
        };
        vWorker.start();
        // Each poll waits up to ten seconds; a null result fails the equality.
        assertEquals(Boolean.TRUE, vSeen.poll(10, TimeUnit.SECONDS));
        assertEquals(Boolean.TRUE, vSeen.poll(10, TimeUnit.SECONDS));
    }
}
