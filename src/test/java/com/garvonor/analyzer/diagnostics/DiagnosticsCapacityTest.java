/*
 * Runs the cluster-wide capacity instrument against the StandInFixture cluster and checks the tab
 * it builds. Issue queries through a ManageabilityClient, which must be connected, and Update
 * fills the component. The client is disconnected before the tab is inspected, so the table shows
 * data already fetched. The tab's second child must be a JTable whose cell at row 0, column 1
 * reads "Total Raw Capacity".
 */
package com.garvonor.analyzer.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvonor.analyzer.diagnostics.instruments.DiagnosticsCapacityChartInstrument;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.analyzer.StandInFixture;

import java.awt.Container;

import javax.swing.JTable;

import org.junit.Test;

/**
 * The Capacity tab of the diagnostics console, for the whole cluster: its pie and its table.
 */
public class DiagnosticsCapacityTest extends StandInFixture {

    @Test
    public void theCapacityTabShowsTheClustersCapacity() throws Exception {
        ManageabilityClient vClient = new ManageabilityClient(null);
        vClient.Connect("admin", "secret", "127.0.0.1", sPort);
        DiagnosticsCapacityChartInstrument vCapacity = new DiagnosticsCapacityChartInstrument(null, 1);
        vCapacity.Update(vCapacity.Issue(vClient));
        vClient.Disconnect();
        Container vTab = (Container) vCapacity.getComponent();
        // The assertion message is the component's own description, shown when the child is not a
        // table.
        assertTrue(vTab.getComponent(1).toString(), vTab.getComponent(1) instanceof JTable);
        assertEquals("Total Raw Capacity", ((JTable) vTab.getComponent(1)).getValueAt(0, 1));
    }
}
