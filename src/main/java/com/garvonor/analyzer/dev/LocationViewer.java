/*
 * Shows the storage locations of one blob in a table. setBlobID stores the id and starts the
 * query; while no id is set, getUpdateThread returns no thread. The Updater thread asks the
 * cluster for the blob's locations away from the Swing event thread, then hands the result back to
 * the event thread. There it creates the table model if needed, installs it, clears it and passes
 * the result to the inherited HandleCommandResults. HandleCommandResult turns one system's reply
 * XML into table rows.
 */
package com.garvonor.analyzer.dev;

import com.garvonor.analyzer.BasicFieldAccessor;
import com.garvonor.analyzer.BasicTableModel;
import com.garvonor.analyzer.ConnectionManager;
import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.BasicDesktopModule;
import com.garvonor.analyzer.ui.TableColumn;
import com.garvonor.remote.api.BlobLocationsInformation;
import com.garvonor.remote.api.LocationInformation;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ShowLocationCommandReply;

import java.awt.Dimension;

import javax.swing.SwingUtilities;

/**
 * Development module that shows where the fragments of a blob are stored: one row per location
 * (blob, node, system id, partition, fragment address), as the cluster reports it for the blob id.
 */
public class LocationViewer extends BasicDesktopModule {

    /**
     * Stays null until setBlobID is called, and while it is null no update thread is created.
     */
    private String mBlobID = null;
    /**
     * Created lazily by getTableModel; the Updater calls getTableModel before it uses this field,
     * so the model exists by then.
     */
    private LocationTableModel mTableModel = null;

    public LocationViewer(AnalyzerDesktop pDesktop) {
        super(pDesktop);
        setTitle("Blob Information Viewer");
        Init();
        setPreferredSize(new Dimension(600, 250));
    }

    /**
     * Sets the blob to show and queries its locations.
     */
    public void setBlobID(String pBlobID) {
        mBlobID = pBlobID;
        setTitle("Blob Information Viewer: " + pBlobID);
        PerformCommand();
    }

    public BasicTableModel getTableModel() {
        if (mTableModel == null) {
            mTableModel = new LocationTableModel();
        }
        return mTableModel;
    }

    public Thread getUpdateThread() {
        if (mBlobID == null) {
            return null;
        }
        return new Updater(this);
    }

    /**
     * Each row is a two-element array: a label, then a LocationInformation. The clip's own
     * locations come first, labelled "C-Clip <md5>", then each blob's locations, labelled "Blob
     * <md5>". For example, a reply with 2 clip locations and one blob with 3 locations adds 5
     * rows. Any exception, such as unparsable XML, is shown as an error, and rows added before it
     * stay in the table.
     */
    public void HandleCommandResult(String pSystemID, String pXml, String pStatus, String pException) {
        try {
            ShowLocationCommandReply vReply = new ShowLocationCommandReply(pSystemID, pXml);
            for (int i = 0; i < vReply.getNumberOfLocations(); i++) {
                mTableModel.AddRecord(new Object[] { "C-Clip " + vReply.getMD5(), vReply.getLocationInformation(i) });
            }
            for (int b = 0; b < vReply.getNumberOfBlobs(); b++) {
                BlobLocationsInformation vBlob = vReply.getBlobLocationsInformation(b);
                for (int i = 0; i < vBlob.getNumberOfLocations(); i++) {
                    mTableModel.AddRecord(new Object[] { "Blob " + vBlob.getMD5(), vBlob.getLocationInformation(i) });
                }
            }
        } catch (Exception exception) {
            getDesktop().ShowError(this, "LocationViewer: HandleCommandResult()", exception);
        }
    }

    static class Updater extends Thread {
        final LocationViewer module;

        public Updater(LocationViewer module) {
            super("LocationViewerUpdater");
            this.module = module;
        }

        public void run() {
            ConnectionManager vMgr = module.getDesktop().getConnectionManager();
            try {
                // The command is issued on this background thread, and all table changes are
                // posted with invokeLater because Swing models are changed on the event thread.
                final ManageabilityCommandResult vResult = vMgr.getClient().IssueShowBlobLocationCommand(module.mBlobID);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        try {
                            module.getTableModel();
                            module.setDataSource(module.mTableModel);
                            // Clearing before the results are added makes a refresh replace the
                            // earlier rows instead of appending to them.
                            module.mTableModel.Clear();
                            module.HandleCommandResults(vResult);
                        } finally {
                            // Runs in finally, so performing is allowed again even if handling the
                            // result throws.
                            module.setAllowPerform(true);
                        }
                    }
                });
            } catch (Exception exc) {
                // A failure of the command, or of obtaining the client, is reported through
                // FatalCommand.
                module.FatalCommand();
            }
        }
    }

    static class LocationTableModel extends BasicTableModel {
        public LocationTableModel() {
            // Every accessor reads the Object[] row built by HandleCommandResult: index 0 holds
            // the label and index 1 holds the LocationInformation.
            AddColumn(new TableColumn("Object", 20, false, new BasicFieldAccessor() {
                public Object getValue(Object pObj) {
                    return ((Object[]) pObj)[0];
                }
            }));
            AddColumn(new TableColumn("Node", 10, false, new BasicFieldAccessor() {
                public Object getValue(Object pObj) {
                    return ((LocationInformation) ((Object[]) pObj)[1]).getNodeName();
                }
            }));
            AddColumn(new TableColumn("System ID", 10, false, new BasicFieldAccessor() {
                public Object getValue(Object pObj) {
                    return ((LocationInformation) ((Object[]) pObj)[1]).getSystemID();
                }
            }));
            AddColumn(new TableColumn("Partition", 8, false, new BasicFieldAccessor() {
                public Object getValue(Object pObj) {
                    return ((LocationInformation) ((Object[]) pObj)[1]).getPartitionID();
                }
            }));
            AddColumn(new TableColumn("Fragment Address", 30, false, new BasicFieldAccessor() {
                public Object getValue(Object pObj) {
                    return ((LocationInformation) ((Object[]) pObj)[1]).getFragmentBlobAddress();
                }
            }));
        }
    }
}
