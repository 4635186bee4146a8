package com.garvonor.analyzer.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garvonor.analyzer.AccessInfo;
import com.garvonor.analyzer.diagnostics.instruments.CapacityChartTableModel;
import com.garvonor.analyzer.diagnostics.instruments.DiagnosticsInstrument;
import com.garvonor.analyzer.ui.AnalyzerFrame;
import com.garvonor.analyzer.StandInFixture;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The diagnostics protocol asks the connected cluster for its topology and the state of each node
 * and hands them to the console as XML. Needs the analyzer's (hidden) window: xvfb-run.
 */
public class DiagnosticsProtocolTest extends StandInFixture {

    /** Keeps what the protocol sends. */
    static class Receiver implements DiagnosticsInterface {
        final StringBuffer mTopologies = new StringBuffer();
        volatile String mTopology = null;
        volatile String mNodeStatus = null;
        public Map getInstruments() { return new HashMap(); }
        public void setProtocol(DiagnosticsProtocol pProtocol) { }
        public void SendTopology(String pTopology) { mTopologies.append(pTopology); mTopology = pTopology; }
        public void SendNodeStatus(String pNodeStatus) { mNodeStatus = pNodeStatus; }
        public void Send(int pInstrumentId, Object pData) { }
        public Object Query(DiagnosticsInstrument pInstrument) { return null; }
    }

    @Test
    public void topologyAndNodeStatusComeFromTheCluster() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // a frame of its own: the analyzer's may carry modules of other tests
        AnalyzerFrame vFrame = new AnalyzerFrame();
        assertTrue(vFrame.getConnectionManager().Connect(new AccessInfo("standin", "127.0.0.1", sPort, "admin", "secret")));
        Receiver vReceiver = new Receiver();
        BasicDiagnosticsProtocol vProtocol = new BasicDiagnosticsProtocol(vFrame, vReceiver);
        for (int i = 0; (i < 500) && ((vReceiver.mTopologies.indexOf("c001n04") < 0) || (vReceiver.mNodeStatus == null)); i++) {
            Thread.sleep(20);
        }
        // what came before the stop (a run cut by the disconnect sends an empty topology)
        String vTopology = vReceiver.mTopology;
        String vStatus = vReceiver.mNodeStatus;
        vProtocol.Stop();
        vFrame.getConnectionManager().Disconnect();
        assertTrue(vReceiver.mTopologies.toString(), vReceiver.mTopologies.indexOf("<node name=\"c001n04\" id=\"node-4\"") > 0);
        assertNotNull(vReceiver.mNodeStatus);
        assertTrue(vReceiver.mNodeStatus, vReceiver.mNodeStatus.startsWith("<node_status id=\"node-"));
        // the node's own answer (perl/node_status_xml.pl), as XML the console reads
        assertTrue(vReceiver.mNodeStatus, vReceiver.mNodeStatus.indexOf("<status color=\"") > 0);
        // the console puts it on that node's row: its first disk's LED and a visible status icon
        DiagnosticsConsole vConsole = new DiagnosticsConsole(null, "Diagnostics");
        vConsole.HandleTopologyData(vTopology);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        vConsole.HandleNodeStatusData(vStatus);
        DiagnosticsNode vNode = vConsole.getNode(vStatus.substring(17, vStatus.indexOf('"', 17)));
        assertTrue(vNode.getLEDs(), vNode.getLEDs().charAt(0) != 'u');
        BufferedImage vCell = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        vNode.getCube().getNodeList().getTableColumn("Status").GetRenderer()
            .paint(vCell.getGraphics(), 40, 20, vNode.getStatusResource(), false);
        assertTrue(Integer.toHexString(vCell.getRGB(20, 10)), (vCell.getRGB(20, 10) & 0xffffff) != 0xffffff);
    }

    /** A node with four interfaces (eth0 to eth3), as the node's script reports them, still shows its LEDs. */
    @Test
    public void aNodeWithFourInterfacesShowsItsLEDs() {
        DiagnosticsNode vNode = new DiagnosticsNode("node-1", "c001n01");
        vNode.setNodeStatus("<node_status id=\"node-1\">\n<nic name=\"eth0\" state=\"UP\"/>\n<nic name=\"eth1\" state=\"UP\"/>\n"
            + "<nic name=\"eth2\" state=\"UP\"/>\n<nic name=\"eth3\" state=\"UP\"/>\n<status color=\"g\"/>\n</node_status>");
        assertEquals("uuuuggg", vNode.getLEDs());
    }

    /** Capacity rows of one color each, named as given. */
    static class Capacities extends CapacityChartTableModel {
        void Set(String[] pNames) {
            Object[] vRows = new Object[pNames.length];
            for (int i = 0; i < pNames.length; i++) {
                vRows[i] = new CapacityComponent(pNames[i], i, "", "", new Color[] { Color.red });
            }
            setData(Arrays.asList(vRows));
        }
    }

    /** A capacity table sorted by name shows the new rows when its model gets a shorter list. */
    @Test
    public void capacityTableFollowsNewData() {
        Capacities vModel = new Capacities();
        vModel.Set(new String[] { "c", "a", "b" });
        JTable vTable = new JTable(vModel);
        vTable.setAutoCreateRowSorter(true);
        vTable.getRowSorter().toggleSortOrder(1);
        assertEquals("a", vTable.getValueAt(0, 1));
        vModel.Set(new String[] { "b" });
        assertEquals(1, vTable.getRowCount());
        assertEquals("b", vTable.getValueAt(0, 1));
    }
}
