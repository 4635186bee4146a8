/*
 * Supplies the replication-specific parts of a parking panel: the row labels, the type and module
 * names, a check of whether any node has parking enabled, and the Retry, Details, Remove and
 * development-only viewer actions. Retry and Details start disabled, and
 * parkedEntrySelectionChanged turns them on whenever entries are selected. InitActionButtons must
 * create them before the popup menu, which wraps the same action objects. Each action hands a long
 * task to AnalyzerDialog.PleaseWait, and that task's LongRunningTask constructor does all the
 * work. It takes the selected entries grouped by system ID, issues one remote command per system,
 * and stops between systems once the task is aborted.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.BasicLongTask;
import com.garvonor.analyzer.ConnectionManager;
import com.garvonor.analyzer.TargetSource;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.XmlParams;
import com.garvonor.analyzer.dev.LocationViewer;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ShowReplicationCommandReply;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;

/**
* Module that displays the entries parked by the ReplicationManager and
* offers actions to retry them, show their details or remove them.
* 
*/
public class ReplicationParkingModule extends AbstractParkingModule
{
    // Replication Manager specific actions
    protected Action mRetryAction;
    /**
     * Both action fields stay null until InitActionButtons runs, so parkedEntrySelectionChanged
     * and ParkingPopup need that method to have been called first.
     */
    protected Action mDetailsAction;
/**
 * Build a Replication Parking Module.
 *
 */
    public ReplicationParkingModule(AnalyzerDesktop pDesktop, TargetSource pNodeListSource, XmlParams pParams)
    {
        super(pDesktop);
    }

    /**
     * Builds a new five-element array on each call, so a caller may change the returned array
     * without affecting later calls.
     */
    public String[] getContentTableRows()
    {
        String[] vRows = new String[]
        {
            "All", "Copy", "Delete", "Privileged Delete", "Metadata Updates"
        };

        return ( vRows );
    }

    public String getParkingType()
    {
        return ( "Replication" );
    }

    public String getMAPIModuleName()
    {
        return ( "ReplicationManager" );
    }

    /**
     * Asks the nodes for their replication status and returns true as soon as one reply with
     * status ok reports the feature as not disabled; replies with any other status are skipped. No
     * replies, or only disabled ones, give false. Example: replies [error, ok+disabled,
     * ok+enabled] leave the flag false after the second and set it true at the third, ending the
     * loop.
     */
    protected boolean isParkingFeatureEnabled()
    {
        boolean vTmpParkingFeatureEnabled = false;
        try
        {
            final ManageabilityCommandResult commandResult = getDesktop().getConnectionManager().getClient().IssueShowReplicationCommand();
            for(int i = 0; i < commandResult.getNumberOfReplies(); i++)
            {
                ShowReplicationCommandReply vShowReplicationCommandReply = new ShowReplicationCommandReply(commandResult.getReply(i));
                String vCommandStatus = vShowReplicationCommandReply.getCommandStatus();
                if (vCommandStatus.equalsIgnoreCase("ok"))
                {
                    vTmpParkingFeatureEnabled = ! vShowReplicationCommandReply.isDisabled();
                    // If even one node doesn't have the parking feature disabled then we
                    // will enable the panel, otherwise it will remain disabled.
                    if (vTmpParkingFeatureEnabled)
                        break;
                }
            }
        }
        catch (ManageabilityClientException commandException)
        {
            // A failed command is only printed and the method still returns. The flag is false at
            // this point, because the loop breaks as soon as it becomes true.
            commandException.printStackTrace();
        }
        return vTmpParkingFeatureEnabled;
    }

    /**
    * Add Replication specific action buttons.
    */
    protected void InitActionButtons()
    {
        // The superclass buttons are set up first, so the Retry and Details buttons are added to
        // the west panel after whatever the superclass put there.
        super.InitActionButtons();
        mRetryAction = new RetryAction(this);
        mButtonWestPanel.add(new JButton(mRetryAction));

        // The popup built next wraps mDetailsAction and mRetryAction, so both must exist before it
        // is created; the development flag decides whether the popup also gets the location viewer
        // entry.
        mDetailsAction = new GetDetailsAction(this);
        mButtonWestPanel.add(new JButton(mDetailsAction));

        // Set the popup menu with the details, retry and remove actions.
        mTable.setPopupMenu(new ParkingPopup(this, "parking", this, ViewerUtils.isDevelopmentVersion()));
    }

    /**
    * Parking selection changed.
    */
    protected void parkedEntrySelectionChanged()
    {
        super.parkedEntrySelectionChanged();

        //** Check if anything is selected.
        boolean b = parkedEntryManager.areParkedEntriesSelected();
        // Both actions follow the selection: they are disabled when nothing is selected and
        // enabled for one or more selected entries.
        mRetryAction.setEnabled(b);
        mDetailsAction.setEnabled(b);
    }

