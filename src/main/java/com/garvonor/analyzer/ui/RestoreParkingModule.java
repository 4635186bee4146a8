/*
 * Supplies the restore-specific parts of a parking panel: two table row labels, the type and
 * module names, and a check of whether restore parking is active on any node.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.TargetSource;
import com.garvonor.analyzer.XmlParams;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ShowRestoreCommandReply;

public class RestoreParkingModule extends AbstractParkingModule
{
/**
 * Build a Restore Parking Module.
 *
 */
    public RestoreParkingModule(AnalyzerDesktop pDesktop, TargetSource pNodeListSource, XmlParams pParams)
    {
        super(pDesktop);
    }

    public String[] getContentTableRows()
    {
        String[] vRows = new String[]
        {
            "All", "Copy"
        };

        return ( vRows );
    }

    public String getParkingType()
    {
        return ( "Restore" );
    }

    public String getMAPIModuleName()
    {
        return ( "RestoreManager" );
    }

    /**
     * Asks the nodes for their restore status and returns true at the first reply that has status
     * ok and an active state. With no replies, only failed statuses, or a client exception, it
     * returns false.
     */
    protected boolean isParkingFeatureEnabled()
    {
        boolean vTmpParkingFeatureEnabled = false;
        try
        {
            final ManageabilityCommandResult commandResult = getDesktop().getConnectionManager().getClient().IssueShowRestoreCommand();
            for(int i = 0; i < commandResult.getNumberOfReplies(); i++)
            {
                ShowRestoreCommandReply vShowRestoreCommandReply = new ShowRestoreCommandReply(commandResult.getReply(i));
                String vCommandStatus = vShowRestoreCommandReply.getCommandStatus();
                if (vCommandStatus.equalsIgnoreCase("ok"))
                {
                    String restoreState = vShowRestoreCommandReply.getState();
                    // A node counts as enabled unless its state is disabled or cancelled, in any
                    // letter case. Because the constant is compared against the state, a null
                    // state also counts as enabled.
                    vTmpParkingFeatureEnabled = ! ("disabled".equalsIgnoreCase(restoreState) || "cancelled".equalsIgnoreCase(restoreState));
                    // If even one node doesn't have the parking feature disabled then we
                    // will enable the panel, otherwise it will remain disabled.
                    if (vTmpParkingFeatureEnabled)
                        break;
                }
            }
        }
        catch (ManageabilityClientException commandException)
        {
            commandException.printStackTrace();
        }
        return vTmpParkingFeatureEnabled;
    }
} // end of RestoreParkingModule
