package com.garvonor.analyzer;

import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.BasicDesktopModule;
import com.garvonor.analyzer.ui.BasicPopupMenu;
import com.garvonor.analyzer.ui.ObneroListTable;
import com.garvonor.analyzer.ui.TableColumn;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.klg.jclass.table.CellStyleModel;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * This class shows the result of a components configuration command.
 */
public final class ComponentConfigModule extends BasicDesktopModule {

    // Fields
    private ComponentConfigTableModel	mTableModel;

    /**
     * These fields are read by the Updater thread when it issues the command.
     */
    private String		mSystemId	= null;

    private String		mComponentName	= null;

    /**
     * Constructs a self-updating component config module.
     *
     * @param pDesktop       the desktop
     * @param pSystemId      SystemId of the node
     * @param pNodeName      the name of the node
     * @param pComponentName the name of the component
     */
    public ComponentConfigModule(AnalyzerDesktop pDesktop, String pSystemId, String pNodeName, String pComponentName) {

        super(pDesktop);

        // Fields' save
        mSystemId		= pSystemId;
        mComponentName	= pComponentName;

        // Set the title
        setTitle(new StringBuffer().append(mComponentName)
                .append(" configuration for ").append(pNodeName).toString());

        // UI
        // Call the init method
        Init();

        // Hide the column labels
        ObneroListTable vTable = (ObneroListTable) getTable();
        // This view shows a single text cell, so column headers are hidden.
        vTable.setColumnLabelDisplay(false);

        // Arrange the layout
        getContentPane().add(Box.createRigidArea(new Dimension(0, 5)), "North");

        // This starts the first fetch through the Updater thread returned by getUpdateThread().
        PerformCommand();
    }

    /**
     * Inits a self-updating component config module.
     */
    protected void Init() {
        super.Init();

        // Sets the popup menu
        BasicPopupMenu vPopup = new BasicPopupMenu("Edit", this);

        getTable().setPopupMenu(vPopup);

        // Compute the size of the frame
        setPreferredSize(new Dimension(425, 300));
    }

    /**
     * Gets the update thread.
     *
     * @return the update thread
     */
    public java.lang.Thread getUpdateThread() {

        // Returns the thread
        return new Updater(this);
    }

    public void HandleCommandResult(String pSystemID, String pXml, String pStatus, String pStackTrace) {
        // This runs on the Swing event thread. It is posted there by Updater through invokeLater.
        try {

            // Obtain a table reference, making sure that the table reference last until the end of the method
            ObneroListTable vTable = (ObneroListTable) getTable();

            if (vTable == null) return;

            // Clear the table
            vTable.getDataView().setDataSource(null);
            mTableModel.Clear();
            vTable.getDataView().setDataSource(mTableModel);

            // Handle abnormal termination
            if (!pStatus.equalsIgnoreCase("OK")) {
                JOptionPane.showMessageDialog(null, pStatus, "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The whole XML reply becomes one record, shown as text in one cell.
            mTableModel.AddRecord(pXml);

            // These are the same large pixel height and width for cell 0 used in this view, so the
            // single block of configuration text is not clipped.
            vTable.setPixelHeight(0, 33001);
            vTable.setPixelWidth(0, 33001);

            // Change the row format
            int		vThisRow = vTable.getNumRows() - 1;
            CellStyleModel	vStyle = vTable.getCellStyle(vThisRow, 0);

            // A fixed-width font keeps the alignment of the configuration text.
            vStyle.setFont(new Font("Courier", Font.PLAIN, 12));
            vTable.setCellStyle(vThisRow, 0, vStyle);
            vTable.clearSelectedCells();
        } catch (Exception exc) {
            ViewerUtils.Log(exc);
            getDesktop().ShowError(this, "Could not interprete results", exc);
        }
    }

    /**
     * Gets the table model.
     *
     * @return the table model
     */
    public BasicTableModel getTableModel() {

        // allocate the name list if necessary
        if (mTableModel == null) {

            // Allocate the name list
            mTableModel = new ComponentConfigTableModel();
        }

        // Return the model
        return mTableModel;
    }

    /**
     * A basic table model for a component configuration.
     */
    private static class ComponentConfigTableModel extends BasicTableModel {

        /**
         * Constructs a component config table model.
         */
        public ComponentConfigTableModel() {
            // Records are the raw reply strings, so the accessor just casts them back.
            AddColumn(new TableColumn("Configuration", 40, false, new BasicFieldAccessor() {
                @Override
                public Object getValue(Object pObj) {
                    // Get the configuration text
                    return (String) pObj;
                }
            }));
        }
    }

    /**
     * A thread that updates the component config module.
     */
    static class Updater extends Thread {
        final ComponentConfigModule	mModule;

        /**
         * Constructs a component config module updater.
         *
         * @param pModule The module to update.
         */
        public Updater(ComponentConfigModule pModule) {
            super("ComponentConfigUpdater");
            mModule = pModule;
        }

        /**
         * Runs a component config updater.
         */
        @Override
        public void run() {

            // Fields
            ConnectionManager		vMgr = mModule.getDesktop().getConnectionManager();
            ManageabilityClient vClient = vMgr.getClient();

            // Execute the command in a try/catch block
            try {
                final ManageabilityCommandResult vResult = vClient.IssueShowComponentConfigCommand("systemid", mModule.mSystemId, mModule.mComponentName);

                // Results are applied on the event thread. setAllowPerform(true) sits in finally
                // so a failing handler still allows the next refresh.
                if (vResult.getNumberOfReplies() > 0) SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        try {

                            // Handle the results of a show component config command
                            mModule.HandleCommandResults(vResult);
                        } finally {
                            mModule.setAllowPerform(true);
                        }
                    }
                });
                else mModule.FatalCommand();
            } catch (Exception exc) {
                // Every exception, including a null client, is routed to FatalCommand.
                mModule.FatalCommand();
            }
        }
    }
}