    /**
    * Action that reschedules the selected parked entries.
    */
    protected static class RetryAction extends AbstractAction
    {
        private final ReplicationParkingModule module;
        public RetryAction(ReplicationParkingModule module)
        {
            super("Retry");
            this.module = module;           
            putValue(SHORT_DESCRIPTION, "Reschedule a parked entry");
            // Starts disabled until parkedEntrySelectionChanged sees a selection.
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent pEvent)
        {
            // RetryAction is static, so the inner task is created through the stored module
            // reference rather than an enclosing instance.
            AnalyzerDialog.PleaseWait(module.getDesktop().getDesktopComponent(),
                    module.new IssueRetrySelectedEntriesTask(), 0, true);
        }
    }
    
    private class IssueRetrySelectedEntriesTask extends BasicLongTask
    {
        public IssueRetrySelectedEntriesTask()
        {
            super();
            mCurrentTask = "Rescheduling selected Parking Entries";
        }

        /**
         * Building a LongRunningTask performs the whole retry, since its constructor does the
         * work, so each call to getTask issues the commands again.
         */
        public Object getTask()
        {
            return (new LongRunningTask());
        }

    /**
    * Sends the retry command for the selected
    * parked entries, grouped per system.
    */
        private class LongRunningTask
        {
            public LongRunningTask()
            {
                // Further performs are blocked while this runs. The flag is restored at the end
                // even after a client exception, because the catch falls through to the closing
                // steps.
                setAllowPerform(false); //** Disable this operation.
                try
                {
                    ConnectionManager vMgr = getDesktop().getConnectionManager();
                    ManageabilityClient vClient = vMgr.getClient();
                    // Maps each system ID to a Vector of its selected ParkedEntry objects; with
                    // nothing selected the loop body never runs.
                    HashMap systemsMap = parkedEntryManager.getSelectedParkedEntriesPerSystemID();
                    // Abort is checked only between systems, so a system whose command has already
                    // been sent completes first.
                    for (Iterator it=systemsMap.keySet().iterator(); it.hasNext() && (!isAborted()); )
                    {
                        String systemID = (String)it.next();
                        Vector entriesToRemove = (Vector)systemsMap.get(systemID);
                        List entryIDs = new ArrayList();
                        for (Iterator it2=entriesToRemove.iterator(); it2.hasNext(); )
                        {
                            ParkedEntry entry = (ParkedEntry) it2.next();
                            entryIDs.add(entry.getId());
                        }
                        // One retry command per system, carrying the IDs of all of that system's
                        // selected entries.
                        ManageabilityCommandResult vCmdResult =
                            vClient.IssueRetryParkedEntriesCommand(entryIDs, true);
                        for (int i=0; i<vCmdResult.getNumberOfReplies(); i++)
                        {
                            ManageabilityCommandReply vReply = vCmdResult.getReply(i);
                            // The first non-OK reply shows a single error and stops checking the
                            // remaining replies for this system; the outer loop still goes on to
                            // the next system.
                            if (! vReply.isCommandStatusOK())
                            {
                                getDesktop().ShowError(ReplicationParkingModule.this,
                                                       "Retrying clip failed because of " +
                                                       vReply.getCommandStatus());
                                break;
                            }
                        }
                    }
                }
                catch (ManageabilityClientException ex2)
                {
                    ViewerUtils.Log(ex2);
                    // FatalCommand is called after logging, and the steps after the catch still
                    // run.
                    FatalCommand(); // setup for abort
                } 
                // These closing steps run in both outcomes: the task is marked done, page 0 is
                // reloaded so the rescheduled entries show, the per-node request count is set to
                // -1, and performing is allowed again.
                mIsDone = true;
                parkedEntryManager.showPage(0, true);  // refresh the entries
                parkedEntryManager.setRequestedEntriesPerNode(-1);
                setAllowPerform(true); //** ReEnable this operation.
            } // end of ctor
        } // end of LongRunningTask
    } // end of IssueRetrySelectedEntriesTask

/**
* class that displays a parked entries details.
*/
    protected static class GetDetailsAction extends AbstractAction
    {
        private final ReplicationParkingModule module;
        public GetDetailsAction(ReplicationParkingModule module)
        {
            super("Details");
            this.module = module;
            putValue(SHORT_DESCRIPTION, "Get details about the parked entry");
            // Starts disabled until parkedEntrySelectionChanged sees a selection.
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent pEvent)
        {
            // The task is created through the stored module, as in RetryAction, because this
            // action class is static.
            AnalyzerDialog.PleaseWait(module.getDesktop().getDesktopComponent(),
                    module.new IssueGetDetailsSelectedEntriesTask(), 0, true);
        }
    } // end of GetDetailsAction

    private class IssueGetDetailsSelectedEntriesTask extends BasicLongTask
    {
        public IssueGetDetailsSelectedEntriesTask()
        {
            super();
            mCurrentTask = "Getting details about selected entries";
        }

        public Object getTask()
        {
            return (new LongRunningTask());
        }

