/*
 * Builds the white, left-flowing cluster pane of the diagnostics console and registers the four
 * cluster-level instruments in a details set tagged with the cluster kind. The console reads that
 * set through getDetails to route instrument data and to fill its detail pane. draw swaps the
 * pane's content for the console's current cluster component.
 */
package com.garvonor.analyzer.diagnostics;

import com.garvonor.analyzer.diagnostics.instruments.DiagnosticsAvailabilityChartInstrument;
import com.garvonor.analyzer.diagnostics.instruments.DiagnosticsCapacityChartInstrument;
import com.garvonor.analyzer.diagnostics.instruments.DiagnosticsClusterInformationInstrument;
import com.garvonor.analyzer.diagnostics.instruments.DiagnosticsObjectCountChartInstrument;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JPanel;

public class DiagnosticsClusterPanel extends JPanel
{
    private DiagnosticsConsole mConsole = null;

    /**
     * Created during field initialization, so it already exists when the constructor calls
     * createDetails to fill it.
     */
    private final DiagnosticsDetails mDetails =
            new DiagnosticsDetails(DiagnosticsConstants.sDIAGNOSTICS_CLUSTER);

    public DiagnosticsClusterPanel(DiagnosticsConsole pConsole)
    {
        mConsole = pConsole;

        initUI();
        createDetails();
    }

    private void initUI()
    {
        setLayout(new FlowLayout(FlowLayout.LEFT));
        setBackground(Color.white);

        Dimension vPreffered = new Dimension(80, 100);
        setPreferredSize(vPreffered);

        setVisible(true);
    }
    
    /**
     * Registers capacity, availability, object count and cluster information, in that order; the
     * first three are also given the cluster kind code.
     */
    private void createDetails()
    {
        DiagnosticsCapacityChartInstrument clusterCapacity =
            new DiagnosticsCapacityChartInstrument(mConsole,DiagnosticsConstants.sDIAGNOSTICS_CLUSTER);
        mDetails.addInstrument(clusterCapacity);

        DiagnosticsAvailabilityChartInstrument clusterAvailability =
            new DiagnosticsAvailabilityChartInstrument(mConsole,DiagnosticsConstants.sDIAGNOSTICS_CLUSTER);
        mDetails.addInstrument(clusterAvailability);

        DiagnosticsObjectCountChartInstrument clusterObjectCount =
            new DiagnosticsObjectCountChartInstrument(mConsole,DiagnosticsConstants.sDIAGNOSTICS_CLUSTER);
        mDetails.addInstrument(clusterObjectCount);

        DiagnosticsClusterInformationInstrument vCluster =
                new DiagnosticsClusterInformationInstrument(mConsole);
        mDetails.addInstrument(vCluster);
    }

    public DiagnosticsDetails getDetails() { return mDetails; }

    /**
     * Returns with the old content in place when the console or its cluster is missing; otherwise
     * clears the pane and re-adds the cluster, and revalidate makes the layout pick up the swap.
     */
    public void draw()
    {
        if(mConsole == null || mConsole.getCluster() == null)
            return;

        removeAll();

        if(mConsole.getCluster() != null)
            add(mConsole.getCluster());

        revalidate();
    }
}