    /**
    * Sends the details command for the selected
    * parked entries, grouped per system.
    */
        private class LongRunningTask
        {
            public LongRunningTask()
            {
                // As in the retry task, the work runs inside this constructor, and performing
                // stays blocked until the last line even if the client throws.
                setAllowPerform(false); //** Disable this operation.
                try
                {
                    ConnectionManager vMgr = getDesktop().getConnectionManager();
                    ManageabilityClient vClient = vMgr.getClient();
                    HashMap systemsMap = parkedEntryManager.getSelectedParkedEntriesPerSystemID();
                    for (Iterator it=systemsMap.keySet().iterator(); it.hasNext() && (!isAborted()); )
                    {
                        String systemID = (String)it.next();
                        Vector entriesToRemove = (Vector)systemsMap.get(systemID);
                        List entryIDs = new ArrayList();
                        List metaDataIDs = new ArrayList();
                        for (Iterator it2=entriesToRemove.iterator(); it2.hasNext(); )
                        {
                            ParkedEntry entry = (ParkedEntry) it2.next();
                            // Entries whose operation is Metadata_Update, in any letter case, go
                            // to the metadata list and all others go to the entry list. Example:
                            // operations Copy, metadata_update and Delete give two entry IDs and
                            // one metadata ID.
                            if (entry.getOperation().equalsIgnoreCase("Metadata_Update"))
                                metaDataIDs.add(entry.getId());
                            else
                                entryIDs.add(entry.getId());
                        }
                        // This call names the system and passes both lists; each system's replies
                        // go to HandleCommandResults before the next system is asked.
                        ManageabilityCommandResult vCmdResult =
                            vClient.IssueGetParkingDetailsCommand(systemID, entryIDs, metaDataIDs);
                        HandleCommandResults(vCmdResult, false, new Integer(1));
                    }
                }
                catch (ManageabilityClientException ex2)
                {
                    ViewerUtils.Log(ex2);
                    FatalCommand(); // setup for abort
                } 
                // Only the done flag and the perform flag are reset here; the entry page is not
                // reloaded, unlike after a retry.
                mIsDone = true;
                setAllowPerform(true); //** ReEnable this operation.
            } // end of ctor
        } // end of LongRunningTask

    } // end of IssueGetDetailsSelectedEntriesTask

    /**
    * Popup for right click on a Parking Line
    */
    private static class ParkingPopup extends BasicPopupMenu
    {
        private final ReplicationParkingModule module;
        public ParkingPopup(ReplicationParkingModule module, String pPopup, AbstractParkingModule pModule)
        {
            // The three-argument form always includes the location viewer entry.
            this(module, pPopup, pModule, true);
        }

        public ParkingPopup(ReplicationParkingModule module, String pPopup, AbstractParkingModule pModule, boolean vIsDevelopment)
        {
            super(pPopup, pModule);
            this.module = module;

            // A new remove action is created for each popup and enabled at once, while Details and
            // Retry are the module's shared actions and so follow the selection state.
            Action vRemoveAction = new RemoveSelectedClipsAction( module );
            vRemoveAction.setEnabled(true);

            AddMenuItemToPopup (new JMenuItem(module.mDetailsAction));
            AddMenuItemToPopup (new JMenuItem(module.mRetryAction));
            AddMenuItemToPopup( new JMenuItem( vRemoveAction ) );
            // The location viewer entry is added only when the caller passes true;
            // InitActionButtons passes ViewerUtils.isDevelopmentVersion().
            if ( vIsDevelopment )
            {
                AddMenuItemToPopup( new JMenuItem ( new LocationViewerAction(module) ) );
            }
        } // end of ctor 
    }  // end of ParkingPopup
///////////////////// development ////////////////////////////

    /// Location Viewer
    static class LocationViewerAction extends AbstractAction
    {
        private final ReplicationParkingModule module;
        public LocationViewerAction(ReplicationParkingModule module)
        {
            super("Blob Information Viewer...");
            this.module = module;
            putValue(SHORT_DESCRIPTION, "Get Blob information about the entry");
        }

        public void actionPerformed(ActionEvent pEvent)
        {
            AnalyzerFrame vAnalyzerFrame = ViewerUtils.getAnalyzer().getFrame();
            // Returns silently when there is no analyzer frame or the connection cannot be
            // ensured.
            if ( vAnalyzerFrame == null )
                return;
            if ( !vAnalyzerFrame.EnsureIsConnected() )
                return;
            ParkedEntry vEntry = null;
            // Only the first selected entry is used; with no selection, no viewer opens.
            Vector vEntries = module.parkedEntryManager.getSelectedParkedEntries();
            if ( vEntries.size() > 0 )
            {
                    vEntry = (ParkedEntry) vEntries.get(0);
            }
            if ( vEntry != null )
            {
                LocationViewer vLocViewer = new LocationViewer( vAnalyzerFrame );
                DesktopFrame vFrame = new DesktopFrame(vLocViewer);
                // The viewer frame is installed before the blob ID is set from the entry's
                // user-friendly ID.
                vAnalyzerFrame.getFrameManager().InstallFrame(vFrame,false);
                vLocViewer.setBlobID(vEntry.getUserFriendlyId());
            }
        }
    } // end of LocationViewerAction
} // end of ReplicationParkingModule
